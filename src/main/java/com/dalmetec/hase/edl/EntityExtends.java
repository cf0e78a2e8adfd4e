/*
 * Entity and Mesh compile read its AbstractType child to find the abstract entity to extend.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class EntityExtends extends SymbolClass {
	//	EntityExtends : ~EXTENDS   AbstractType					#
}
