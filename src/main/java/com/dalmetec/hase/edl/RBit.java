package com.dalmetec.hase.edl;

import uk.ac.ed.inf.hase.engine.parameters.HParameter;

/*! \file RBit.java ! \brief Reference to a bit or bit stream (that is
 * packed into an integer). Deprecated. */

public class RBit extends ReferenceParameter {

	public RBit() {
		super();
	}	
	
	@Override
	public HParameter getType() {
		// This always throws instead of returning null, so callers get an exception here.
		throw new UnsupportedOperationException("Deprecated type RBIT, replace with RUINT.");
	}

}
