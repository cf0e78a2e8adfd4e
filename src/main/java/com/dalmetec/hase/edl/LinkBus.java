package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

/**
 * Symbol for the bus library type marker.
 */
public class LinkBus 	extends SymbolClass {

	//  LinkBus				: ~LIBTYPE_S   ~BUS_LIB                         #

} // class
