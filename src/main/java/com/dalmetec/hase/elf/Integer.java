/*
 * Holds the int value of an "integer" node's text, parsed during compile.
 */
package com.dalmetec.hase.elf;

import com.dalmetec.bnf.symbols.SymbolClass;

public class Integer extends SymbolClass {

	public int m_nValue = 0;
	
	@Override
	public void compile(){
		String szValue = toString();
		m_nValue = java.lang.Integer.parseInt(szValue);
	}
}
