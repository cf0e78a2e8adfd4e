package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * AttribType
 * 
 * Symbol for a specific attribute type
 */
public class AttribType extends SymbolClass 
{
    /**
     * <b>'AttribType'</b>
     */
}
