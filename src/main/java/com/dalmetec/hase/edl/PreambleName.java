/*
 * Symbol class adding only a constructor to SymbolClass.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class PreambleName extends SymbolClass {

	public PreambleName() {
		super();
	}

}
