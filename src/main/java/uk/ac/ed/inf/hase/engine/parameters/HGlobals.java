package uk.ac.ed.inf.hase.engine.parameters;

import uk.ac.ed.inf.hase.engine.util.HParameterList;

/** The global parameters of a project (EDL GLOBALS). */
public class HGlobals extends HParameterList {

	/** Constructor. */
	public HGlobals() {
		m_ppITDNames = new String[] { "Globals", "Globals", "Globals" };
	}

	@Override
	public String toString() {
		// Shown under a fixed label, whatever globals it holds.
		return "Globals";
	}
}
