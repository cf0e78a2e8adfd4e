/*
 * Turns a link-typed parameter reference into a named HParameter. getType finds the EDLFile from
 * the tree root and looks up the TypeName text in the project's parameter library by plain name.
 * It returns a derived instance named from InstanceName.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.parameters.HLinkParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;

public class RLink extends ReferenceParameter
{

	@Override
	public HParameter getType()
	{
		EDLFile pEDLFile			    = (EDLFile) getRoot().findFirst(EDLFile.class);
		HProject pProject			    = pEDLFile.getProject();
		TypeName pTypeName			    = (TypeName) findFirst(TypeName.class);
		String szTypeName			    = pTypeName.toString();
		HParameter pParamType			= pProject.getParameterLibrary().get(szTypeName);
		
		if(pParamType == null)
		{
			AConsole.app_error("Specificed instruction type '"+szTypeName+"' name not found.");
			return null;
		}	
		
		// This compares classes exactly, so a subclass of HLinkParameter is turned away, unlike
		// the isAssignableFrom test used for instruction types.
		if(pParamType.getClass() != HLinkParameter.class)
		{
			AConsole.app_error("Specificed instruction type was not a Enum: '"+szTypeName+"'.");
			return null;
		}
		
		HParameter pNewInstance = pParamType.derive();
		pNewInstance.setInstanceName(getName());

		return pNewInstance;
	}	

}
