/*
 * Parse node whose text becomes a compound's description string.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class DescriptionTxt extends SymbolClass
{
	public DescriptionTxt()
	{
		super();
	}
}
