package uk.ac.ed.inf.hase.engine.parameters;

import com.dalmetec.itd.properties.ReadWriteProperty;

import uk.ac.ed.inf.hase.engine.HEnumTypes;
import uk.ac.ed.inf.hase.engine.util.HTags;

/**
 * An enumeration parameter. The value is the index of an enumerate; the enumerates belong to the
 * library type, so derived copies read them from their base type.
 */
public class HEnumParameter extends HParameter {

	/** Enumerates of a type, {name, tag} in order. */
	private final HTags m_pFields = new HTags();

	/**
	 * This is an index into the type's enumerates, not a name.
	 */
	private int m_nValue = 0;

	/** Constructor. */
	public HEnumParameter() {
		super();
		m_eBaseType = HEnumTypes.HParameterType.ENUMR;
		add(new ReadWriteProperty<HTags>(m_pFields, "getAsString", "setFromString", "fields", "Enumerates"));
	}

	/** Adds an enumerate with its tag (image or value, "" for none). */
	public void setField(String szName, String szTag) {
		// Adds to this object's own list, while getTags reads the base type's list. Enumerates
		// therefore belong on the library type.
		m_pFields.add(szName, szTag);
	}

	/** @return true if the type has an enumerate of this name */
	public boolean hasField(String szName) {
		return getTags().getTag(szName) >= 0;
	}

	/** @return the {name, tag} pairs of the type's enumerates, in order */
	public HTags getTags() {
		return ((HEnumParameter) getBaseType()).m_pFields;
	}

	/** @return the enumerate names, in order */
	public String[] getEnumeration() {
		String[] pNames = getTags().getTags();
		return pNames == null ? new String[0] : pNames;
	}

	/** @return the tag (icon name) of the named enumerate, or null if there is none */
	public String getIconFileName(String szName) {
		return getTags().getValue(szName);
	}

	/** @return the index of the current enumerate */
	public int getValue() {
		return m_nValue;
	}

	/** Accepts an enumerate name or an enumerate index. */
	@Override
	public boolean setValueFromParsableText(String szValue) {
		// Names are tried first, so an enumerate named "2" wins over index 2.
		int nIndex = getTags().getTag(szValue);
		if (nIndex < 0) {
			try {
				nIndex = Integer.parseInt(szValue);
			} catch (NumberFormatException ex) {
				return false;
			}
		}
		// A value that is rejected leaves the current value unchanged.
		if (nIndex < 0 || nIndex >= getTags().size())
			return false;
		m_nValue = nIndex;
		return true;
	}

	/** @return the name of the current enumerate, "" if the type has none */
	@Override
	public String getValueAsParsableText() {
		// Gives "" when the type has no enumerates.
		String szName = getTags().getTag(m_nValue);
		return szName == null ? "" : szName;
	}
}
