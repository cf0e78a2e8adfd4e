package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/*! \file ParamDefEnum.java ! \brief Class to define an HEnumParameter.
 * 
 * The enumerates of the definition are compiled into the fields of an
 * HEnumParameter.
 */

public class ParamDefEnum extends SymbolClass implements ParamDef {

	/**
	 * ParamLib reads the first TypeName as the enum's name, and each Enumerate found beneath
	 * becomes one field.
	 */
	public ParamDefEnum() {
		super();
	}

}
