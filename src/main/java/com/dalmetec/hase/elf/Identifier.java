/*
 * Node class for the "identifier" rule, with no behaviour of its own.
 */
package com.dalmetec.hase.elf;

import com.dalmetec.bnf.symbols.SymbolClass;

public class Identifier extends SymbolClass {
}
