package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * ConstructLinkLinkWidth 
 * 
 * The width/thikness of the link
 */
public class CLinkLinkWidth extends SymbolClass 
{
    /**
     * 'NUMBER'
     */
}
