/*
 * Plain mutable line and column holder with public fields only.
 */
package com.dalmetec.bnf.alu.memory;

public class FilePosition
{
	public int m_nLine;
	public int m_nColumn;
}
