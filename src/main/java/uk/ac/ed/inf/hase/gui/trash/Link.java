/*
 * Draws a connection between two ports, either as one straight line or through up to eight stored
 * corner points. Each link can optionally be coloured by its share of counted traffic. Every Link
 * constructed is added to a static list, which resetHeat walks to clear each link's count. When a
 * link has no corners and an end port is hidden, draw substitutes a visible child or parent port
 * of that end. It reaches that port from the end's HPort through the m_pReferance back-reference
 * to its Port.
 */
package uk.ac.ed.inf.hase.gui.trash;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

import uk.ac.ed.inf.hase.engine.HPort;

public class Link
{
	/**
	 * When set, isVisable ignores each link's own flag, but an end at -1 still hides the link.
	 */
	public static boolean            g_bInvisableVisable     = false;
	public static boolean            g_bEnableHeatAnalysis     = false;
	
	/**
	 * Holds every link ever constructed, including those made by remapLink. Nothing here removes
	 * entries.
	 */
	private static ArrayList<Link>               g_pAllLinks             = new ArrayList<Link>();
	
	/**
	 * Both arrays are always MAX_CORNERS long, and only the first m_nCornerCount entries are
	 * meaningful.
	 */
	private int[]           m_nXCornerArray;
	private int[]           m_nYCornerArray;
	
	private Port        m_pPortSource;
	private Port        m_pPortDest;
	private int             m_nWidth;
	private boolean         m_bVisable;
	private int             m_nCornerCount = 0;
	private static final int         MAX_CORNERS = 8;
	
	/**
	 * The shared denominator for getHeat. This class only resets it and never adds to it.
	 */
	public static int      g_nTotalLinkHeat = 0;

	protected int m_nThisLinkHeat;
	
	public Link( final Port        pSource,
						 final Port        pDest,
						 final boolean         bVisable,
						 final int nWidth )
	{
		this.m_nXCornerArray = new int[MAX_CORNERS];
		this.m_nYCornerArray = new int[MAX_CORNERS];
		
		
		this.m_nWidth = nWidth;
		this.m_bVisable  = bVisable;
		this.m_pPortSource      = pSource;
		this.m_pPortDest        = pDest;
		m_nThisLinkHeat = 0;
		
		g_pAllLinks.add(this);
	}
	
	public static void resetHeat()
	{
		g_nTotalLinkHeat = 0;
		for( Link pLink : g_pAllLinks )
		{
			pLink.m_nThisLinkHeat = 0;
		}
	}
	

	public void increaseHeat()
	{
		m_nThisLinkHeat++;
	}
	
	public float getHeat()
	{
		// The share is scaled by 10 and capped at 1. With 3 of 60 total the heat is 0.5, and 6 or
		// more of 60 gives 1. With a zero total, zero heat gives NaN, which passes the cap because
		// NaN > 1 is false. Any positive heat gives infinity, which is capped to 1.
		float fValue = (float) (((double)m_nThisLinkHeat) / ((double)g_nTotalLinkHeat ));
		
		fValue *= 10F;
		
		if( fValue > 1 )
			fValue = 1;
		
		return fValue;
	}
	
	public int getCornerCount()
	{
		return m_nCornerCount;
	}
	
	/**
	 * A null argument keeps that end. The copy is registered in g_pAllLinks, but corners and heat
	 * are not copied and neither port's setLink is called.
	 */
	public Link remapLink( final Port pSource, final Port pDest )
	{
		Port pNewSource = pSource;
		Port pNewDest   = pDest;
		
		if( pSource == null)
			pNewSource = m_pPortSource;
		
		if( pDest == null)
			pNewDest   = m_pPortDest;
		
		return new Link( pNewSource, pNewDest, m_bVisable, m_nWidth );
	}
		
	/**
	 * Returns the stored arrays themselves, so changes by callers affect this link. Use
	 * getCornerCount, not the array length.
	 */
	public int[] getXCorners()
	{
		return m_nXCornerArray;
	}
	
	public int[] getYCorners()
	{
		return m_nYCornerArray;
	}	
	
	public int getSourceX()
	{
		return m_pPortSource.getLinkX();
	}
	
	public int getSourceY()
	{
		return m_pPortSource.getLinkY();
	}
	
	public int getDestX()
	{
		return m_pPortDest.getLinkX();
	}	
	
	public int getDestY()
	{
		return m_pPortDest.getLinkY();
	}
	
