/*
 * Node for "layout_order"; EntityLayout compares its text with HORIZONTAL.
 */
package com.dalmetec.hase.elf;

import com.dalmetec.bnf.symbols.SymbolClass;

public class MeshLayoutOrder extends SymbolClass {
}
