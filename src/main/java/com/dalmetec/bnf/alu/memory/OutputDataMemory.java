/*
 * Records parser events as an append-only log of typed records (symbol start and end, split start
 * and end, mark and close mark), each holding a code and an input position, in a growable
 * OutputDataMemoryInternal. The append methods write at m_nNextAddress and grow storage when it
 * fills. The Pop methods backtrack by moving m_nNextAddress back onto a matching opening record,
 * so it and everything after it are discarded. After parsing, buildClassTree and getParseTree walk
 * the log recursively from a start record to its end, turning input text between positions into
 * terminal children.
 */
package com.dalmetec.bnf.alu.memory;

import com.dalmetec.bnf.alu.FSMDataSource;
import com.dalmetec.bnf.symbols.Register;
import com.dalmetec.bnf.symbols.SymbolClass;
import com.dalmetec.bnf.symbols.TerminalData;
import com.dalmetec.console.AConsole;

import javax.swing.tree.DefaultMutableTreeNode;

public class OutputDataMemory
{
	public OutputDataMemory()
	{
		m_alMemory= new OutputDataMemoryInternal(m_nMemorySize);
		m_nNextAddress= 0;
	}
	
	/**
	 * Logs each live record as index, type, code and token; slots at and above m_nNextAddress are
	 * skipped.
	 */
	public void printMemory()
	{
		for (int n= 0; n < m_nNextAddress; n++)
		{
			AConsole.app_info("" + n + " " + m_alMemory.getType(n) + " " + m_alMemory.getData(n) + " " + m_alMemory.getToken(n));
		}
	}
	
