/*
 * Stores records in three parallel arrays sharing one index: type, code and input position. The
 * setAs methods overwrite one slot with no bounds handling, so the caller must grow before the
 * index reaches size. grow doubles every array and keeps existing slots.
 */
package com.dalmetec.bnf.alu.memory;

import com.dalmetec.console.AConsole;

class OutputDataMemoryInternal
{	
	public OutputDataMemoryInternal(int nSize)
	{
		// Below 1 it logs and returns, leaving the arrays null and m_nSize 0.
		if (nSize < 1) {
			AConsole.app_error("Fault in OutputDataMemoryInternal");
			return;
		}
		m_nSize= nSize;
		
		m_nData= new int[nSize];
		m_nToken= new int[nSize];
		m_eType= new EElementType[nSize];
	}
	
	public void grow() {
		AConsole.debug_info("Expanding parser output memory to " + (m_nSize*2) +" elements...");
		
		// Doubling, 65536 becomes 131072 slots; new slots hold 0 and null.
		int nSize= m_nSize*2;
		int[] nData= new int[nSize];
		int[] nToken= new int[nSize];
		EElementType[] eType= new EElementType[nSize];
		
		//Copy into new size
		System.arraycopy(m_nData, 0, nData, 0, m_nSize);
		System.arraycopy(m_nToken, 0, nToken, 0, m_nSize);
		System.arraycopy(m_eType, 0, eType, 0, m_nSize);
		
		m_nSize= nSize;
		m_nData= nData;
		m_nToken= nToken;
		m_eType= eType;		
	}
	
	public int size()
	{
		return m_nSize;
	}
	
	public int getToken(int nIndex)
	{
		return m_nToken[nIndex];
	}
	public int getData(int nIndex)
	{
		return m_nData[nIndex];
	}
	public EElementType getType(int nIndex)
	{
		return m_eType[nIndex];
	}		
	
	void setAsSymbolStart(int nIndex, int nSymbol, int nFirstToken)
	{
		m_eType[nIndex]= EElementType.ElmntStartSymbol;
		m_nData[nIndex]= nSymbol;			
		m_nToken[nIndex]= nFirstToken;
	}
	void setAsSymbolEnd(int nIndex, int nSymbol, int nLastToken)
	{
		m_eType[nIndex]= EElementType.ElmntEndSymbol;
		m_nData[nIndex]= nSymbol;			
		m_nToken[nIndex]= nLastToken;
	}
	void setAsCloseMark(int nIndex, int nMarkCode, int nToken)
	{
		m_eType[nIndex]= EElementType.ElmntCloseMark;
		m_nData[nIndex]= nMarkCode;			
		m_nToken[nIndex]= nToken;
	}	

	void setAsMark(int nIndex, int nMarkCode, int nToken)
	{
		m_eType[nIndex]= EElementType.ElmntMark;
		m_nData[nIndex]= nMarkCode;			
		m_nToken[nIndex]= nToken;
	}
	
	public void setAsSplitStart(int nIndex, int nSplitID, int nToken)
	{
		m_eType[nIndex]= EElementType.ElmntSplitStart;
		m_nData[nIndex]= nSplitID;			
		m_nToken[nIndex]= nToken;
	}
	public void setAsSplitEnd(int nIndex, int nSplitID, int nToken)
	{
		m_eType[nIndex]= EElementType.ElmntSplitEnd;
		m_nData[nIndex]= nSplitID;			
		m_nToken[nIndex]= nToken;
	}
	
	
	int[] m_nData;
	int[] m_nToken;
	EElementType[] m_eType;
	
	/**
	 * Length of each array, not the count of used records, which OutputDataMemory tracks.
	 */
	int m_nSize;
}
