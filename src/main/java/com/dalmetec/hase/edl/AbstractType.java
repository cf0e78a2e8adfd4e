package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * AbstractType
 * 
 * EDL Namespace 'abstracttype' item
 */
public class AbstractType extends SymbolClass 
{
    /**
     * EDL Syntax:
     * <p>
     * <b>'EntityTypeNameDef'</b><br>
     * <b>'LibraryName' 'EntityTypeNameDef'</b>
     * </p>
     */
    
}
