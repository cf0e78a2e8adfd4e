/*
 * Holds one state machine instruction, with a type, a character range and two int fields, and
 * formats it as one hex dump line.
 */
package com.dalmetec.bnf.alu.memory;

import com.dalmetec.bnf.alu.FormatUtil;

public class Instruction
{
	public Instruction()
	{
		m_nStateType= 0;
		// Min 1 above max 0 is the default empty range, which toString tests for as exactly this
		// pair.
		m_chMin= 1;
		m_chMax= 0;
		m_nFieldZero= -1;
		m_nFieldOne= -1;
	}
	
	public String toString(int nAddress)
	{
		String szRange = "";
		if (m_chMin == 1 && m_chMax == 0) {
			szRange = "               ";
		} else {
			szRange = ">= '" + m_chMin + "' : <= '" + m_chMax + "'";
		}	
		
		String szOutput = FormatUtil.toWidthHex(nAddress, 8) + ":" + 
						FormatUtil.toWidthHex(m_nStateType,8) + "|" + 
						FormatUtil.toWidthHex(0xff & m_chMin,2) + "|" + 
						FormatUtil.toWidthHex(0xff & m_chMax,2) + "|" +
						FormatUtil.toWidthHex(m_nFieldZero,8) + "|" +
						FormatUtil.toWidthHex(m_nFieldOne,8);
		szOutput = szOutput.replaceAll("\r", "" + (char)182);
		szOutput = szOutput.replaceAll("\n", "" + (char)182);
		return szOutput;
	}
	
	public int m_nStateType;
	public char m_chMin;
	public char m_chMax;
	public int m_nFieldZero;
	public int m_nFieldOne;
}
