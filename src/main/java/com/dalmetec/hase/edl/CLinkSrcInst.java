package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * ConstructLinkSrcInst
 * 
 * The source instance. Only used for highly nested constructions
 */
public class CLinkSrcInst extends SymbolClass 
{
    /**
     * 'InstRef'
     */
}
