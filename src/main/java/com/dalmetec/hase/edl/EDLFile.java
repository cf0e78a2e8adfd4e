/*
 * Root parse node that carries the HProject being loaded, so nodes beneath it can reach that
 * project.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

import uk.ac.ed.inf.hase.engine.HProject;

public class EDLFile extends SymbolClass
{
	/**
	 * Null until EDLReader calls setProject, before the tree is compiled.
	 */
	protected HProject		m_pProject	= null;
	public EDLFile()
	{
		super();
	}
	public void	setProject(HProject pProject)
	{
		m_pProject = pProject;
	}
	public HProject	getProject()
	{
		return(m_pProject);
	}
	/**
	 * Does nothing at the root itself.
	 */
	@Override
	public void compile()
	{
		
	}
}
