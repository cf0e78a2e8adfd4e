/*
 * Structure symbol whose compile override has an empty body, so it adds no compile step.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class Structure extends SymbolClass
{
	@Override
	public void compile()
	{

		
	}
	

}
