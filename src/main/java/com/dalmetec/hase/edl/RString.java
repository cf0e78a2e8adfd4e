/*
 * Builds a string parameter for an EDL reference declaration from the project library's built-in
 * 'char*' entry. getType derives and names a new instance. It then applies an optional InitalValue
 * text, and an optional RStringSize child as the size.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.engine.parameters.HStringParameter;

public class RString extends ReferenceParameter
{

	@Override
	public HParameter getType()
	{
		EDLFile pEDLFile			        = (EDLFile) findParent(EDLFile.class);
		HProject pProject			        = pEDLFile.getProject();
		InitalValue pInitalValue		    = (InitalValue) findFirst(InitalValue.class);
		RStringSize pStringSize             = (RStringSize) findFirst(RStringSize.class);
		HParameter pParameter			    = pProject.getParameterLibrary().get("char*");
		HStringParameter pStringParameter	= null;
		
		if( (pParameter == null) ||
		    (( pParameter != null) && !HStringParameter.class.isAssignableFrom(pParameter.getClass())) )
		{
			AConsole.app_error("Could not find built in type 'int'");
			return null;
		}

		pStringParameter = (HStringParameter) pParameter; 
		pStringParameter = (HStringParameter) pStringParameter.derive();
		pStringParameter.setInstanceName(getName());

		if(pInitalValue != null)
			pStringParameter.setValueFromParsableText(pInitalValue.toString());
		
		if(pStringSize != null)
		{
			// The size text must be a decimal int; unlike the parses in RRange, a
			// NumberFormatException here is not caught and propagates out of getType.
			int nSize = Integer.parseInt(pStringSize.toString());
			pStringParameter.setSize(nSize);
		}
		
		return pStringParameter;
	}	

}
