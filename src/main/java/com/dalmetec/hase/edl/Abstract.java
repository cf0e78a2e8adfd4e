/*
 * Compiles an ABSTRACT statement in one of two forms. When a library name is present, the named
 * entity is fetched from that library; if it is abstract, it is wrapped in an HRefAbstractEntity
 * and added to the current project's entity library. Otherwise a new HAbstractEntity is built from
 * the name, an optional description and the inherited buildInterface and buildParams steps, then
 * added to the library. Each failed check reports through AConsole.app_error and adds nothing.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.entities.HAbstractEntity;
import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.entities.HRefAbstractEntity;

/**
 * Abstract
 * 
 * Abstract entity
 */
public class Abstract extends EntityLibItem
{
    /**
     * compile
     * <p>
     * <b>ABSTRACT 'EntityTypeNameDef' Description</b><br>
     *    [ Port ]<br>
     *    [ Param ]<br>
     * </p>
     */
    @Override
    public void compile() 
    {
        EDLFile             pEDLFile            = (EDLFile)             findParent( EDLFile.class );
        HProject            pProject            = pEDLFile.getProject();
        EntityTypeNameDef   pNameDef            = (EntityTypeNameDef)   findFirst(EntityTypeNameDef.class);
        LibraryName         pLibraryName        = (LibraryName)findFirst(LibraryName.class);
        String              szName              = pNameDef.toString();
        
        // Is this a reference to an existing abstract or a new one?
        if ( pLibraryName != null )
        {
            String  szLibName   = pLibraryName.toString();
            
            // Should never use a library and call it the same thing as the current project
            if ( !pProject.getName().equals(szLibName) )
            {
                // A library that shares the current project's name is rejected before this lookup:
                // for example, project "cpu" with library "cpu" gives the "Same name as current
                // project" error.
                HProject pLibrary = pProject.getLibrary( szLibName );
                
                if ( pLibrary != null )
                {
                    HEntity pEntity = pLibrary.getEntityLibrary().get( szName );
                    
                    if ( pEntity != null )
                    {
                        // isAssignableFrom accepts HAbstractEntity and any subclass of it, so an
                        // entity of any other class is reported as not ABSTRACT instead of being
                        // cast.
                        if ( HAbstractEntity.class.isAssignableFrom( pEntity.getClass() ) )
                        {
                            
                            HAbstractEntity pAEntity = (HAbstractEntity)pEntity;
                            
                            pProject.getEntityLibrary().add(  new HRefAbstractEntity( pAEntity ) );
                        }
                        else
                        {
                            AConsole.app_error("Found entity '"+szName+"' in library '"+szLibName+"' but it was not ABSTRACT.");
                        }
                    }
                    else
                    {
                        AConsole.app_error( "Could not find entity '"+szName+"' in library '"+szLibName+"'" );
                    }
                }
                else
                {
                    AConsole.app_error( "Could not find library '"+szLibName+"'" );
                }
            }
            else
            {
                AConsole.app_error( "Unexpected library '"+szLibName+"'. Same name as current project." );
            }
            
            // Returning here whether the reference succeeded or failed keeps a library reference
            // from also falling through into a stand-alone definition.
            return;
        }

        // Stand alone abstract definition        
        String              szDescription       = "";
        // The description starts as an empty string, so an abstract without a Description symbol
        // is still given a non-null description.
        Description         pDescription        = (Description)         findFirst(Description.class);
        
        if ( pDescription != null )
        {
            DescriptionTxt      pDescriptionTxt     = (DescriptionTxt)  pDescription.findFirst(DescriptionTxt.class);
            
            szDescription = pDescriptionTxt.toString();
        }
        
        HAbstractEntity         pNewEntity = new HAbstractEntity();
        
        pNewEntity.setName(szName);
        pNewEntity.setDescription(szDescription);
      
        // The interface and parameters are built onto the entity before it is added to the
        // library.
        buildInterface( pNewEntity );
        buildParams( pNewEntity );
                
        pProject.getEntityLibrary().add( pNewEntity );
    }    
}
