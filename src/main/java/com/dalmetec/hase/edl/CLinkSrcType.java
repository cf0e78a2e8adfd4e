package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * CLinkSrcType
 * 
 * Symbol to represent the source type of the link
 */
public class CLinkSrcType extends SymbolClass 
{
    /**
     * 'ClassRef'
     */
    
}
