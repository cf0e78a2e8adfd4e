package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * Symbol for one parameter: an optional modifier and a ReferenceParameter.
 */
public class EntityParam	extends SymbolClass	{
	// EntityParam		: ParamModifier   ReferenceParameter		 # $base = $1; #
	// ParamModifier		: STATIC 															#
	// ParamModifier		: FINAL																#
	// ParamModifier		: READ_ONLY														#

}
