/*
 * Symbol class with nothing beyond the inherited SymbolClass members.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class PreambleVersion extends SymbolClass {

	public PreambleVersion() {
		super();
	}

}
