/*
 * Builds a long parameter for an EDL reference declaration by deriving the project library's
 * built-in 'long' entry. It names the result from the InstanceName child and, when an InitalValue
 * child exists, sets the value from that text.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.parameters.HLongParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;

public class RLong extends ReferenceParameter
{

	@Override
	public HParameter getType()
	{
		EDLFile pEDLFile			    = (EDLFile) findParent(EDLFile.class);
		HProject pProject			    = pEDLFile.getProject();
		InitalValue pInitalValue		= (InitalValue) findFirst(InitalValue.class);
		HParameter pParameter			= pProject.getParameterLibrary().get("long");
		HLongParameter pHParameter		= null;
		
		if( (pParameter == null) || 
		    (( pParameter != null) && !HLongParameter.class.isAssignableFrom(pParameter.getClass())) )
		{
			AConsole.app_error("Could not find built in type 'long'");
			return null;
		}

		pHParameter = (HLongParameter) pParameter;
		pHParameter = (HLongParameter) pHParameter.derive();
		pHParameter.setInstanceName(getName());

		// Without an InitalValue child, the derived parameter keeps whatever value derive() gave
		// it.
		if(pInitalValue != null)
			pHParameter.setValueFromParsableText(pInitalValue.toString());
		
		
		return pHParameter;
	}	

}
