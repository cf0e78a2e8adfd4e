/*
 * Adds a z coordinate to java.awt.Point, with equality on all three coordinates, copying, shifting
 * and parsing; toString writes "x,y,z", which the String constructor reads back.
 */
package uk.ac.ed.inf.hase.engine.util;

import java.awt.Point;
import java.util.StringTokenizer;

/**
 * Extended Point class. Contains x,y,z, amended equals.
 */
public class HPoint extends Point {
	private static final long serialVersionUID = -5791949434508868539L;
	public int z = 0;
	
	public HPoint(){
		x = 0;
		y = 0;
		z = 0;
	}

	/**
	 * Only another HPoint can be equal, so a plain Point with the same x and y is not; hashCode is
	 * inherited and ignores z.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		if (HPoint.class.isAssignableFrom(o.getClass()))
		{
			HPoint ptOther = (HPoint)o;
			return ptOther.x == x && ptOther.y == y && ptOther.z == z;
		}
		return false;
	}

	public HPoint(HPoint position){
		if (position == null) System.out.println(); 
		x = position.x;
		y = position.y;
		z = position.z;
	}
	
	public HPoint(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	/**
	 * Shifts all three coordinates, while move below leaves z unchanged.
	 */
	public void translate(HPoint pPoint)
	{
		x += pPoint.x;
		y += pPoint.y;
		z += pPoint.z;
	}
	
	/**
	 * Unlike Point.move, which sets the position, this shifts it by nX and nY.
	 */
	public void move(int nX, int nY)
	{
		x += nX;
		y += nY;
	}
	
	/**
	 * Sets x and y. Point.setLocation would call the move above and shift them instead.
	 */
	@Override
	public void setLocation(int nX, int nY)
	{
		x = nX;
		y = nY;
	}
	
	public Point getPoint()
	{
		return new Point(x,y);
	}
	
	/**
	 * Example: "3,4" gives 3,4,0. A bad number, or a single value such as "3", prints the stack
	 * trace and keeps the values parsed so far, with the rest left at 0.
	 */
	public HPoint(String position){
		StringTokenizer sti = new StringTokenizer(position, ",");
		
		if (sti.hasMoreTokens())
		{
			try
			{
				x = Integer.parseInt(sti.nextToken());
				y = Integer.parseInt(sti.nextToken());
				z = sti.hasMoreTokens() ? Integer.parseInt(sti.nextToken()) : 0;
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public String toString()
	{
		StringBuilder sB = new StringBuilder();
		sB.append(x);
		sB.append(",");
		sB.append(y);
		sB.append(",");
		sB.append(z);
		return sB.toString();
	}
}
