package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/*! \file ParamDefInstr.java ! \brief Class to define an HInstrParameter. */

public class ParamDefInstr extends SymbolClass implements ParamDef {

	/**
	 * ParamLib needs both a TypeName and an InstrClassEnum here; if either is missing, the whole
	 * library compile stops.
	 */
	public ParamDefInstr() {
		super();
	}

}
