package com.dalmetec.hase.edl;

/*! \file ParamDefArrayI.java ! \brief Class to define an HArrayParameter
 * whose elements have labels. */

public class ParamDefArrayI extends ParamDefArray {

	/**
	 * Because this extends ParamDefArray, ParamLib compiles it on the array path and marks the
	 * result as having labelled elements.
	 */
	public ParamDefArrayI() {
		super();
	}

}
