package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * AttribName
 * 
 * Symbol for a specific attribute name
 */
public class AttribName extends SymbolClass 
{
    /**
     * <b>'AttribName'</b>
     */
}
