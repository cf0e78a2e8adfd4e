/*
 * Adds no members to SymbolClass; the class type alone identifies this symbol.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class EnumerateTag	extends SymbolClass	{

	//  EnumerateTag			: LABEL										                     #
}
