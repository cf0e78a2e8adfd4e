package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * The maximum value of a REnum.
 * @class REnumMax
 */
public class REnumMax extends SymbolClass {

	/**
	 * REnum.getType does not read this symbol.
	 */
	public REnumMax() {
		super();
	}

}
