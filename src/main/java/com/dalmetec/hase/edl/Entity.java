package com.dalmetec.hase.edl;

import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.entities.HAbstractEntity;
import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.entities.HRefEntity;

/**
 * Compiles an entity declaration into the project's entity library, either as a reference to
 * another library's entity or as a new native entity.
 */
public class Entity		extends EntityLibItem {


	/**
	  * Compiles an Entity class symbol as defined by the grammar.
	 */
	public void compile () {
		EDLFile  		pEDLFile 	= (EDLFile)findParent(EDLFile.class);
		HProject		pProject			= pEDLFile.getProject();

		EntityTypeNameDef pNameDef	= (EntityTypeNameDef)findFirst(EntityTypeNameDef.class);
		EntityExtends  	pEntityExtends = (EntityExtends)findFirst(EntityExtends.class);
		LibraryName    	pLibraryName	= (LibraryName)findFirst(LibraryName.class);

		String 				szName = pNameDef.toString();

		// A library name marks a reference to an entity defined in another project; no native
		// entity is built in that case.
		if ( pLibraryName != null ) {
			// a library reference source def
			String 			szLibName = pLibraryName.toString();
			// Naming the current project as its own library is reported as an error rather than
			// resolved.
			if ( !pProject.getName().equals(szLibName)) {

				HProject pLibrary = pProject.getLibrary(szLibName);
				if ( pLibrary != null ) {
					HEntity 		pEntity = pLibrary.getEntityLibrary().get(szName);
					if ( pEntity != null ) {
						// add a reference entity
						pProject.getEntityLibrary().add( new HRefEntity(pEntity));
					} else {
						AConsole.app_error("Could not find entity '"+szName+"' in library '"+szLibName+"'");
					} // if ( pEntity != null ) {

				} else {
					AConsole.app_error("Could not find library '"+szLibName+"'");
				} // if (  pLibrary != null ) {

			} else {
				AConsole.app_error("Unexpected library '"+szLibName+"'. Same name as current project.");
			} // if ( !pProject.getName().equals(szLibName)) {

		} else {
			// native source to this project, not a library ref.
			HAbstractEntity 	pAbstractEntity 	= null;
			String					szDescription 		= null;

			// An extends clause that names a missing or non-abstract type is reported, and the
			// entity is still built without an abstract base.
			if ( pEntityExtends != null ) {
				AbstractType  	pAbstractType = (AbstractType)pEntityExtends.findFirst(AbstractType.class);
				String 				  		szAbstractEntity = pAbstractType.toString();

				HEntity 		pEntity = pProject.getEntityLibrary().get(szAbstractEntity);
				if ( pEntity != null ) {

					if ( HAbstractEntity.class.isAssignableFrom(pEntity.getClass()) ) {

						pAbstractEntity = (HAbstractEntity)pEntity;

					} else {
						AConsole.app_error("Type '"+szAbstractEntity+"' was not an abstract entity.");
					} // if abstract entity.

				} else {
					AConsole.app_error("Could not find an abstract entity of type '"+szAbstractEntity+"'");
				} // if found abstract entity type.

			} // if ( pEntityExtends != null ) {

			// description
			szDescription = "";
			Description	pDescription = (Description)findFirst(Description.class);
			if ( pDescription != null ) {
				DescriptionTxt pDescriptionTxt = (DescriptionTxt)pDescription.findFirst(DescriptionTxt.class);
				szDescription = pDescriptionTxt.toString();
			} // if ( pDescription != null ) {

			HEntity		pNewEntity = new HEntity();
			pNewEntity.setName(szName);
			pNewEntity.setDescription(szDescription);
			pNewEntity.setIcon(szName);			// the icon will have the same name as the entity.
			if (pAbstractEntity != null ) {
				pNewEntity.setAbstract(pAbstractEntity);
			} // if


			// add state machine (if has one).
			buildStates(pNewEntity);
			// add Parameters.
			buildParams(pNewEntity);
			// add ports.
			buildPorts(pNewEntity);
			// add this to our library
			pProject.getEntityLibrary().add(pNewEntity);

		} // if

	} // public void compile



} // class
