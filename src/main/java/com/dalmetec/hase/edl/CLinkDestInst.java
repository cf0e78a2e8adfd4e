package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * ConstructLinkDestInst
 * 
 * Link destination instance, only used in the naming of a entity in highly nested structures
 */
public class CLinkDestInst extends SymbolClass 
{
    /**
     * <b>'InstRef'</b>
     */
}
