/*
 * When present, Entity and Mesh compile add a reference to this library's entity.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class LibraryName	extends SymbolClass	{

	// LibraryName				: LABEL                             							#

}
