package uk.ac.ed.inf.hase.engine.parameters;

import uk.ac.ed.inf.hase.engine.HEnumTypes;

/** A double precision floating point parameter. */
public class HFloatParameter extends HParameter {

	private double m_dValue = 0;

	/** Constructor. */
	public HFloatParameter() {
		super();
		m_eBaseType = HEnumTypes.HParameterType.FLOATP;
		setInstanceName("double");
	}

	/** Accepts Java double text, e.g. 1.5E-3, NaN or -Infinity. */
	@Override
	public boolean setValueFromParsableText(String szValue) {
		try {
			m_dValue = Double.parseDouble(szValue);
			return true;
		} catch (NumberFormatException | NullPointerException ex) {
			return false;
		}
	}

	@Override
	public String getValueAsParsableText() {
		// This text parses back with parseDouble to the same value.
		return Double.toString(m_dValue);
	}
}
