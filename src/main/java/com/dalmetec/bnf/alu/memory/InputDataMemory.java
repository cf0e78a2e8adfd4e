/*
 * Cursor over a char array that keeps the character at the current position in m_chNextChar, or 0
 * once the position equals the size. Advance steps forward and stops at the end; Rewind only moves
 * back, and exits the process if asked to move forward.
 */
package com.dalmetec.bnf.alu.memory;

import com.dalmetec.console.AConsole;

public class InputDataMemory
{
	public InputDataMemory(int nSize, char[] pData)
	{
		m_pData= pData;
		m_nDataSize= nSize;
		// m_nCurrentPosition is already 0 from its field initializer, so this reads the first
		// character; nSize, not pData.length, sets where the end is.
		m_chNextChar= m_pData[m_nCurrentPosition];
	}
	
	public boolean IsEnd()
	{
		return (m_nDataSize == m_nCurrentPosition);
	}
	public void Advance()
	{
		if (m_nCurrentPosition < m_nDataSize)
			m_nCurrentPosition++;
		if (IsEnd())
			m_chNextChar = 0;
		else
			m_chNextChar = m_pData[m_nCurrentPosition];
	}
	
	public void Rewind(int nPosition) {
		if (nPosition > m_nCurrentPosition) {
			AConsole.debug_error("Error, Rewind was called with advanced position!");
			System.exit(-1);
		}
		m_nCurrentPosition = nPosition;
		if (m_nCurrentPosition  <  0 || m_nCurrentPosition > m_nDataSize) { 
			AConsole.debug_error("Error, Rewind resulting in invalid position (" + m_nCurrentPosition + ")");
			System.exit(-1);
		}		
		if (IsEnd()) 
			m_chNextChar = 0;
		else
			m_chNextChar = m_pData[m_nCurrentPosition];
	}

	public char m_chNextChar;
	public int m_nCurrentPosition=0;

	public char[] m_pData;
	public int m_nDataSize;
}
