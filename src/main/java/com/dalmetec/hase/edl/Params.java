/*
 * Symbol class with no behaviour of its own beyond SymbolClass.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class Params extends SymbolClass {

	public Params() {
		super();
	}

}
