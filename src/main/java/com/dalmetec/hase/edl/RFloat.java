/*
 * Resolves a float reference into a named instance derived from the library entry named double,
 * not one named float.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.parameters.HFloatParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;

public class RFloat extends ReferenceParameter {

	public RFloat() {
		super();
	}	
	
	@Override
	public HParameter getType() {
		EDLFile pEDLFile = (EDLFile) findParent(EDLFile.class);		
		HProject pProject = pEDLFile.getProject();		
		InitalValue pInitalValue = (InitalValue)findFirst(InitalValue.class);

		HParameter pParameter = pProject.getParameterLibrary().get("double");
		if (pParameter != null) {
			// The entry must be an HFloatParameter or a subclass; if it is missing or of another
			// class, an error is reported and null returned.
			if (HFloatParameter.class.isAssignableFrom(pParameter.getClass())) {
				HFloatParameter pHFloatParameter = (HFloatParameter)pParameter;
				pHFloatParameter = (HFloatParameter) pHFloatParameter.derive();
				pHFloatParameter.setInstanceName(getName());
				// The text of an InitalValue child is parsed as the starting value.
				if (pInitalValue != null) {
					pHFloatParameter.setValueFromParsableText(pInitalValue.toString());
				}
				return pHFloatParameter;
			}
		}
		
		AConsole.app_error ("Could not find built in type 'double'");
		return null;
	}

}
