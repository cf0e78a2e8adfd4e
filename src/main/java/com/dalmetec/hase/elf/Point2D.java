/*
 * Compiles a parsed point into two integer coordinates, read from children 1 and 3; the other
 * positions are not read.
 */
package com.dalmetec.hase.elf;

import com.dalmetec.bnf.symbols.SymbolClass;

public class Point2D extends SymbolClass
{
	public int m_nX;
	public int m_nY;
	
	public void compile()
	{
		m_nX				= ((Integer)m_alChildren.get( 1 )).m_nValue;
		m_nY				= ((Integer)m_alChildren.get( 3 )).m_nValue;
	}
}
