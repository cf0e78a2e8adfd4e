/*
 * Parse-tree node type for a parameter mode; it adds nothing to SymbolClass.
 */
package com.dalmetec.hase.elf;

import com.dalmetec.bnf.symbols.SymbolClass;

public class ParameterMode extends SymbolClass
{
}