	/**
	 * Returns false at the first neighbouring pair whose token decreases; equal tokens pass, and
	 * with zero or one record the loop never runs, so it returns true.
	 */
	public boolean checkMemory()
	{
		for (int n= 0; n < m_nNextAddress-1; n++)
		{
			if (m_alMemory.getToken(n) > m_alMemory.getToken(n+1))
			{
				AConsole.app_error("Output Memory corruption detected! Token order was not ascending");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Copies input characters from nStart up to but not including nEnd; (3,3) yields empty, (2,5)
	 * yields three chars, and start past end or end past m_nSize yields empty.
	 */
	String buildFromData(FSMDataSource pDataSource, int nStart,  int nEnd)
	{
		if (nStart > nEnd)
		{
			return("");
		}
		if (nEnd > pDataSource.m_nSize)
		{
			return("");
		}
		
		String szData= "";
		for (int n = nStart; n < nEnd; n++)
			szData+= pDataSource.m_pData[n];
		return(szData);
	}
	
	/**
	 * Expects a start record at nAddress and returns the address of its matching end record.
	 * NewClassID decides whether the symbol gets its own SymbolClass; on null, children go to
	 * pParent instead, flattening that level. Nested starts recurse, and split and mark records
	 * are passed over.
	 */
	public int buildClassTree(FSMDataSource pDataSource, SymbolClass pParent, int nAddress, String[] pSymbols, int nStartToken, Register pRegister)
	{						
		int nData= m_alMemory.getData(nAddress);				
		int nToken= m_alMemory.getToken(nAddress);				
		EElementType eType= m_alMemory.getType(nAddress);	
		
		int nSymbolCode= nData;	
		// Start of text not yet covered by a child; with the symbol at 0, one child spanning 3 to
		// 7 and the end at 10, terminals 0..3 and 7..10 are added.
		int nSymbolLastStart= nToken;
		
		if (eType != EElementType.ElmntStartSymbol)
		{
			AConsole.app_error("Expected ElmntStartSymbol!!!");
			// A record other than a start here ends the whole process.
			System.exit(-1);
		} 
			SymbolClass currentClass = pRegister.NewClassID(nData);
			
			if (currentClass != null) {
				currentClass.m_pDataSource= pDataSource;
				currentClass.m_nStart = nStartToken;
				if (currentClass.m_pFilePosition != null) 
					pDataSource.GetLineAndPosition(nStartToken, currentClass.m_pFilePosition);
				pParent.Add(currentClass);
			} else {
				currentClass = pParent;
			}
		// Step past the start record, which is already handled.
		nAddress++;				
		
		while (nAddress < m_nNextAddress)
		{						
			nData= m_alMemory.getData(nAddress);		
			nToken= m_alMemory.getToken(nAddress);				
			eType= m_alMemory.getType(nAddress);
				
			switch(eType)
			{
				case ElmntStartSymbol: 
				{	
					if (nSymbolLastStart < nToken) 
					{
						String szTerminal= buildFromData(pDataSource, nSymbolLastStart, nToken);
						if (szTerminal.length() > 0) currentClass.Add(new TerminalData(szTerminal));
					}
					// The recursion returns the child's end address, so the loop resumes after the
					// child.
					nAddress= buildClassTree(pDataSource, currentClass, nAddress, pSymbols, nToken, pRegister);	
					// The child's end position is where the next uncovered text begins.
					nToken= m_alMemory.getToken(nAddress);				
					nSymbolLastStart = nToken;	
					nAddress++;
					continue;
				}
				case ElmntEndSymbol:
				{
					int nEndSymbolCode= nData;					
					// A mismatched end is only logged; text is still added and the address
					// returned.
					if (nEndSymbolCode != nSymbolCode)
					{
						AConsole.app_error("Data stack corruption detected!");
						// Names are looked up only when both codes index into pSymbols; otherwise
						// the raw codes are printed.
						if (pSymbols != null && nSymbolCode>-1 && nEndSymbolCode>-1 && nSymbolCode<pSymbols.length && nEndSymbolCode<pSymbols.length)
						{
							AConsole.app_info("Expected End '"+pSymbols[nSymbolCode]+"' got '"+pSymbols[nEndSymbolCode]+"'");
						}
						else
							AConsole.app_info("Expected End '"+nSymbolCode+"' got '"+nEndSymbolCode+"'");
						
					}
					if (nSymbolLastStart < nToken) 
					{
						String szTerminal= buildFromData(pDataSource, nSymbolLastStart, nToken);
						if (szTerminal.length() > 0) currentClass.Add(new TerminalData(szTerminal));
					}
					return nAddress;
				}			
				default: 
				nAddress++;
				break;
			}			
		}
		// Reached only when no end record follows, so the returned address equals m_nNextAddress.
		AConsole.app_error("Unexpected exit from loop");
		return nAddress;
	}
	
	/**
	 * Same walk as buildClassTree, but every start record gets a Swing node labelled with its
	 * symbol name, and pSymbols is indexed with no bounds check, so it needs a name for each code.
	 */
	public int getParseTree(FSMDataSource pDataSource, DefaultMutableTreeNode top, int nAddress, String[] pSymbols, int nStartToken)
	{						
		int nData= m_alMemory.getData(nAddress);				
		int nToken= m_alMemory.getToken(nAddress);				
		EElementType eType= m_alMemory.getType(nAddress);	
	
		
		int nSymbolCode= nData;	
		int nSymbolLastStart= nToken;
		// Unlike nSymbolLastStart, this stays fixed to give the symbol's whole text at its end.
		int nSymbolStart= nToken;
		
		if (eType != EElementType.ElmntStartSymbol)
		{
			AConsole.app_error("Expected ElmntStartSymbol!!!");
			System.exit(-1);
		} 
			
		DefaultMutableTreeNode pThisNode= new DefaultMutableTreeNode("<"+pSymbols[nData]+">");
		top.add(pThisNode);
		
		
		
		nAddress++;				
		
		while (nAddress < m_nNextAddress)
		{						
			nData= m_alMemory.getData(nAddress);		
			nToken= m_alMemory.getToken(nAddress);				
			eType= m_alMemory.getType(nAddress);
				
			switch(eType)
			{
				case ElmntStartSymbol: 
				{	
					if (nSymbolLastStart < nToken) 
					{
						String szTerminal= buildFromData(pDataSource, nSymbolLastStart, nToken);

						pThisNode.add(new DefaultMutableTreeNode(""+szTerminal+""));
					}
					nAddress= getParseTree(pDataSource, pThisNode, nAddress, pSymbols, nToken);	
					nToken= m_alMemory.getToken(nAddress);				
					nSymbolLastStart = nToken;	
					nAddress++;
					continue;
				}
				case ElmntEndSymbol:
				{
					int nEndSymbolCode= nData;					
					if (nEndSymbolCode != nSymbolCode)
					{
						AConsole.app_error("Data stack corruption detected!");
						AConsole.app_info("Expected End '"+pSymbols[nSymbolCode]+"' got '"+pSymbols[nEndSymbolCode]+"'");
						// On a mismatch the node label uses the end record's name.
						pThisNode.setUserObject(pSymbols[nData] + ": Corrupt Node!");
					} 
					else
					{
						String szTerminal= buildFromData(pDataSource, nSymbolStart, nToken);
						// Text of 1 to 24 characters is shown in the label, as "<name> : abc";
						// longer or empty text leaves the plain name.
						if (szTerminal.length() > 0 && szTerminal.length() < 25)
							pThisNode.setUserObject("<"+pSymbols[nData]+"> : " + szTerminal);
					}											
					
					if (nSymbolLastStart < nToken) 
					{
						String szTerminal= buildFromData(pDataSource, nSymbolLastStart, nToken);

						pThisNode.add(new DefaultMutableTreeNode(""+szTerminal+""));
					}
					return nAddress;
				}			
				default: 
				nAddress++;
				break;
			}			
		}
		AConsole.app_error("Unexpected exit from loop");
		return nAddress;
	}	
	
	/**
	 * Appends a start record; when the next address reaches capacity, storage doubles, so a free
	 * slot always exists for the next append.
	 */
	public void PushSymbol(int nSymbolCode, int nToken)
	{
		m_alMemory.setAsSymbolStart(m_nNextAddress, nSymbolCode, nToken);
		
		m_nNextAddress++;
		if (m_nNextAddress == m_nMemorySize)
		{
			m_alMemory.grow();
			m_nMemorySize= m_alMemory.size();
		}
	}
	
	/**
	 * Appends an end record; the code is not compared with the open start here, only when the
	 * trees are built.
	 */
	public void CommitSymbol(int nSymbolCode, int nToken)
	{
		m_alMemory.setAsSymbolEnd(m_nNextAddress, nSymbolCode, nToken);
		
		m_nNextAddress++;
		if (m_nNextAddress == m_nMemorySize)
		{
			m_alMemory.grow();
			m_nMemorySize= m_alMemory.size();
		}
	}
	
	public void Split(int nSplitID, int nToken)
	{
		m_alMemory.setAsSplitStart(m_nNextAddress, nSplitID, nToken);
		
		m_nNextAddress++;
		if (m_nNextAddress == m_nMemorySize)
		{
			m_alMemory.grow();
			m_nMemorySize= m_alMemory.size();
		}
	}
	
	/**
	 * Returns the code of the newest start record, whether closed or not, or 0 when none exists,
	 * which can't be told from code 0.
	 */
	public int GetLastSymbolPushed()
	{
		for (int n= m_nNextAddress-1; n > -1; n--)
		{
			if (m_alMemory.getType(n) == EElementType.ElmntStartSymbol)
				return(m_alMemory.getData(n));
		}
		return 0;
	}
	
	/**
	 * Lists the names of still-open symbols, newest first, one per line. Scanning back, each end
	 * raises nEnds and the next start cancels one, so S(a) S(b) E(b) S(c) yields c then a.
	 */
	public String GetSymbolStack(String[] pSymbols)
	{
		String szSymbolStack="";
		int nEnds= 0;
		for (int n= m_nNextAddress-1; n > -1; n--)
		{
			if (m_alMemory.getType(n) == EElementType.ElmntStartSymbol)
			{
				if (nEnds == 0)
					szSymbolStack+= pSymbols[m_alMemory.getData(n)] + "\n"; 
				else
					nEnds--;
			}
			if (m_alMemory.getType(n) == EElementType.ElmntEndSymbol) nEnds++; 
		}
		return szSymbolStack;
	}
	
	/**
	 * Input position of the newest start record, or 0 when there is none.
	 */
	public int GetLastSymbolToken()
	{
		for (int n= m_nNextAddress-1; n > -1; n--)
		{
			if (m_alMemory.getType(n) == EElementType.ElmntStartSymbol)
				return(m_alMemory.getToken(n));
		}
		return 0;
	}
	
	public int GetLastSymbol()
	{
		for (int n= m_nNextAddress-1; n > -1; n--)
		{
			if (m_alMemory.getType(n) == EElementType.ElmntStartSymbol)
				return(m_alMemory.getData(n));
		}
		return 0;
	}
	
	/**
	 * Code of the newest end record, or 0 when there is none.
	 */
	public int GetLastSymbolEnd()
	{
		for (int n= m_nNextAddress-1; n > -1; n--)
		{
			if (m_alMemory.getType(n) == EElementType.ElmntEndSymbol)
				return(m_alMemory.getData(n));
		}
		return 0;
	}
	
	/**
	 * One less than the live record count: -1 when empty, 0 with one record.
	 */
	public int GetOutputSize()
	{
		return m_nNextAddress-1;
	}
	
	public void CloseSplit(int nSplitID, int nToken)
	{
		m_alMemory.setAsSplitEnd(m_nNextAddress, nSplitID, nToken);
		
		m_nNextAddress++;
		if (m_nNextAddress == m_nMemorySize)
		{
			m_alMemory.grow();
			m_nMemorySize= m_alMemory.size();
		}
	}
	
	/**
	 * True only when the newest live record is a split end; false when empty.
	 */
	public boolean IsSplit()
	{
		if (m_nNextAddress == 0) return false;
		return(m_alMemory.getType(m_nNextAddress-1) == EElementType.ElmntSplitEnd);
	}
	
	public void Mark(int nMarkID, int nToken)
	{	
		m_alMemory.setAsMark(m_nNextAddress,nMarkID,nToken);
		
		m_nNextAddress++;
		if (m_nNextAddress == m_nMemorySize)
		{
			m_alMemory.grow();
			m_nMemorySize= m_alMemory.size();
		}
	}
	
	public void CloseMark(int nMarkID, int nToken)
	{	
		m_alMemory.setAsCloseMark(m_nNextAddress,nMarkID,nToken);
		
		m_nNextAddress++;
		if (m_nNextAddress == m_nMemorySize)
		{
			m_alMemory.grow();
			m_nMemorySize= m_alMemory.size();
		}
	}
	
	public int PopMark(int nMarkID) throws MemoryException
	{
		int nMatchedEnds= 0;
		int nReturnVal= -1;
		
		// Throwing before the decrement keeps the address from going below zero here.
		if (m_nNextAddress < 1)
		{
			System.err.println("Output Data memory reports Pop symbol called when memory is empty!");
			throw new MemoryException();
		}
		m_nNextAddress--;
		
		while (m_alMemory.getData(m_nNextAddress) != nMarkID || nMatchedEnds != 0 || m_alMemory.getType(m_nNextAddress) != EElementType.ElmntMark)
		{
			if (m_alMemory.getData(m_nNextAddress) == nMarkID && m_alMemory.getType(m_nNextAddress) == EElementType.ElmntCloseMark)
			{
				nMatchedEnds++;
			}
			else
			if (m_alMemory.getData(m_nNextAddress) == nMarkID && m_alMemory.getType(m_nNextAddress) == EElementType.ElmntMark)
			{
				nMatchedEnds--;
			}
			m_nNextAddress--;
		}
		nReturnVal= m_alMemory.getToken(m_nNextAddress);
		return(nReturnVal);
	}
	
	/**
	 * Same backtrack as PopMark for split starts, counting split ends of the ID as nesting and
	 * returning nothing.
	 */
	public void PopSplit(int nSplitID) throws MemoryException
	{
		int nMatchedEnds= 0;
		if (m_nNextAddress < 1)
		{
			System.err.println("Output Data memory reports Split symbol called when memory is empty!");
			throw new MemoryException();
		}
		m_nNextAddress--;
		
		while (m_alMemory.getData(m_nNextAddress) != nSplitID || nMatchedEnds != 0 || m_alMemory.getType(m_nNextAddress) != EElementType.ElmntSplitStart)
		{
			if (m_alMemory.getType(m_nNextAddress) == EElementType.ElmntSplitEnd && m_alMemory.getData(m_nNextAddress) == nSplitID)
			{
				nMatchedEnds++;
			}
			else
			if (m_alMemory.getType(m_nNextAddress) == EElementType.ElmntSplitStart && m_alMemory.getData(m_nNextAddress) == nSplitID)
			{
				nMatchedEnds--;
			}
			m_nNextAddress--;
		}
	}
	
	/**
	 * Starts at the last record and counts ends of the same code as nesting, so completed inner
	 * symbols of that code are skipped.
	 */
	public void PopLastSymbol(int nSymbol) throws MemoryException
	{
		int nMatchedEnds= 0;
		if (m_nNextAddress < 1)
		{
			System.err.println("Output Data memory reports Pop symbol called when memory is empty!");
			throw new MemoryException();
		}
		m_nNextAddress--;
		// Exits only on a start of this code with no unmatched ends after it; m_nNextAddress then
		// indexes it, so the start is dropped too.
		while (nMatchedEnds != 0 || m_alMemory.getData(m_nNextAddress) != nSymbol || m_alMemory.getType(m_nNextAddress) != EElementType.ElmntStartSymbol)
		{
			if (m_alMemory.getType(m_nNextAddress) == EElementType.ElmntEndSymbol && m_alMemory.getData(m_nNextAddress) == nSymbol)
			{
				nMatchedEnds++;
			}
			else
			if (m_alMemory.getType(m_nNextAddress) == EElementType.ElmntStartSymbol && m_alMemory.getData(m_nNextAddress) == nSymbol)
			{
				nMatchedEnds--;
			}
			m_nNextAddress--;
		}
		if (nMatchedEnds != 0) {
			AConsole.app_error("Error popping symbol!");
			throw new MemoryException();
		}
		
	}
	
	OutputDataMemoryInternal m_alMemory;
	/**
	 * Count of live records and next write index; pops lower it without clearing slots.
	 */
	protected int m_nNextAddress= 0;
	
	/**
	 * Capacity, 65536 at first; after each grow it is reset to the internal size so the equality
	 * checks keep firing.
	 */
	int m_nMemorySize = 65536;
}
