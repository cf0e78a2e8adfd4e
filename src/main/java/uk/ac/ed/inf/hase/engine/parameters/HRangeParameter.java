package uk.ac.ed.inf.hase.engine.parameters;

import com.dalmetec.itd.properties.IntegerProperty;
import com.dalmetec.types.Int32;

import uk.ac.ed.inf.hase.engine.HEnumTypes;

/** An integer parameter limited to a range, edited with a slider. */
public class HRangeParameter extends HParameter {

	private int m_nValue = 0;
	private final Int32 m_nLower = new Int32();
	private final Int32 m_nUpper = new Int32();

	/** Constructor. */
	public HRangeParameter() {
		super();
		m_eBaseType = HEnumTypes.HParameterType.RANGEP;
		setInstanceName("range");
		// The bounds are added after the value property, so a copy gets its value before its
		// bounds. derive sets the value again for that reason.
		add(new IntegerProperty(m_nLower, "lower", "Minimum"));
		add(new IntegerProperty(m_nUpper, "upper", "Maximum"));
	}

	/** Accepts decimal or hex text within the range. */
	@Override
	public boolean setValueFromParsableText(String szValue) {
		try {
			long lValue = parseWholeNumber(szValue);
			// The first test rejects values that do not fit an int.
			return lValue == (int) lValue && setValue((int) lValue);
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	@Override
	public String getValueAsParsableText() {
		return Integer.toString(m_nValue);
	}

	/**
	 * Sets the value if it lies within the range.
	 * @return false if it does not; the value is then unchanged
	 */
	public boolean setValue(int nValue) {
		// Both bounds are inclusive: with lower 0 and upper 10, both 0 and 10 are accepted.
		if (nValue < getLower() || nValue > getUpper())
			return false;
		m_nValue = nValue;
		return true;
	}

	public int getValue() {
		return m_nValue;
	}

	public int getLower() {
		return m_nLower.get();
	}

	public void setLower(int nLower) {
		m_nLower.set(nLower);
	}

	public int getUpper() {
		return m_nUpper.get();
	}

	public void setUpper(int nUpper) {
		m_nUpper.set(nUpper);
	}

	public String getMinValueAsParsableText() {
		return Integer.toString(getLower());
	}

	public String getMaxValueAsParsableText() {
		return Integer.toString(getUpper());
	}
}
