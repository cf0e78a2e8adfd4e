package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * Numeric dimension symbol; its value is read from its text when compiled.
 */
public class MeshDim  	extends SymbolClass {

	/**
	 * Stays 0 until compile runs.
	 */
	int 	m_nDim 	= 0;

	public void compile() {
		// NumberFormatException propagates if the text is not an integer.
		m_nDim = Integer.parseInt(toString());
	} // public void compile()

	public int getDim() {
		return m_nDim;
	} // public int getDim()

}  // class
