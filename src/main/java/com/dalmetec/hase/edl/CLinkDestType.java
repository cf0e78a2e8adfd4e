package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * ConstructLinkDestType
 * 
 * Symbol which represents the destination type
 */
public class CLinkDestType extends SymbolClass 
{
    /**
     * <b>'ClassRef'</b>
     */
    
}
