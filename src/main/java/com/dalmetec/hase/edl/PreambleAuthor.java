/*
 * Symbol class adding nothing to SymbolClass beyond its constructor.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class PreambleAuthor extends SymbolClass {

	public PreambleAuthor() {
		super();
	}

}
