package uk.ac.ed.inf.hase.engine.entities;

import com.dalmetec.itd.ITDClass;
import com.dalmetec.itd.properties.StringProperty;

/**
 * One state of an entity's state machine and the image shown while the entity is in it.
 */
public class HEntityState extends ITDClass<HEntityState> {

	private final StringBuilder m_szName = new StringBuilder();
	private final StringBuilder m_szImage = new StringBuilder();

	/** Constructor. */
	public HEntityState() {
		m_ppITDNames = new String[] { "HEntityState", "HEntityState", "HEntityState" };
		add(new StringProperty(m_szName, "name", "Name"));
		add(new StringProperty(m_szImage, "image", "Image"));
	}

	/**
	 * @param szName State name
	 * @param szImage Image name, may be null
	 */
	public HEntityState(String szName, String szImage) {
		// Runs the default constructor first so both properties exist before the values are set.
		this();
		m_szName.append(szName);
		setImage(szImage);
	}

	public String getName() {
		return m_szName.toString();
	}

	/** @return the image name, "" if none */
	public String getImage() {
		return m_szImage.toString();
	}

	public void setImage(String szImage) {
		// Clearing first makes null mean no image, which getImage then returns as "".
		m_szImage.setLength(0);
		if (szImage != null)
			m_szImage.append(szImage);
	}

	@Override
	public String toString() {
		return getName();
	}
}
