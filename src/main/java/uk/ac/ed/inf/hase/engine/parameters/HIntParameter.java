package uk.ac.ed.inf.hase.engine.parameters;

import uk.ac.ed.inf.hase.engine.HEnumTypes;

/** A signed 32 bit integer parameter. */
public class HIntParameter extends HParameter {

	private int m_nValue = 0;

	/** Constructor. */
	public HIntParameter() {
		super();
		m_eBaseType = HEnumTypes.HParameterType.INTP;
		setInstanceName("int");
	}

	/** Accepts decimal or hex text within the int range. */
	@Override
	public boolean setValueFromParsableText(String szValue) {
		try {
			long lValue = parseWholeNumber(szValue);
			// parseWholeNumber returns a long, so out-of-range text such as "0x80000000"
			// (2147483648) is rejected here instead of wrapping to a negative int.
			if (lValue < Integer.MIN_VALUE || lValue > Integer.MAX_VALUE)
				return false;
			m_nValue = (int) lValue;
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	@Override
	public String getValueAsParsableText() {
		return Integer.toString(m_nValue);
	}
}
