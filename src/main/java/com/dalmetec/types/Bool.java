package com.dalmetec.types;

/**
 * A mutable boolean, so that a flag can be handed to another object and set there.
 */
public class Bool
{
	/**
	 * Public, so holders may also read or set it directly.
	 */
	public boolean m_bVal;

	public Bool()
	{
		m_bVal = false;
	}

	public void set(boolean bVal)
	{
		m_bVal = bVal;
	}

	public boolean get()
	{
		return m_bVal;
	}
}
