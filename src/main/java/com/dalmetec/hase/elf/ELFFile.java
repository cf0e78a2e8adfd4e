package com.dalmetec.hase.elf;

import com.dalmetec.bnf.symbols.SymbolClass;

import uk.ac.ed.inf.hase.engine.HProject;

public class ELFFile extends SymbolClass {

	/**
	 * Null until setProject is called. The symbol compile methods read it through the root's first
	 * child.
	 */
	protected HProject m_pProject = null;
	
	/**
	 * This method must be called as soon as we have created an instance fo this class.
	 * 
	 * @param pProject
	 */
	public void setProject(HProject pProject){
		m_pProject = pProject;
	}
}
