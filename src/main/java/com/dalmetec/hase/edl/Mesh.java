package com.dalmetec.hase.edl;

import com.dalmetec.console.AConsole;

import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.entities.HAbstractEntity;
import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.entities.HMeshEntity;
import uk.ac.ed.inf.hase.engine.entities.HRefEntity;

/**
 * Compiles a mesh entity: a grid of child entities with per-dimension sizes, a link count and a
 * wrap flag.
 */
public class Mesh 	extends EntityLibItem {


	/**
	  * Compiles a Mesh class symbol as defined by the grammar.
	 */
	public void compile () {
		EDLFile  		pEDLFile 		= (EDLFile)findParent(EDLFile.class);
		HProject		pProject		= pEDLFile.getProject();

		EntityTypeNameDef pNameDef			= (EntityTypeNameDef)findFirst(EntityTypeNameDef.class);
		EntityExtends  	pEntityExtends 		= (EntityExtends)findFirst(EntityExtends.class);
		LibraryName    	pLibraryName		= (LibraryName)findFirst(LibraryName.class);

		String 				szName = pNameDef.toString();

		if ( pLibraryName != null ) {
			// a library reference source def
			String 			szLibName = pLibraryName.toString();
			if ( !pProject.getName().equals(szLibName)) {

				HProject pLibrary = pProject.getLibrary(szLibName);
				if ( pLibrary != null ) {
					HEntity 		pEntity = pLibrary.getEntityLibrary().get(szName);
					if ( pEntity != null ) {
						// A library entity that is not a mesh is skipped with an error.
						if ( HMeshEntity.class.isAssignableFrom(pEntity.getClass())) {
							// add a reference entity
							pProject.getEntityLibrary().add(new HRefEntity(pEntity));
						} else {
							AConsole.app_error("Entity '"+szName+"' in library '"+szLibName+"' is not a mesh entity");
						} // if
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

			HMeshEntity		pNewEntity = new HMeshEntity();
			pNewEntity.setName(szName);
			pNewEntity.setDescription(szDescription);
			pNewEntity.setIcon(szName);			// the icon will have the same name as the entity.
			if (pAbstractEntity != null ) {
				pNewEntity.setAbstract(pAbstractEntity);
			} // if

			// Find and extract the dim, sizes and child class.
			MeshDim 				pMeshDim 	= (MeshDim)findFirst(MeshDim.class);
			EntityTypeName 	pChildEntityType;
					 						pChildEntityType = (EntityTypeName)findFirst(EntityTypeName.class);
			// pass these values to the entity that will do the work for us.
			ArrayList<MeshDimSize>		alDimSizes		= new ArrayList<MeshDimSize>();
			findAll(alDimSizes, MeshDimSize.class);

 			MeshNoLinks					pMeshNoLinks	= (MeshNoLinks)findFirst(MeshNoLinks.class);
 			MeshWrap						pMeshWrap			= (MeshWrap)findFirst(MeshWrap.class);
 			boolean							bMeshWrap			= false;
 			if ( pMeshWrap != null ) {
 				// Wrap is on only when the text is exactly "1".
 				if (  pMeshWrap.toString().equals("1") ) {
 					bMeshWrap = true;
 				} //
 			} // if ( pMeshWrap != null ) {

			// With no top-level dimension count the mesh is one-dimensional.
			int nMeshDims = 1;
			if ( pMeshDim != null ) {
				nMeshDims = pMeshDim.getDim();
			} // if ( pMeshDim != null ) {
			// make space to hold it.
			int[] pSizes = new int[nMeshDims];

			// There must be at least as many size entries as dimensions. Sizes that are never set
			// stay 0.
			if ( alDimSizes.size() < nMeshDims ) {
				AConsole.app_error("Mesh Entity has to few specified dimension sizes.");
				return;
			} // if ( alDimSizes.size() < nMeshDims ) {

			// allocate default mesh links, if supplied.
 			int nNoLink	= 1;
 			if ( pMeshNoLinks != null ) {
 				// we have supplied a number of links.
 				nNoLink = Integer.parseInt(pMeshNoLinks.toString());
 			} // if ( pMeshNoLinks != null ) {


			int nCount = alDimSizes.size();
			for (int n=0; n < nCount; n++) {
				// extract the sizes for all mesh dimensions.
				MeshDimSize  pMeshDimSize = alDimSizes.get(n);
				pMeshDim = (MeshDim)pMeshDimSize.findFirst(MeshDim.class);
				int		nDim = pMeshDim.getDim();
				// check to see if dim val is valid.
				if ( nDim >= 1 && nDim <= nMeshDims ) {
					MeshDimSizeVal	pMeshDimSizeVal = (MeshDimSizeVal)pMeshDimSize.findFirst(MeshDimSizeVal.class);
					pSizes[nDim-1] = Integer.parseInt(pMeshDimSizeVal.toString());
				} else {
					int nLine = m_pDataSource.GetLineNumber(pMeshDim.m_nStart);
					AConsole.app_error("A dimension that was not within range was sized on line "+nLine);
				} // if ( nDim >= 1 && nDim <= nMeshDims ) {
			} // for

			// find the child entity type of the mesh.
			HEntity pHEntity 	= pProject.getEntityLibrary().get(pChildEntityType.toString());
			// The child type must already be in the library, so it has to be compiled before the
			// mesh.
			if ( pHEntity != null ) {
				// initialize the mesh.
				pNewEntity.init(pHEntity, pSizes, nNoLink, bMeshWrap);
				// add the Parameters.
				buildParams(pNewEntity);
				// add to the entity library.
				pProject.getEntityLibrary().add(pNewEntity);

			} else {
				AConsole.app_error("Could not find entity type '"+pChildEntityType.toString()+"' for mesh entity.");
			} // if ( pHEntity != null ) {

		} // if ( pLibraryName != null ) {

	} // public void compile




} // class
