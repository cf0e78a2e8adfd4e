/*
 * Builds an int parameter for an EDL reference declaration. getType fetches the built-in 'int'
 * entry from the project's parameter library through the enclosing EDLFile. It derives a new
 * parameter from that entry, names it from the InstanceName child, and applies the InitalValue
 * text when there is one.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.parameters.HIntParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;

public class RInt extends ReferenceParameter
{

	@Override
	public HParameter getType()
	{
		EDLFile pEDLFile						= (EDLFile) findParent(EDLFile.class);
		HProject pProject						= pEDLFile.getProject();
		InitalValue pInitalValue				= (InitalValue) findFirst(InitalValue.class);
		HParameter pParameter				    = pProject.getParameterLibrary().get("int");
		HIntParameter pHIntParameter			= null;
		
		// A null entry, or an entry whose class is neither HIntParameter nor a subclass of it,
		// returns null here, so the first cast below is guarded.
		if( (pParameter == null) ||
		    (( pParameter != null) && !HIntParameter.class.isAssignableFrom(pParameter.getClass())) )
		{
			AConsole.app_error("Could not find built in type 'int'");
			return null;
		}

		pHIntParameter = (HIntParameter) pParameter; 
		pHIntParameter = (HIntParameter) pHIntParameter.derive();
		pHIntParameter.setInstanceName(getName());

		if(pInitalValue != null)
			pHIntParameter.setValueFromParsableText(pInitalValue.toString());
		
		
		return pHIntParameter;
	}	

}
