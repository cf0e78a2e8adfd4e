package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * Symbol for an instance name, in one of three forms.
 */
public class InstanceName	extends SymbolClass	{
	//	InstanceName: InstItemCount | InstanceConstant | InstanceVariable #
}
