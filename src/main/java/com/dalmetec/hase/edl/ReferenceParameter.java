/*
 * Abstract base for EDL reference declarations; each subclass builds a named HParameter through
 * getType.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;
import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.parameters.HParameter;

public abstract class ReferenceParameter extends SymbolClass
{
	
	public abstract HParameter getType();
	
	String getName()
	{
		InstanceName pName= (InstanceName) findFirst(InstanceName.class); 
		if(pName != null)
			return pName.toString();
		
		AConsole.app_error("Parser document didn't supply a parameter instance name.");
		// A missing InstanceName is logged, and the empty string lets callers still build a
		// parameter with a blank name.
		return "";
	}

}
