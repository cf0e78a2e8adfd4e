package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * The minimum value of a REnum.
 * @class REnumMin
 */
public class REnumMin extends SymbolClass {

	/**
	 * REnum.getType does not read this symbol.
	 */
	public REnumMin() {
		super();
	}

}
