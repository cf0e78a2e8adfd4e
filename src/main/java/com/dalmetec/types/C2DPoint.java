package com.dalmetec.types;

/**
 * A mutable two dimensional point in whole units.
 */
public class C2DPoint
{
	private int m_nX;
	private int m_nY;

	/**
	 * Starts at 0,0; set changes both coordinates at once.
	 */
	public C2DPoint()
	{
		m_nX = 0;
		m_nY = 0;
	}

	public void set(int nX, int nY)
	{
		m_nX = nX;
		m_nY = nY;
	}

	public int getX()
	{
		return m_nX;
	}

	public int getY()
	{
		return m_nY;
	}
}
