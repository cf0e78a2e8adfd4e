package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * Symbol for an enumerate declaration: a name and a braced tag list.
 */
public class Enumerate	extends SymbolClass	{
	//  Enumerate				: ~ENUMERATE_TAG   ~EnumerateName  ~LBRACE  ~EnumerateTag*  ~RBRACE      #
	//	Enumerate				: ~ENUMERATE_TAG   ~EnumerateName  ~LBRACE  ~EnumerateTag+  ~RBRACE      #
}
