/*
 * Parse node for a description; Compound reads its DescriptionTxt.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class Description extends SymbolClass
{
	public Description()
	{
		super();
	}
}
