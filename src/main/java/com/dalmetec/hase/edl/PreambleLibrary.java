/*
 * Symbol class that only inherits SymbolClass behaviour and state.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class PreambleLibrary extends SymbolClass {

	public PreambleLibrary() {
		super();
	}

}
