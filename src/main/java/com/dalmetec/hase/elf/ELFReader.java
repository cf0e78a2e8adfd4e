package com.dalmetec.hase.elf;

import com.dalmetec.bnf.alu.FSMManager;
import com.dalmetec.bnf.alu.FSMWorker;
import com.dalmetec.bnf.alu.Parser;
import com.dalmetec.bnf.symbols.Register;
import com.dalmetec.bnf.symbols.RootSymbol;
import com.dalmetec.console.AConsole;

import java.io.File;
import java.io.InputStream;

import uk.ac.ed.inf.hase.engine.HProject;

public class ELFReader {

	InputStream m_pGrammar = null;
	Parser m_pParser = null;
	Register m_pClassRegister = null;
	
	public ELFReader(){
		// Load the bnf grammar.
		m_pGrammar = ELFReader.class.getResourceAsStream("/com/dalmetec/hase/elf/res/elf.bin");
		
		// m_pGrammar is null when the grammar resource is not on the classpath, and loadELF checks
		// for that before any parsing.
		m_pParser = new Parser(m_pGrammar);
		m_pClassRegister = ELFClasses.RegisterClasses();
	}
	
	/**
	 * Parses the given ELF file and applies its layout to the project.
	 * 
	 * @param pProject The project to apply the layout to.
	 * @param hELFFile The ELF file to read.
	 * @return true if the file was parsed, false otherwise.
	 */
	public boolean loadELF(HProject pProject, File hELFFile){
		if(m_pGrammar == null){
			AConsole.app_error("Could not open ELF grammar");
			return false;
		}		
		
		AConsole.app_info("Loading ELF file: " + hELFFile.getPath() );
		
		// Parse the symbol in case insensitive mode.
		FSMWorker.ignoreCase();
		RootSymbol pRoot = m_pParser.ParseSymbols(hELFFile, m_pClassRegister);
		if(pRoot != null){
			
			// Get the root class.
			ELFFile pELFFile =(ELFFile)(pRoot.m_alChildren.get(0));
			// The project must be set before compileUp, because every compile method fetches it
			// from this ELFFile.
			pELFFile.setProject(pProject);
			
			// Vaguely compile the elements.
			pRoot.compileUp();
		} else {
			// A null root means the parse failed. The position shown is read from static
			// FSMManager fields.
			AConsole.app_error("Syntax error on line " + FSMManager.g_nLastLine + ":" + 
					FSMManager.g_nLastColumn + " in " + hELFFile.getName() + ":");
			AConsole.app_info("  " + FSMManager.g_szLastLine); 
			
			System.gc();
			
			return false;
		}
		
		// Run the garbage collector.
		System.gc();
		
		return true;
	}
}
