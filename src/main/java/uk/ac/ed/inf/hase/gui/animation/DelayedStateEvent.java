package uk.ac.ed.inf.hase.gui.animation;

import uk.ac.ed.inf.hase.engine.entities.HEntity;

/**
 * A state change held until the animation reaches the end of its time entry
 */
public class DelayedStateEvent
{
	private final HEntity m_pEntity;
	private final String m_szState;

	public DelayedStateEvent(HEntity pEntity, String szState)
	{
		m_pEntity = pEntity;
		m_szState = szState;
	}

	/**
	 * Sets the held state on the entity and changes nothing else.
	 */
	public void flush()
	{
		m_pEntity.setState(m_szState);
	}
}
