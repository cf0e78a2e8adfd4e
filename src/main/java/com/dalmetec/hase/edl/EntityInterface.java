/*
 * buildInterface turns each Service child into a "name( type name , ... )" prototype string.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class EntityInterface extends SymbolClass {
	// EntityInterface	: ~EntityIntfTag Services #
}
