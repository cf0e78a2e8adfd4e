package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * Symbol for an icon declaration holding a label.
 */
public class Icon	extends SymbolClass	{
	//	Icon				: ~ICON  LABEL  #
}
