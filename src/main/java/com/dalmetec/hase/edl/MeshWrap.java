/*
 * Mesh compile turns wrapping on only when this text is exactly "1".
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

public class MeshWrap	extends SymbolClass	{
	//	MeshWrap						: NUMBER  #
}
