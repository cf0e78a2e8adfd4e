package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * ConstructLinkSrcPort
 * 
 * Identify the source port
 */
public class CLinkSrcPort extends SymbolClass 
{
    /**
     * 'PortName'
     */
}
