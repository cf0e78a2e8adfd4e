package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * Symbol for a qualified type name; its text is used as the entity key.
 */
public class EntityTypeNameDef	extends SymbolClass	{
	//	EntityTypeNameDef			: EntityTypeLib DOT EntityTypeType 				# $low = $3  | $up = $1#
}
