package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * Symbol for an entity library block; compile does nothing for it.
 */
public class EntityLib	extends SymbolClass {



	/**
	 * Compile a EntityLibrary class symbol
	 */
	public void compile () {
	} // public void compile()


//	EntityLib		: ~ENTITY_LIB   EntityInterfaces  FunctionLibs #
//	EntityLib		: ~ENTITY_LIB   EntityLibs     EntityInterfaces FunctionLibs   #
} // class
