package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * ConstructLinkDestPort
 * 
 * Symbol to identify the desination port
 */
public class CLinkDestPort extends SymbolClass 
{
    /**
     * <b>'InstPort'</b>
     */    
}
