package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * AttribValue
 *  
 * Symbol for a specific attribute value
 */
public class AttribValue extends SymbolClass 
{
    /**
     * <b>'AttribVal'</b>
     */    
}
