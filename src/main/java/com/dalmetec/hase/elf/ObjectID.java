/*
 * Node class for the "object_id" rule, adding nothing to SymbolClass.
 */
package com.dalmetec.hase.elf;

import com.dalmetec.bnf.symbols.SymbolClass;

public class ObjectID extends SymbolClass {
}
