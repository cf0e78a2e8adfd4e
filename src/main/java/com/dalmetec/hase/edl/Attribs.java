package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.entities.HEntity;

/**
 * Attribs
 * 
 * Symbol for a sequence of ATRIBUTE items
 */
public class Attribs extends SymbolClass 
{
    /**
     * apply
     * 
     * Apply these attributes to the provided entity
     * @param pNewEntity The entity object to manipulate
     */
    void apply(HEntity pNewEntity) 
    {                                
        // Items are applied in the order findAll returns them.
        ArrayList<AttribItem> pItems = new ArrayList<>();
        
        findAll( pItems, AttribItem.class );
        
        for( AttribItem pItem : pItems)
        {
            // Each item reports its own errors, so one bad attribute does not stop the rest.
            pItem.apply(pNewEntity);
        }
    }

        
    
    /**
     * <b>[ 'AttribItem' ]</b>
     */
}
