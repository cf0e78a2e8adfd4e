/*
 * Turns an instruction-typed parameter reference in the parsed EDL tree into a named HParameter.
 * getType finds the EDLFile from the tree root to reach the project's parameter library and looks
 * up the TypeName text there with getParameterOfType. On success it returns a derived instance
 * named from this symbol's InstanceName; a missing or non-instruction type logs an error and
 * yields null.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.parameters.HInstrParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;

public class RInstr extends ReferenceParameter
{

	@Override
	public HParameter getType()
	{
		EDLFile pEDLFile			    = (EDLFile) getRoot().findFirst(EDLFile.class);
		HProject pProject			    = pEDLFile.getProject();
		TypeName pTypeName			    = (TypeName) findFirst(TypeName.class);
		String szTypeName			    = pTypeName.toString();
		HParameter pInstrType			= pProject.getParameterLibrary().getParameterOfType(szTypeName);
		
		if(pInstrType == null)
		{
			AConsole.app_error("Specificed instruction type '"+szTypeName+"' name not found.");
			return null;
		}	
		
		// Passes only when the library entry is an HInstrParameter or a subclass of it.
		if(!HInstrParameter.class.isAssignableFrom(pInstrType.getClass()))
		{
			AConsole.app_error("Specificed type '"+szTypeName+"' is not a instruction type.");
			return null;
		}

		HInstrParameter pParam = (HInstrParameter) pInstrType.derive();
		pParam.setInstanceName(getName());

		return pParam;
	}	

}
