/*
 * Mesh compile parses this text with Integer.parseInt as one dimension's size.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class MeshDimSizeVal	extends SymbolClass	{
	//	MeshDimSizeVal				: NUMBER 	#
}
