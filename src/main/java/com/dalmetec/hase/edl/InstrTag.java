package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * Symbol for a label enclosed in TICK tokens.
 */
public class InstrTag		extends SymbolClass	{
	//  InstrTag                        : TICK LABEL TICK                            		#
}
