/*
 * buildParams passes this text to setValueFromParsableText as the parameter's starting value.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class InitalValue	extends SymbolClass	{
	//	InitalValue					: ~EQUAL_S   Expr                                #
}
