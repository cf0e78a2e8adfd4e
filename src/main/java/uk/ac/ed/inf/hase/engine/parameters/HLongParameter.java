/*
 * Holds a signed 64 bit value parsed from decimal or hex text and given back as decimal, so 0x1F
 * reads back as 31.
 */
package uk.ac.ed.inf.hase.engine.parameters;

import uk.ac.ed.inf.hase.engine.HEnumTypes;

/** A signed 64 bit integer parameter. */
public class HLongParameter extends HParameter {

	private long m_lValue = 0;

	/** Constructor. */
	public HLongParameter() {
		super();
		m_eBaseType = HEnumTypes.HParameterType.LONGP;
		setInstanceName("long");
	}

	/** Accepts decimal or hex text. */
	@Override
	public boolean setValueFromParsableText(String szValue) {
		try {
			// No range test is needed: any text that parseWholeNumber accepts fits a long.
			m_lValue = parseWholeNumber(szValue);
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
