/*
 * Parse-tree symbol whose text RString parses as a decimal string size.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class RStringSize	extends 	SymbolClass
{

}
