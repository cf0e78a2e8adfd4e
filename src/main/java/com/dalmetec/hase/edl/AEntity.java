/*
 * Compiles an ENTITY statement into a new entity instance in the project. The type name is looked
 * up in the project's entity library, and the entity found there is derived into a fresh instance.
 * That instance is named with the instance name, optionally given a description, and added to the
 * project's entity tree before any attributes are applied to it. A missing type or a failed derive
 * is reported through AConsole.app_error and adds nothing.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;
import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.entities.HEntity;

/**
 * AEntity
 * 
 * Add and entity instance to the hase project / library
 */
public class AEntity extends SymbolClass 
{
    /**
     * compile
     * <p>
     * <b>ENTITY 'EntityTypeName' NAME 'EntityInstName'</b><br>
     * (e.g.) ENTITY RDLATCH NAME Latch1<br>
     * </p>
     */
    @Override
    public void compile() 
    {
        EDLFile         pEDLFile        = (EDLFile)     findParent(EDLFile.class);
        HProject        pProject        = pEDLFile.getProject();
        EntityTypeName  pEntityTypeName = (EntityTypeName)findFirst(EntityTypeName.class);
        EntityInstName  pEntityInstName = (EntityInstName)findFirst(EntityInstName.class);
        // The description is searched for recursively and is optional; when none is found, the
        // derived entity's description is left as derive produced it.
        DescriptionTxt  pDescription    = (DescriptionTxt)findFirstRecursive(DescriptionTxt.class);
        
        String          szType          = pEntityTypeName.toString();
        String          szInst          = pEntityInstName.toString();        
        
        HEntity         pHEntity        = pProject.getEntityLibrary().get(szType);
        
        if (pHEntity != null)
        {
            HEntity pNewEntity = pHEntity.derive();
            
            if ( pNewEntity != null )
            {
                pNewEntity.setName( szInst );
                
                if ( pDescription != null )
                {
                    String szDesc = pDescription.toString();
                    
                    pNewEntity.setDescription( szDesc );
                }
                
                pProject.getEntityTree().add( pNewEntity );
                
                // Attributes are applied after the instance is already in the tree, so an
                // attribute error is reported but the entity stays added.
                Attribs pAttribs = (Attribs) findFirst(Attribs.class);
                
                if (pAttribs != null)
                {
                    pAttribs.apply( pNewEntity );
                }
            }
            else
            {
                AConsole.app_error("Could not create new instance of entity type '"+szType+"'");
            }
        }
        else
        {
            AConsole.app_error("Could not find entity type '"+szType+"'");
        }
    }    
}
