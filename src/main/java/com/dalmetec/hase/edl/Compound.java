/*
 * Compiles one compound entity declaration from a parsed EDL tree into the project's entity
 * library. If the declaration names a library, compile adds a reference to an entity held in that
 * library and stops. Otherwise it builds a new HSubDividedEntity in these steps: resolve an
 * optional abstract parent, take the description, instantiate each child from a type already in
 * the project library or wire each link, then run the inherited state, parameter and port
 * builders. Last, it adds the entity to the library and combines it. The project is reached
 * through the enclosing EDLFile, so setProject must have been called on that node first.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.console.AConsole;

import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.entities.HAbstractEntity;
import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.entities.HEntityTree;
import uk.ac.ed.inf.hase.engine.entities.HRefEntity;
import uk.ac.ed.inf.hase.engine.entities.HSubDividedEntity;

public class Compound extends EntityLibItem
{
	public Compound()
	{
		super();
	}
	/**
	 * Errors go to AConsole and are not thrown. After a bad extends type or a bad child type,
	 * compile still builds the entity, only without that part.
	 */
	@Override
	public void	compile()
	{
        EDLFile					pEDLFile		= (EDLFile)findParent(EDLFile.class);
        HProject				pProject		= pEDLFile.getProject();
        EntityTypeNameDef		pNameDef		= (EntityTypeNameDef)findFirst(EntityTypeNameDef.class);
        EntityExtends			pEntityExtends	= (EntityExtends)findFirst(EntityExtends.class);
        LibraryName				pLibraryName	= (LibraryName)findFirst(LibraryName.class);
        // szName is the lookup key in the other library and, further down, also the new entity's
        // name and icon.
        String					szName			= pNameDef.toString();
        
        // Entity defined in another library: add a reference to it
        if(pLibraryName != null)
        {
        	// For example, a project named 'cpu' naming library 'mem' for entity 'Cache': 'mem'
        	// differs from 'cpu', so the project's library 'mem' is searched for 'Cache'.
        	String			szLibName = pLibraryName.toString();
        	if(!pProject.getName().equals(szLibName))
        	{
        		HProject	pLibrary = pProject.getLibrary(szLibName);
        		if(pLibrary != null)
        		{
        			HEntity		pEntity = pLibrary.getEntityLibrary().get(szName);
        			if(pEntity != null)
        			{
        				// Only a subdivided entity gets an HRefEntity wrapper in this project's
        				// library; a found entity of any other kind is skipped with no message.
        				if(HSubDividedEntity.class.isAssignableFrom(pEntity.getClass()) == true)
        					pProject.getEntityLibrary().add(new HRefEntity(pEntity));
        			}
        			else
        				AConsole.app_error("Could not find entity '" + szName + "' in library '" + szLibName + "'");        			
        		}
        		else
        	        AConsole.app_error("Could not find library '" + szLibName + "'");        			
    		}
    		else
    			AConsole.app_error("Unexpected library '" + szLibName + "'. Same name as current project.");        		
        	// Every library branch returns here, so none of the building below runs for an entity
        	// declared in another library.
        	return;
        }
        HAbstractEntity		pAbstractEntity = null;
        // The parent must already be in this project's library and be both subdivided and
        // abstract; otherwise an error is logged and pAbstractEntity stays null, so the entity is
        // built with no abstract parent.
        if(pEntityExtends != null)
        {
        	AbstractType			pAbstractType			= (AbstractType)pEntityExtends.findFirst(AbstractType.class); 
        	String					szAbstractEntity	= pAbstractType.toString();
        	HEntity					pEntity							= pProject.getEntityLibrary().get(szAbstractEntity);
        	if(pEntity != null && HSubDividedEntity.class.isAssignableFrom(pEntity.getClass()) == true)
        	{
        		if(HAbstractEntity.class.isAssignableFrom(pEntity.getClass()) == true)
            		pAbstractEntity = (HAbstractEntity)pEntity;
        		else
        			AConsole.app_error("Type '" + szAbstractEntity + "' was not an abstract entity.");
        	}
        	else
        		AConsole.app_error("Could not find an abstract entity of type '" + szAbstractEntity + "'");
        }
        // Stays empty when the compound has no Description node.
        String				szDescription = "";
        
        Description		pDescription = (Description)findFirst(Description.class);
        if(pDescription != null)
        {
        	DescriptionTxt	pDescriptionTxt = (DescriptionTxt)pDescription.findFirst(DescriptionTxt.class); 
        	szDescription = pDescriptionTxt.toString();
        }
        HSubDividedEntity			pNewEntity = new HSubDividedEntity();
        pNewEntity.setName(szName);
        pNewEntity.setDescription(szDescription);
        pNewEntity.setIcon(szName);
        if(pAbstractEntity != null)
        	pNewEntity.setAbstract(pAbstractEntity);

        // findAll gathers the Descendant nodes below this compound into alChildren.
        ArrayList<Descendant>	alChildren = new ArrayList<Descendant>();
        findAll(alChildren, Descendant.class);

        if(alChildren.isEmpty())
        {
        	// The warning gives the EDL source line found from m_nStart, so the empty compound can
        	// be located in the file.
        	int		nLine = m_pDataSource.GetLineNumber(m_nStart);
            AConsole.app_warning("Compound entity " + szName + " has no children. EDL line: " + nLine);
        }
        else
        	for(Descendant pDescendant : alChildren)
        	{
        		// A descendant holding a CLink is a connection, not a child instance; buildLink
        		// adds it to the new entity's tree.
        		CLink	pLink = (CLink)pDescendant.findFirst(CLink.class);
        		if(pLink != null)
            	{
     				HEntityTree		pHEntityTree = pNewEntity.getEntityTree();
     				pLink.buildLink(pHEntityTree);
            	}
        		else
            	{
                	EntityTypeName	pEntityTypeName	= (EntityTypeName)pDescendant.findFirst(EntityTypeName.class);
                	EntityInstName	pEntityInstName	= (EntityInstName)pDescendant.findFirst(EntityInstName.class);
                	String			szType			= pEntityTypeName.toString();
                	String			szInst			= pEntityInstName.toString();
                	// Only types already added to the project library resolve here, so child types
                	// must be compiled before this compound. For example, a descendant of type
                	// 'Cache' named 'c0' derives a fresh Cache instance and renames it c0.
                	HEntity			pHEntity		= pProject.getEntityLibrary().get(szType);
                	if(pHEntity != null)
                	{
                		HEntity		pNewChildEntity = pHEntity.derive();
                		if(pNewChildEntity != null)
                		{
                			pNewChildEntity.setName(szInst);
                			pNewEntity.getEntityTree().add(pNewChildEntity);
                			// The Attribs searched for here is the first one under this compound,
                			// and it is applied to each new child when present.
                			Attribs	pAttribs = (Attribs)findFirst(Attribs.class);
                			if(pAttribs != null)
                				pAttribs.apply(pNewChildEntity);
                		}
                		else
    						AConsole.app_error("Could not create new instance of entity type '" + szType + "'");
                	}
                	else
        				AConsole.app_error("Could not find entity type '" + szType + "'");            		
            	}
        	}
        // These inherited builders run only after all children and links are in the tree.
        buildStates(pNewEntity);
        buildParams(pNewEntity);
        buildPorts(pNewEntity);

        // combine runs last, after the entity is complete and added to the library.
        pProject.getEntityLibrary().add(pNewEntity);
        pNewEntity.combine();        
	}

}
