/*
 * Resolves an enumeration reference into a new named instance of an enum type from the project's
 * parameter library. getType reaches the EDLFile through the tree root and looks up the first
 * TypeName child's text.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.parameters.HEnumParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;

/*! \file REnum.java ! \brief Reference to an enumeration type. */

public class REnum extends ReferenceParameter {

	public REnum() {
		super();
	}	
	
	@Override
	public HParameter getType() {
		EDLFile pEDLFile = (EDLFile) getRoot().findFirst(EDLFile.class);
		HProject pProject = pEDLFile.getProject();
		TypeName pTypeName = (TypeName)findFirst(TypeName.class);
		String szTypeName = pTypeName.toString();
		HParameter pParamType= pProject.getParameterLibrary().get(szTypeName);
		if (pParamType == null) {
			AConsole.app_error ("Specificed instruction type '" + szTypeName + "' name not found.");
			return null;
		}
		else {			
			// Only an entry whose class is exactly HEnumParameter is accepted; subclasses are
			// rejected with an error and null.
			if (pParamType.getClass() != HEnumParameter.class) {
				AConsole.app_error ("Specificed instruction type was not a Enum: '" + szTypeName + "'.");
				return null;
			}
			// The derived instance takes this reference's name, leaving the library entry under
			// its own name.
			HParameter pNewInstance = pParamType.derive();
			pNewInstance.setInstanceName(getName());
			return pNewInstance;
		}
	}

}
