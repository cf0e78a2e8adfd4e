package com.dalmetec.types;

/**
 * A mutable 32 bit unsigned integer, held in a long (0 to 4294967295).
 */
public class Uint32
{
	private long m_nVal;

	public Uint32()
	{
		m_nVal = 0;
	}

	/**
	 * Keeps the low 32 bits, as an unsigned 32 bit value would.
	 */
	public void set(long nVal)
	{
		// E.g. -1 becomes 4294967295 and 4294967296 becomes 0.
		m_nVal = nVal & 0xFFFFFFFFL;
	}

	public long get()
	{
		return m_nVal;
	}
}
