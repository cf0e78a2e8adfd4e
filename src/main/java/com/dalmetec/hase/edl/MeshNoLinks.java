package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * Symbol for a bracketed link count.
 */
public class MeshNoLinks	extends SymbolClass	{

	//	MeshNoLinks					: ~LBRACKET	NUMBER	~RBRACKET    							#
}
