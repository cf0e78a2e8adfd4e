/*
 * Builds an unsigned int parameter for an EDL reference declaration from the project library's
 * built-in 'unsigned' entry. getType derives and names a new HUIntParameter and applies the
 * InitalValue text when one is present.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.engine.parameters.HUIntParameter;

public class RUint extends ReferenceParameter
{

	@Override
	public HParameter getType()
	{
		// The EDLFile is found by a parent search here, whereas the named-type references search
		// from the tree root.
		EDLFile pEDLFile			    = (EDLFile) findParent(EDLFile.class);
		HProject pProject			    = pEDLFile.getProject();
		InitalValue pInitalValue		= (InitalValue) findFirst(InitalValue.class);
		HParameter pParameter			= pProject.getParameterLibrary().get("unsigned");
		HUIntParameter pHUIntParameter	= null;
		
		if( (pParameter == null) || 
		    (( pParameter != null) && !HUIntParameter.class.isAssignableFrom(pParameter.getClass())) )
		{
			AConsole.app_error("Could not find built in type 'unsigned'");
			return null;
		}

		pHUIntParameter = (HUIntParameter) pParameter; 
		pHUIntParameter = (HUIntParameter) pHUIntParameter.derive();
		pHUIntParameter.setInstanceName(getName());

		if(pInitalValue != null)
			pHUIntParameter.setValueFromParsableText(pInitalValue.toString());
		
		
		return pHUIntParameter;
	}	

}
