package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/*! \file PortType.java ! \brief Type of a port. */

public class PortType extends SymbolClass {

	/**
	 * Adds no behaviour beyond SymbolClass and compiles as its base does.
	 */
	public PortType() {
		super();
	}

}
