/*
 * Compiles a parsed point into x, y and z integers read from children 1, 3 and 5; the even
 * positions are not read.
 */
package com.dalmetec.hase.elf;

import com.dalmetec.bnf.symbols.SymbolClass;

public class Point3D extends SymbolClass
{
	public int m_nX;
	public int m_nY;
	public int m_nZ;
	
	public void compile()
	{
		m_nX				= ((Integer)m_alChildren.get( 1 )).m_nValue;
		m_nY				= ((Integer)m_alChildren.get( 3 )).m_nValue;
		m_nZ				= ((Integer)m_alChildren.get( 5 )).m_nValue;
	}
}
