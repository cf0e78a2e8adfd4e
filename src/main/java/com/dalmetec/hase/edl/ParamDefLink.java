package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/*! \file ParamDefLink.java ! \brief Class to define an HLinkParameter.
 * 
 * Defines a link parameter made of a set of tagged busses.
 */

public class ParamDefLink extends SymbolClass implements ParamDef {

	/**
	 * ParamLib reads the TypeName here, plus each LinkBus's tag, its ReferenceParameter and its
	 * optional Icon.
	 */
	public ParamDefLink() {
		super();
	}

}
