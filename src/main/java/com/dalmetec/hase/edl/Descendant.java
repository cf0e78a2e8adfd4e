/*
 * Parse node for one child or link entry of a compound.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class Descendant extends SymbolClass
{
	public Descendant()
	{
		super();
	}
}
