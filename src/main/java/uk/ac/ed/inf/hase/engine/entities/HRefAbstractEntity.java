package uk.ac.ed.inf.hase.engine.entities;

/**
 * An abstract entity of a library project, copied into this project's entity library.
 */
public class HRefAbstractEntity extends HAbstractEntity {

	/** Constructor. */
	public HRefAbstractEntity() {
	}

	/** @param pEntity The abstract entity of the library */
	public HRefAbstractEntity(HAbstractEntity pEntity) {
		// All contents come from the library entity; the no-argument constructor copies nothing.
		copyReference(pEntity);
	}
}
