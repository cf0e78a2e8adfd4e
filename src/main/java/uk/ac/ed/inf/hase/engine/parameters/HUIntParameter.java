/*
 * Holds an unsigned 32 bit value in a long so the full range 0 to 2^32 - 1 fits; text outside it
 * is rejected and the value unchanged.
 */
package uk.ac.ed.inf.hase.engine.parameters;

import uk.ac.ed.inf.hase.engine.HEnumTypes;

/** An unsigned 32 bit integer parameter. */
public class HUIntParameter extends HParameter {

	/** Largest value, 2^32 - 1. */
	private static final long UINT_MAX = 0xFFFFFFFFL;

	private long m_lValue = 0;

	/** Constructor. */
	public HUIntParameter() {
		super();
		m_eBaseType = HEnumTypes.HParameterType.UINTP;
		setInstanceName("unsigned");
	}

	/** Accepts decimal or hex text from 0 to 2^32 - 1. */
	@Override
	public boolean setValueFromParsableText(String szValue) {
		try {
			long lValue = parseWholeNumber(szValue);
			// Negatives are rejected rather than wrapped: "-1" parses to -1 and fails here,
			// instead of becoming 4294967295.
			if (lValue < 0 || lValue > UINT_MAX)
				return false;
			m_lValue = lValue;
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	@Override
	public String getValueAsParsableText() {
		return Long.toString(m_lValue);
	}
}
