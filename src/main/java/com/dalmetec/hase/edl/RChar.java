/*
 * Resolves a char reference into a named instance derived from the library's built-in char
 * parameter.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.parameters.HCharParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;

public class RChar extends ReferenceParameter {
	
	public RChar() {
		super();
	}
	
	@Override
	public HParameter getType() {
		EDLFile pEDLFile = (EDLFile) findParent(EDLFile.class);
		HProject pProject = pEDLFile.getProject();		
		InitalValue pInitalValue = (InitalValue)findFirst(InitalValue.class);
		
		HParameter pParameter = pProject.getParameterLibrary().get("char");
		if (pParameter != null) {
			// The entry must be an HCharParameter or a subclass; if it is missing or of another
			// class, an error is reported and null returned.
			if (HCharParameter.class.isAssignableFrom(pParameter.getClass())) {
				HCharParameter pHParameter = (HCharParameter)pParameter;
				pHParameter = (HCharParameter) pHParameter.derive();
				pHParameter.setInstanceName(getName());
				// The text of an InitalValue child is parsed as the starting value.
				if (pInitalValue != null) {
					pHParameter.setValueFromParsableText(pInitalValue.toString());
				}
				return pHParameter;
			}
		}
		
		AConsole.app_error ("Could not find built in type 'char'");	
		return null;
	}

}
