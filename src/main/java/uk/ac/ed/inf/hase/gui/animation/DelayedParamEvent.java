package uk.ac.ed.inf.hase.gui.animation;

import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.parameters.HParameter;

/**
 * A parameter change of a "P" trace event, held until the animation reaches the end of its time
 * entry
 */
public class DelayedParamEvent
{
	/**
	 * The parameter, value and list are held as given; the list is shared with the caller, not
	 * copied.
	 */
	private final HParameter m_pParameter;
	private final String m_szNewValue;
	private final boolean m_bUpdateGraphics;
	private final ArrayList<HParameter> m_alTouched;

	public DelayedParamEvent(HParameter pParameter, String szNewValue, boolean bUpdateGraphics, ArrayList<HParameter> alTouched)
	{
		m_pParameter = pParameter;
		m_szNewValue = szNewValue;
		m_bUpdateGraphics = bUpdateGraphics;
		m_alTouched = alTouched;
	}

	/**
	 * Applies the change as an "I" event does at once
	 */
	public void flush()
	{
		// The value is set before the state is marked Written, so listeners notified below see the
		// new value.
		m_pParameter.setValueFromParsableText(m_szNewValue);
		m_pParameter.setSimParamState(HParameter.ESimParamState.Written);
		// Each flush appends, so a parameter flushed twice is listed twice.
		m_alTouched.add(m_pParameter);
		if (m_bUpdateGraphics)
			m_pParameter.updateSimParamListeners();
	}
}
