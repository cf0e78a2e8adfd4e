/*
 * Holds one time paired with a long location; only this package can create one, and getters expose
 * both.
 */
package uk.ac.ed.inf.hase.engine.util;

public class CTimeIndexedFileLocation {

	float m_fTime;
	long m_lLocation;

	CTimeIndexedFileLocation(float fTime, long lLocation) {
		m_fTime = fTime;
		m_lLocation = lLocation;
	}
	
	public String toString() {
		return ""+getTime();
	}

	public float getTime() {
		return m_fTime;
	}

	public long getLocation() {
		return m_lLocation;
	}
}
