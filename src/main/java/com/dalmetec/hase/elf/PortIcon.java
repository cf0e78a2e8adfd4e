/*
 * Parse-tree node whose text PortLayout uses as a port's icon name.
 */
package com.dalmetec.hase.elf;

import com.dalmetec.bnf.symbols.SymbolClass;

public class PortIcon extends SymbolClass
{
}
