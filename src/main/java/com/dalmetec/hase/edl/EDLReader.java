/*
 * Parses EDL source, from a byte array or from a file, with a grammar read from a bundled
 * resource, then compiles the resulting symbol tree into a given HProject. Both loadEDL overloads
 * check the grammar, parse with the shared class register, and pass a non-null tree to processEDL.
 * processEDL attaches the project to the root EDLFile before compiling, so entity compilers can
 * find it.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.alu.FSMManager;
import com.dalmetec.bnf.alu.Parser;
import com.dalmetec.bnf.symbols.Register;
import com.dalmetec.bnf.symbols.RootSymbol;
import com.dalmetec.console.AConsole;

import java.io.File;
import java.io.InputStream;

import uk.ac.ed.inf.hase.engine.HProject;

public class EDLReader
{
	InputStream	m_pGrammar	= null;
	Parser		m_pParser	= null;

	Register	m_pClassRegister = null;
	
	public EDLReader()
	{
		// getResourceAsStream returns null when the resource is missing; loadEDL checks m_pGrammar
		// for that and refuses to parse.
		m_pGrammar = EDLReader.class.getResourceAsStream("/com/dalmetec/hase/edl/res/edl.bin");
		m_pParser  = new Parser(m_pGrammar);		
		m_pClassRegister = EDLClasses.RegisterClasses();
	}
	private boolean processEDL(HProject	pProject, RootSymbol pRoot)
	{
		if(pRoot != null)
		{
			// The root's first child is taken to be the EDLFile. The project must be set on it
			// before compileUp, because Compound.compile reads the project from there.
			EDLFile		pEDLFile = (EDLFile)pRoot.m_alChildren.get(0);
			pEDLFile.setProject(pProject);
			pRoot.compileUp();
			System.gc();
			// When no animation file is set, the project name is used; for example, a project
			// 'cpu' gets the animation file 'cpu'.
			if(pProject.getAnimationFile() == null)
				pProject.setAnimationFile(pProject.getName());
			return(true);
		}
		else
		{
			AConsole.app_error("Syntax error on line " + FSMManager.g_nLastLine + ":" + FSMManager.g_nLastColumn + " in internal data");
			AConsole.app_info("  " + FSMManager.g_szLastLine);
			System.gc();
			return(false);
		}
	}
	public boolean loadEDL(HProject	pProject, byte[] pEDLData)
	{
		if(m_pGrammar != null)
		{
			AConsole.app_info("Loading EDL data from internal source");
			RootSymbol	pRoot = m_pParser.ParseSymbols(pEDLData, m_pClassRegister);
			// A null tree means parsing failed, and false is returned without calling processEDL.
			if(pRoot == null)
				return(false);
			return(processEDL(pProject,pRoot));
		}
		else
		{
			AConsole.app_error("Could not open EDL grammar");
			return(false);
		}
	}
	public boolean loadEDL(HProject	pProject, File	hEDLFile)
	{
		if(m_pGrammar != null)
		{
			AConsole.app_info("Loading EDL file: " + hEDLFile.getPath());
			RootSymbol	pRoot = m_pParser.ParseSymbols(hEDLFile, m_pClassRegister);
			if(pRoot == null)
				return(false);
			return(processEDL(pProject,pRoot));
		}
		else
		{
			AConsole.app_error("Could not open EDL grammar");
			return(false);
		}
	}
}
