package uk.ac.ed.inf.hase.engine.entities;

import com.dalmetec.itd.properties.StringProperty;

/**
 * An abstract entity (EDL ABSTRACT): an interface of services and parameters that other entities
 * extend. It is never simulated itself.
 */
public class HAbstractEntity extends HEntity {

	/** Service prototypes separated by ';', e.g. "send( int a , bool b )". */
	private final StringBuilder m_szServices = new StringBuilder();

	/** Constructor. */
	public HAbstractEntity() {
		add(new StringProperty(m_szServices, "services", "Services"));
	}

	/** Adds a service prototype of the interface. */
	public void addService(String szPrototype) {
		// The ';' goes only between prototypes, so a prototype containing ';' would come back
		// split in two.
		if (m_szServices.length() > 0)
			m_szServices.append(";");
		m_szServices.append(szPrototype);
	}

	/** @return the service prototypes of the interface, in order */
	public String[] getServices() {
		// Without this check, "".split(";") would return one empty string instead of no services.
		return m_szServices.length() == 0 ? new String[0] : m_szServices.toString().split(";");
	}
}
