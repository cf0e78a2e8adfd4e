/*
 * Resolves a bool reference into a named instance derived from the library's built-in bool
 * parameter.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.parameters.HBoolParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;

public class RBool extends ReferenceParameter {

	public RBool() {
		super();
	}	
	
	@Override
	public HParameter getType() {
		EDLFile pEDLFile = (EDLFile) findParent(EDLFile.class);		
		HProject pProject = pEDLFile.getProject();		
		InitalValue pInitalValue = (InitalValue)findFirst(InitalValue.class);
		
		HParameter pParameter = pProject.getParameterLibrary().get("bool");
		if (pParameter != null) {
			// The entry must be an HBoolParameter or a subclass; if it is missing or of another
			// class, an error is reported and null returned.
			if (HBoolParameter.class.isAssignableFrom(pParameter.getClass())) {
				HBoolParameter pHParameter = (HBoolParameter)pParameter;
				pHParameter = (HBoolParameter) pHParameter.derive();
				pHParameter.setInstanceName(getName());
				// The text of an InitalValue child is parsed as the starting value.
				if (pInitalValue != null) {
					pHParameter.setValueFromParsableText(pInitalValue.toString());
				}
				return pHParameter;
			}
		}
		
		AConsole.app_error ("Could not find built in type 'bool'");
		return null;
	}

}
