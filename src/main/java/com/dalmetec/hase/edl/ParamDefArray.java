package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/*! \file ParamDefArray.java ! \brief Class to define an HArrayParameter. */

public class ParamDefArray extends SymbolClass implements ParamDef {

	/**
	 * ParamLib.compile reads the first TypeName as the array name and the next TypeName as its
	 * element type.
	 */
	public ParamDefArray() {
		super();
	}

}
