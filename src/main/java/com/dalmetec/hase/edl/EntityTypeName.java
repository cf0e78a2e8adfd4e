/*
 * Mesh compile looks up the mesh's child entity type by this symbol's text.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class EntityTypeName	extends SymbolClass	{

	//EntityTypeName				: EntityTypeNameDef								#

}
