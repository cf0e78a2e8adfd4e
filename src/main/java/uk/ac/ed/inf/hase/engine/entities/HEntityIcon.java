package uk.ac.ed.inf.hase.engine.entities;

/**
 * An icon placed by the ELF layout that is no entity of the EDL structure.
 */
public class HEntityIcon extends HEntity {

	/** Constructor. */
	public HEntityIcon() {
	}
}
