package com.dalmetec.types;

/**
 * A mutable two dimensional size in whole units.
 */
public class C2DSize
{
	private int m_nWidth;
	private int m_nHeight;

	public C2DSize()
	{
		m_nWidth = 0;
		m_nHeight = 0;
	}

	/**
	 * Both values are stored as given, negative ones included.
	 */
	public void setSize(int nWidth, int nHeight)
	{
		m_nWidth = nWidth;
		m_nHeight = nHeight;
	}

	public int getWidth()
	{
		return m_nWidth;
	}

	public int getHeight()
	{
		return m_nHeight;
	}
}
