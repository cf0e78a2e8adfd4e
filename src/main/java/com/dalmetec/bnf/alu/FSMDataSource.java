package com.dalmetec.bnf.alu;

import com.dalmetec.bnf.alu.memory.FilePosition;
import com.dalmetec.console.AConsole;

public class FSMDataSource {
	
	// data source for the FSM
	public int m_nSize=0;
	public char[] m_pData;
		
	/**
	 * Lines are numbered from 1 and index 0 gives an empty string; null comes back for an empty
	 * line or an index past the last line.
	 */
	public String GetLine(int nIndex) {
		if (nIndex==0)
			return "";
		nIndex--;
		int nSearch=0;
		int nStart=0;
		int nEnd=0;
		for (char chData:m_pData) {
			if (chData=='\n') {
				if (nIndex==++nSearch) {
					nStart=nEnd+1;
				}
			}					
			if (nSearch==(nIndex+1)) {
				// found the right line!
				String szLine=(new String(m_pData));
				if (nStart<nEnd) {
					szLine=szLine.substring(nStart, nEnd);
				} else {
					szLine=null;
				}
				return szLine;
			}
			nEnd++;
		}
		// The last line may have no newline after it
		if (nSearch==nIndex && nStart<nEnd)
			return new String(m_pData, nStart, nEnd-nStart);
		return null;
	}
	
	// update the line and position info at index nIndex has occurred
	public void GetLineAndPosition(int nIndex, FilePosition pPos) {
		
		// look backward through the buffer to count lines and linepos.
		pPos.m_nColumn=1;
		pPos.m_nLine=1;
		
		// Out of range indexes are reported and leave the position at line 1, column 1.
		if (nIndex>=m_pData.length) {
			AConsole.debug_error("GetLineAndPosition called with out of range index");
			return;
		}
		nIndex--;		
		for (int n=nIndex; n>=0; n--) {
			if (m_pData[n]=='\n') {
				pPos.m_nLine++;
				continue;
			}
			if (pPos.m_nLine==1) { 
				if (m_pData[n]>31 && m_pData[n]<127) {
					// normal char
					pPos.m_nColumn++;
					continue;
				}
			}
		}		
	}

	/**
	 * Unlike GetLineAndPosition, an out of range index is reported but still scanned, which can
	 * throw.
	 */
	public int GetLineNumber(int nIndex) {
		int nLine=1;		
		if (nIndex>=m_pData.length) {
			AConsole.debug_error("GetLineAndPosition called with out of range index");
		}
		nIndex--;		
		for (int n=nIndex; n>=0; n--) {
			if (m_pData[n]=='\n') {
				nLine++;
				continue;
			}
		}		
		return nLine;
	}
	
	public FSMDataSource(char []pData) {
		m_nSize=pData.length;
		m_pData=pData;
	}
	
	public char getIndex(int nIndex) {
		return m_pData[nIndex];
	}

	/**
	 * nIndex equal to the size is the end; indexes past it are not treated as the end.
	 */
	public boolean atEnd(int nIndex) {
		return (nIndex==m_nSize);
	}

}
