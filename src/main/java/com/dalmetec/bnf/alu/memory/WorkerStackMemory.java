/*
 * Index-tagged stack whose top entry lives outside the arrays, in m_nCurrentWord and
 * m_nCurrentIndex. Push saves the previous top into the arrays before replacing it. Pop discards
 * entries until one has the given index, then removes that one too and restores the entry beneath
 * it. Capacity comes from the static m_nMemorySize read at construction, so SetMemorySize must
 * come first.
 */
package com.dalmetec.bnf.alu.memory;

import com.dalmetec.console.AConsole;

public class WorkerStackMemory
{
	static public void SetMemorySize(int nSize)
	{
		if (nSize < 1) {
			AConsole.app_error("Invalid Memory size");
			System.exit(-1);
		}
		m_nMemorySize= nSize;
	}
	
	public WorkerStackMemory()
	{
		m_pMemory= new int[2][m_nMemorySize];
	}
	
	public boolean IsEmpty()
	{
		return m_nStackPointer == 0;
	}
	
	public void Push(int nData, int nIndex)
	{
		// Overflow is caught before a push past the last slot writes anything.
		if (m_nStackPointer == m_nMemorySize) {
			AConsole.app_error("WorkerStackMemory overflow! Try increaseing worker stack memory size.");
			System.exit(-1);
		}
		m_pMemory[0][m_nStackPointer]= m_nCurrentWord;
		m_pMemory[1][m_nStackPointer]= m_nCurrentIndex;	
		m_nStackPointer++;

		m_nCurrentWord= nData;
		m_nCurrentIndex= nIndex;
	}
	
	/**
	 * After Push(a,1), Push(b,2), Push(c,2), Pop(1) drops c, b and a, and returns the initial word
	 * 0.
	 */
	public int Pop(int nIndex)
	{
		while (m_nCurrentIndex != nIndex)
		{
			m_nStackPointer--;
			m_nCurrentWord= m_pMemory[0][m_nStackPointer];
			m_nCurrentIndex= m_pMemory[1][m_nStackPointer];		
		}
		m_nStackPointer--;
		m_nCurrentWord= m_pMemory[0][m_nStackPointer];
		m_nCurrentIndex= m_pMemory[1][m_nStackPointer];		
		
		if (m_nStackPointer < 0)
		{
			System.err.println("An error occured using a stack memory!");
		}
		
		return m_nCurrentWord;
	}
	
	/**
	 * Self-test with capacity 4; the first push stores the initial top in slot 0, so four pushes
	 * fill it. Three pops must restore each earlier word, and any mismatch exits with its own
	 * negative code.
	 */
	public static void main(String[] szArgs)
	{
		SetMemorySize(4);
		
		WorkerStackMemory pStack= new WorkerStackMemory();
		pStack.Push(0x00001000,0);
		if (pStack.m_nCurrentWord != 0x00001000) System.exit(-1);
		pStack.Push(0x00002000,0);
		if (pStack.m_nCurrentWord != 0x00002000) System.exit(-2);
		pStack.Push(0x00003000,0);
		if (pStack.m_nCurrentWord != 0x00003000) System.exit(-3);
		pStack.Push(0x00004000,0);
		if (pStack.m_nCurrentWord != 0x00004000) System.exit(-4);
	
		pStack.Pop(0);
		if (pStack.m_nCurrentWord != 0x00003000) System.exit(-5);
		pStack.Pop(0);
		if (pStack.m_nCurrentWord != 0x00002000) System.exit(-6);
		pStack.Pop(0);
		if (pStack.m_nCurrentWord != 0x00001000) System.exit(-7);
		
		AConsole.debug_info("WorkerStackMemory tests completed.");
	}
	

	protected int[][] m_pMemory;
	protected int m_nStackPointer=0;
	
	public int m_nCurrentWord= 0;
	public int m_nCurrentIndex= 0;
	
	/**
	 * Default capacity in entries per array, shared by all instances made afterwards.
	 */
	static int 	m_nMemorySize = 0x00500000;
	
}
