/*
 * Resolves an array reference into a new instance of a named array type from the project's
 * parameter library. getType reaches the EDLFile through the tree root, looks up the first
 * TypeName, and accepts only an entry whose class is exactly HArrayParameter, so subclasses are
 * rejected.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.parameters.HArrayParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;

/**
 * This represents a reference to an array type, optionally with a given
 * number of elements.
 */
public class RArray extends ReferenceParameter {
	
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
			if (pParamType.getClass() != HArrayParameter.class) {
				AConsole.app_error ("Specificed instruction type was not a Enum: '" + szTypeName + "'.");
				return null;
			}
			// The derived instance takes this reference's name, and an RArrayElements child sets
			// its size from that child's raw text, e.g. 8.
			HParameter pNewInstance = pParamType.derive();
			pNewInstance.setInstanceName(getName());
			RArrayElements pSize = (RArrayElements)findFirst(RArrayElements.class);
			if (pSize != null) {
				HArrayParameter pArray = (HArrayParameter)pNewInstance;
				pArray.setSize(pSize.toString());
			}
			return pNewInstance;
		}
	}

}
