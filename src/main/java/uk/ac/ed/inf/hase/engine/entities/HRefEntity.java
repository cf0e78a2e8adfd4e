package uk.ac.ed.inf.hase.engine.entities;

/**
 * An entity of a library project, copied into this project's entity library.
 */
public class HRefEntity extends HEntity {

	/** Constructor. */
	public HRefEntity() {
	}

	/** @param pEntity The entity of the library */
	public HRefEntity(HEntity pEntity) {
		// All contents come from the library entity; the no-argument constructor copies nothing.
		copyReference(pEntity);
	}
}
