package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/*! \file ParamDefStruct.java ! \brief Class to define an HStructParameter.
 * 
 * The members of the definition are compiled into the parameter list
 * of an HStructParameter.
 */

public class ParamDefStruct extends SymbolClass implements ParamDef {
	
	/**
	 * Every ReferenceParameter found beneath this becomes a struct member, in the order findAll
	 * returns them.
	 */
	public ParamDefStruct() {
		super();
	}

}
