/*
 * Builds a bounded range parameter from an EDL declaration that carries minimum, maximum and
 * initial values. getType parses the three child texts as decimal ints. It then derives the
 * library's built-in 'range' entry, names it, and sets lower, upper and value in that order.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.engine.parameters.HRangeParameter;

public class RRange extends ReferenceParameter
{

	@Override
	public HParameter getType()
	{
		InitalValue pInitalValue		= (InitalValue) findFirst(InitalValue.class);
		REnumMin pREnumMin				= (REnumMin) findFirst(REnumMin.class);
		REnumMax pREnumMax				= (REnumMax) findFirst(REnumMax.class);
		// Each number falls back to 0 when its text fails to parse; the error is logged but the
		// build goes on. For example, min '1', max 'x' and init '3' give lower 1, upper 0 and
		// value 3.
		int nMin						= 0;
		int nMax						= 0;
		int nInit	  					= 0;
		
		try
		{
			nMin = Integer.parseInt(pREnumMin.toString());
		}
		catch(NumberFormatException pException)
		{
			AConsole.app_error("Syntax Error in minimum value '"+pREnumMin.toString()+"'");
		}

		try
		{
			nMax = Integer.parseInt(pREnumMax.toString());
		}
		catch(NumberFormatException pException)
		{
			AConsole.app_error("Syntax Error in maximum value '"+pREnumMax.toString()+"'");
		}

		try
		{
			nInit = Integer.parseInt(pInitalValue.toString());
		}
		catch(NumberFormatException pException)
		{
			AConsole.app_error("Syntax Error in initial value '"+pInitalValue.toString()+"'");
		}

		
		// Parsing runs before the library lookup, so syntax errors are reported even when 'range'
		// is missing.
		EDLFile pEDLFile			    = (EDLFile) findParent(EDLFile.class);
		HProject pProject			    = pEDLFile.getProject();
		HParameter pParameter			= pProject.getParameterLibrary().get("range");
	    HRangeParameter pHParameter		= null;
		
		
		if( (pParameter == null) || 
		    (( pParameter != null) && !HRangeParameter.class.isAssignableFrom(pParameter.getClass())) )
		{
			AConsole.app_error("Could not find built in type 'range'");
			return null;
		}

		
		pHParameter = (HRangeParameter) pParameter;
		pHParameter = (HRangeParameter) pHParameter.derive();
		pHParameter.setInstanceName(getName());

		pHParameter.setLower(nMin);
		pHParameter.setUpper(nMax);
		pHParameter.setValue(nInit);
		
		return pHParameter;
	}	

}
