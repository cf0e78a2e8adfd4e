package uk.ac.ed.inf.hase.engine.parameters;

import com.dalmetec.itd.properties.IntegerProperty;
import com.dalmetec.types.Int32;

import uk.ac.ed.inf.hase.engine.HEnumTypes;

/** A string parameter, a C char buffer of a given size. */
public class HStringParameter extends HParameter {

	private String m_szValue = "";

	/** Buffer size, the terminating NUL included. */
	private final Int32 m_nSize = new Int32();

	/** Constructor. */
	public HStringParameter() {
		super();
		m_eBaseType = HEnumTypes.HParameterType.STRINGP;
		setInstanceName("char*");
		m_nSize.set(255);
		// Added after the value property; derive sets the value again once the size is in place.
		add(new IntegerProperty(m_nSize, "size", "Buffer size"));
	}

	/** Accepts any text that fits the buffer with its terminating NUL. */
	@Override
	public boolean setValueFromParsableText(String szValue) {
		// With size 255, at most 254 characters fit; a 255-character text is rejected.
		if (szValue == null || szValue.length() >= getSize())
			return false;
		m_szValue = szValue;
		return true;
	}

	@Override
	public String getValueAsParsableText() {
		return m_szValue;
	}

	/** @return the buffer size, 255 by default */
	public int getSize() {
		return m_nSize.get();
	}

	public void setSize(int nSize) {
		m_nSize.set(nSize);
	}
}
