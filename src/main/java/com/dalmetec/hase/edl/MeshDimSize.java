/*
 * Mesh compile stores the MeshDimSizeVal child in pSizes[dim-1], e.g. dim 2 goes to slot 1.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class MeshDimSize	extends SymbolClass	{

	//	MeshDimSize					: MeshDim   MeshDimSizeVal															#
}