	public boolean isVisable()
	{
		// Port.getLinkX/Y return -1 when neither the port nor a relative can be placed, so any
		// unplaceable end hides the whole link.
		return (m_bVisable || g_bInvisableVisable) && m_pPortDest.getLinkY() != -1 && m_pPortSource.getLinkY() != -1 && m_pPortSource.getLinkX() != -1 && m_pPortDest.getLinkX() != -1;
	}
	
	public void draw( final Graphics g )
	{
		if( isVisable() == false )
			return;
		
		// Rerouting applies only to straight links. Cornered links draw straight from getLinkX/Y,
		// which do their own child or parent fallback.
		if( m_nCornerCount == 0 )
		{
			
			// The four ifs cover each visibility combination exactly once. A child is preferred to
			// a parent, and if a child exists but is hidden, the parent is not tried and nothing
			// is drawn.
			if( m_pPortSource.isVisable() == false && m_pPortDest.isVisable() == true )
			{
				// Re route one end through its child, or else its parent
				HPort pParent = m_pPortSource.m_pHPort.getParentPort();
				HPort pChild = m_pPortSource.m_pHPort.getChildPort();
				
				if( pChild != null )
				{
					Port ppChild = (Port) pChild.m_pReferance;
					if( ppChild.isVisable() == true )
					{
						drawLink( ppChild.getLinkX(), ppChild.getLinkY(), m_pPortDest.getLinkX(), m_pPortDest.getLinkY(), g);
					}
				}
				else 
				{
					if( pParent != null )				
					{
						Port ppParent = (Port) pParent.m_pReferance;
						if( ppParent.isVisable() == true )
						{
							drawLink( ppParent.getLinkX(), ppParent.getLinkY(), m_pPortDest.getLinkX(), m_pPortDest.getLinkY(), g);
						}
					}
				}
			}
			
			if( m_pPortSource.isVisable() == true && m_pPortDest.isVisable() == false )
			{
				// Re route one end through its child, or else its parent
				HPort pParent = m_pPortDest.m_pHPort.getParentPort();
				HPort pChild = m_pPortDest.m_pHPort.getChildPort();
				
				if( pChild != null )
				{
					Port ppChild = (Port) pChild.m_pReferance;
					if( ppChild.isVisable() == true )
					{
						drawLink( m_pPortSource.getLinkX(), m_pPortSource.getLinkY(), ppChild.getLinkX(), ppChild.getLinkY(), g);
					}
				}
				else 
				{
					if( pParent != null )				
					{
						Port ppParent = (Port) pParent.m_pReferance;
						if( ppParent.isVisable() == true )
						{
							drawLink( m_pPortSource.getLinkX(), m_pPortSource.getLinkY(), ppParent.getLinkX(), ppParent.getLinkY(), g);
						}
					}
				}
			}
			
			if(  m_pPortSource.isVisable() == false &&  m_pPortDest.isVisable() == false )
			{
				// Re route both ends through their children, or else their parents
				HPort pParent = m_pPortDest.m_pHPort.getParentPort();
				HPort pChild = m_pPortDest.m_pHPort.getChildPort();
				
				HPort pParent2 = m_pPortSource.m_pHPort.getParentPort();
				HPort pChild2 = m_pPortSource.m_pHPort.getChildPort();
				
				// Children are used only if both ends have one, and otherwise parents only if both
				// have one. A child on one end is never paired with a parent on the other.
				if( pChild != null && pChild2 != null )
				{
					Port ppChild = (Port) pChild.m_pReferance;
					Port ppChild2 = (Port) pChild2.m_pReferance;
					
					if( ppChild.isVisable() == true && ppChild2.isVisable() == true)
					{
						drawLink( ppChild2.getLinkX(), ppChild2.getLinkY(), ppChild.getLinkX(), ppChild.getLinkY(), g);
					}
				}
				else 
				{
					if( pParent != null && pParent2 != null )				
					{
						Port ppParent = (Port) pParent.m_pReferance;
						Port ppParent2 = (Port) pParent2.m_pReferance;
						
						if( ppParent.isVisable() == true && ppParent2.isVisable() == true)
						{
							drawLink( ppParent2.getLinkX(), ppParent2.getLinkY(), ppParent.getLinkX(), ppParent.getLinkY(), g);
						}
					}
				}
			}
			
			if(  m_pPortSource.isVisable() == true && m_pPortDest.isVisable() == true )
			{
				drawLink( m_pPortSource.getLinkX(), m_pPortSource.getLinkY(), m_pPortDest.getLinkX(), m_pPortDest.getLinkY(), g);
			}
		}
		else
		{
			// The path runs from source to corner 0, between consecutive corners, then from the
			// last corner to the destination. Three corners give four segments.
			drawLink( m_pPortSource.getLinkX(), m_pPortSource.getLinkY(), m_nXCornerArray[0], m_nYCornerArray[0], g);
			
			for( int n = 1; n < m_nCornerCount; n++ )
			{
				drawLink( m_nXCornerArray[n-1], m_nYCornerArray[n-1], m_nXCornerArray[n], m_nYCornerArray[n], g);
			}
			
			drawLink( m_nXCornerArray[ m_nCornerCount-1], 
										  m_nYCornerArray[ m_nCornerCount-1], 
										  m_pPortDest.getLinkX(), 
										  m_pPortDest.getLinkY(), 
										  g);
		}
	}

