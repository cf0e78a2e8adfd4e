/*
 * Service parameter symbol class; all of its behaviour comes from SymbolClass.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class ServiceParameter extends SymbolClass
{

}
