package com.dalmetec.types;

/**
 * A mutable 32 bit signed integer.
 */
public class Int32
{
	private int m_nVal;

	/**
	 * Starts at 0; any int, negative included, is kept as given.
	 */
	public Int32()
	{
		m_nVal = 0;
	}

	public void set(int nVal)
	{
		m_nVal = nVal;
	}

	public int get()
	{
		return m_nVal;
	}
}
