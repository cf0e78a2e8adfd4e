/*
 * Symbol whose text the typed references look up in the parameter library.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class TypeName extends SymbolClass
{

}
