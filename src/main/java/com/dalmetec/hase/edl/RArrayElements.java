package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * The number of elements in an array.
 * @class RArrayElements
 */
public class RArrayElements extends SymbolClass {

	/**
	 * RArray passes this symbol's text unchanged to HArrayParameter.setSize.
	 */
	public RArrayElements() {
		super();
	}

}
