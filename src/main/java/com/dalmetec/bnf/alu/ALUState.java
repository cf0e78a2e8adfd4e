/*
 * Holds one parse path's position: a start address, a current address that callers move with
 * updateAddress, and shared references to the parse tree, data source and manager.
 */
package com.dalmetec.bnf.alu;

public class ALUState {
	protected int m_nStartAddress;
	protected int m_nCurrentAddress;

	protected int m_nStartToken;
	protected int m_nCurrentToken;
	

	protected FSMParseTree m_pParseTree;
	protected FSMDataSource m_pDataSource;
	protected FSMManager m_pManager;
	
	public ALUState(int nStartAddress, FSMParseTree pParseTree, FSMDataSource pDataSource, FSMManager pManager) {
		m_nStartAddress=nStartAddress;
		m_nCurrentAddress=nStartAddress;
		m_pParseTree=pParseTree;
		m_pDataSource=pDataSource;
		m_pManager = pManager;
	}
	
	public FSMParseTree getParseTree() { return m_pParseTree;}
	
	public int getAddress() { return m_nCurrentAddress; }
	public void updateAddress(int nAddress) {
		 m_nCurrentAddress=nAddress;
	}
	
	/**
	 * Moves this state to nAddress and returns a new one starting at nSplitAddress that shares the
	 * same tree, source and manager.
	 */
	public ALUState split(int nAddress, int nSplitAddress) {
		
		m_nCurrentAddress=nAddress;
		return new ALUState(nSplitAddress, m_pParseTree, m_pDataSource, m_pManager);

	}
	
}