	private void drawLink( int nX1, int nY1, int nX2, int nY2, final Graphics g )
	{
		if( g_bEnableHeatAnalysis )
		{
			// With heat h the colour is red h and blue 1-h, so 0 gives pure blue and 1 gives pure
			// red.
			g.setColor( new Color( getHeat(), 0.0F, 1 - getHeat()));
		}
		else
		{
			g.setColor(new Color(0,0,0));
		}
		g.drawLine( nX1, nY1, nX2, nY2);
		
		// A width of w adds w-1 shifted copies. Odd n shifts up and right by n, and even n shifts
		// left and down by n. Width 3 draws the base line, then copies 1 pixel up and right, then
		// 2 pixels left and down.
		if( m_nWidth > 1 )
		{
			// Thicken the line by drawing offset copies, alternating sides
			for( int n = 1; n < m_nWidth; n++ )
				if( n % 2 != 0 )
				{
					g.drawLine( nX1, nY1 - n, nX2, nY2 - n);
					g.drawLine( nX1 + n, nY1, nX2 + n, nY2);
				}
				else
				{
					g.drawLine( nX1 - n, nY1, nX2 - n, nY2);
					g.drawLine( nX1, nY1 + n, nX2, nY2 + n);
				}
			
		}
	}
	
	public DefaultMutableTreeNode makeNode()
	{
		// Coordinates come from getSourceX and its siblings, so a hidden end shows its fallback
		// position or -1.
		DefaultMutableTreeNode tempLinkNode = new DefaultMutableTreeNode("Link: " + this.getSource() + " -> " + this.getDest() );
		tempLinkNode.add( new DefaultMutableTreeNode("Source = " + this.getSourceEntity() + ":" + this.getSource() + " (" + this.getSourceX() + "," + this.getSourceY() + ")"));
		tempLinkNode.add( new DefaultMutableTreeNode("Destination = " + this.getDestEntity() + ":" + this.getDest() + " (" + this.getDestX() + "," + this.getDestY() + ")"));
		for( int n = 0; n < this.m_nCornerCount; n++ )
			tempLinkNode.add(new DefaultMutableTreeNode("Corner = (" + this.m_nXCornerArray[n] + "," + this.m_nYCornerArray[n] + ")"));
		tempLinkNode.add(new DefaultMutableTreeNode("Visable = " + this.m_bVisable ));
		tempLinkNode.add(new DefaultMutableTreeNode("Width = "  + this.m_nWidth ));
		return tempLinkNode;
	}
	
	/**
	 * Corners are appended in path order. Once eight are held, further points are ignored and
	 * false is returned.
	 */
	public boolean addCorner( final int nX, final int nY )
	{
		if( m_nCornerCount >= MAX_CORNERS )
			return false;
		
		m_nXCornerArray[m_nCornerCount] = nX;
		m_nYCornerArray[m_nCornerCount] = nY;
		
		m_nCornerCount++;
		
		return true;
	}
	
	public String getSourceEntity()
	{
		return m_pPortSource.getEntityName();
	}

	public String getDestEntity()
	{
		return m_pPortDest.getEntityName();
	}
	
	public String getSource()
	{
		return m_pPortSource.getPortName();
	}
	
	public String getDest()
	{
		return m_pPortDest.getPortName();
	}
	
	public Port getSourcePort()
	{
		return m_pPortSource;
	}
	
	public Port getDestPort()
	{
		return m_pPortDest;
	}
	
	
}
