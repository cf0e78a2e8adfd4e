package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * Symbol for the params block holding EntityParam items.
 */
public class EntityParams	extends SymbolClass	{
	// 	EntityParams			: ~PARAMS  ~LBRACE  ~EntityParam+   ~RBRACE 	#
}
