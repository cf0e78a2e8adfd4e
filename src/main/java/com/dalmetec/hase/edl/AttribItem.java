/*
 * Applies one ATTRIB statement to an entity and is called once for each item by Attribs.apply.
 * Only the XPORT type is recognised: it looks up the named port, requires it to be a meta port and
 * sets the port's array size from the integer value. Any other type, a missing port, a port that
 * is not a meta port, or a value that is not an integer is reported through AConsole.app_error,
 * and the entity is left unchanged.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;
import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.HPort;
import uk.ac.ed.inf.hase.engine.entities.HEntity;

/**
 * AttribItem
 * 
 * Symbol to represent a specific attribute statement
 */
public class AttribItem extends SymbolClass 
{
    /**
     * apply
     * 
     * Apply this specific attribute to the provided entity
     * @param pNewEntity The entity object to manipulate
     */
    void apply(HEntity pNewEntity) 
    {
        //  Get the child nodes as we expect this item to contain 3 nodes.
        AttribType  pType   = (AttribType)  findFirst( AttribType.class );
        AttribName  pName   = (AttribName)  findFirst( AttribName.class );
        AttribValue pValue  = (AttribValue) findFirst( AttribValue.class );
        
        String szType   = pType.toString();
        
        // What type of attribute is it?
        switch( szType )
        {
            // The string match is exact and case-sensitive, so "xport" falls to the default branch
            // as an unknown ATTRIB.
            case "XPORT":                
                String szName   = pName.toString();
                String szValue  = pValue.toString();
                
                // The port is looked up by the attribute name on the given entity, and a null
                // result means the entity has no such port.
                HPort pPort = pNewEntity.getPort(szName);
                
                if ( pPort != null )
                {
                    if ( pPort.isMetaPort() )
                    {
                        try
                        {
                            // For example, a value of "4" calls setArray(4), while "four" throws
                            // NumberFormatException, which is caught and reported as a bad format.
                            int nSize  = Integer.parseInt( szValue );
                            
                            pPort.setArray( nSize );                                
                        }
                        catch( NumberFormatException ne )
                        {
                            AConsole.app_error("Bad format: '"+szValue+"'");
                        }
                    }
                    else
                    {
                        AConsole.app_error( "Port '"+szName+"' on entity '"+pNewEntity.getName()+"' is not a XPORT" );   
                    }                            
                }
                else
                {
                    AConsole.app_error( "Could not find port '"+szName+"' on entity '"+pNewEntity.getName()+"'" );
                }
                break;
                
            default:
                AConsole.app_error("Found unknown ATTRIB '"+szType+"'");
                break;
        }  
    }   
}
