/*
 * Represents a connection point on an Entity. It caches an icon position for drawing and a link
 * position where Link lines attach. The side-and-offset constructor puts the port on one side of
 * the entity's icon, registers itself as its HPort's m_pReferance and writes its relative position
 * back to the HPort. The x,y constructor places the port at an offset from the entity's origin
 * with the link point at the icon's centre, and has no HPort. Positions are cached, so rePosition
 * must be called after the entity moves, and visibility always follows the entity.
 */
package uk.ac.ed.inf.hase.gui.trash;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

import uk.ac.ed.inf.hase.engine.HPort;
import uk.ac.ed.inf.hase.engine.util.HPoint;

public class Port
{
	/**
	 * Sides for the side-and-offset layout. sideToString reports any value other than the first
	 * three as RIGHT.
	 */
	public static final int              TOP             = 0;
	public static final int              BOTTOM          = 1;
	public static final int              LEFT            = 2;
	public static final int              RIGHT           = 3;

	private int                          m_nIconX;
	private int                          m_nIconY;
	private int                          m_nLinkX;
	private int                          m_nLinkY;
	private String                       m_szPortName;
	private Entity                       m_pEntity;
	private ImageIcon                    m_imgIcon;
	private int                          m_nSide;
	private int                          m_nOffset;
	private int                          m_nXOffset;
	private int                          m_nYOffset;
	
	private Link                         m_pLink;
	
	private boolean                      m_bLegacy;
	
	public HPort m_pHPort;
	
	public Port( final String        szPortName,
							 final Entity        pEntity,
							 final ImageIcon         imgIcon,
							 final int           nOffset,
							 final int           nSide,
							 final HPort pHPort )
	{
		// The back-reference is set first, and it is how Link and getLinkX/Y get from an HPort to
		// its Port. A null pHPort throws here.
		pHPort.m_pReferance = this;
		m_bLegacy       = true;
		m_szPortName    = szPortName;
		m_pEntity       = pEntity;
		m_nSide         = nSide;
		m_imgIcon        = imgIcon;
		m_nOffset       = nOffset;
		m_pHPort = pHPort;
			
		m_pLink = null;
		
		this.rePosition();
	}
	
	public Port( String szPortName,
							 Entity      pEntity, 
							 int         nX,
							 int         nY,
							 ImageIcon        imgIcon)
	{
		m_bLegacy       = false;
		m_szPortName = szPortName;
		m_pEntity   = pEntity;
		m_nXOffset  = nX;
		m_nYOffset  = nY;
		m_imgIcon    = imgIcon;
		m_pLink = null;
		
		this.rePosition();
	}
		
	
	public Port isClicked(int nX, int nY)
	{
		if( isVisable() == false)
			return null;
			
		// Hits use the same edge-exclusive test as Label, with the size taken from the port icon.
		if( nX > m_nIconX && nY > m_nIconY && nX < (m_imgIcon.getIconWidth() + m_nIconX) && nY < (m_imgIcon.getIconHeight() + m_nIconY))
			return this;
		
		return null;
	}
	
	public void setLink( Link pLink )
	{
		m_pLink = pLink;
	}
	
	public Link getLink()
	{
		return m_pLink;
	}
	
	/* Accessors */
	public String getPortName()
	{
		return m_szPortName;
	}
	public String getEntityName()
	{
		return m_pEntity.getName();
	}
	public int    getLinkX()
	{
		// A hidden port whose child port belongs to a visible entity returns that child's link X.
		// The recursive call then stops at the child's own cached value.
		if( isVisable())
			return m_nLinkX;

		// When hidden, the position is taken from a visible child port first, then a visible
		// parent port. Otherwise, or for a port built from offsets, which has no HPort, it is -1,
		// which Link.isVisable treats as unattached.
		if( m_pHPort == null )
			return -1;
		
		if( m_pHPort.getChildPort() != null && m_pHPort.getChildPort().m_pReferance != null && ((Port)m_pHPort.getChildPort().m_pReferance).isVisable() )
		{
			return ((Port)m_pHPort.getChildPort().m_pReferance).getLinkX();
		}
		
		if( m_pHPort.getParentPort() != null && m_pHPort.getParentPort().m_pReferance != null && ((Port)m_pHPort.getParentPort().m_pReferance).isVisable() )
		{
			return ((Port)m_pHPort.getParentPort().m_pReferance).getLinkX();
		}
		
		return -1;
	}
	public int    getLinkY()
	{
		if( isVisable())
			return m_nLinkY;
		
		if( m_pHPort == null )
			return -1;
		
		if( m_pHPort.getChildPort() != null && m_pHPort.getChildPort().m_pReferance != null && ((Port)m_pHPort.getChildPort().m_pReferance).isVisable() )
		{
			return ((Port)m_pHPort.getChildPort().m_pReferance).getLinkY();
		}
		
		if( m_pHPort.getParentPort() != null && m_pHPort.getParentPort().m_pReferance != null && ((Port)m_pHPort.getParentPort().m_pReferance).isVisable() )
		{
			return ((Port)m_pHPort.getParentPort().m_pReferance).getLinkY();
		}
		
		return -1;
	}

	/* Change the location (Only x,y) use after moving entity */
	public void rePosition()
	{
		m_nIconX = m_pEntity.getX();
		m_nIconY = m_pEntity.getY();
		
		m_nLinkX = m_pEntity.getX();
		m_nLinkY = m_pEntity.getY();
		
		if( m_bLegacy == true )
		{
			if( m_nSide == TOP )
			{
				// Entity at (100,50), offset 20, port icon 10x8: the icon goes to (115,42),
				// centred on the offset directly above the entity, and the link point to (120,42),
				// the icon's top edge.
				m_nIconX += m_nOffset - m_imgIcon.getIconWidth()  / 2;
				m_nLinkX += m_nOffset;
				m_nIconY -= m_imgIcon.getIconHeight();
				m_nLinkY -= m_imgIcon.getIconHeight();
			}
			else if( m_nSide == BOTTOM )
			{
				// The icon sits just below the entity's icon, and the link point is at the port
				// icon's bottom edge.
				m_nIconX += m_nOffset - m_imgIcon.getIconWidth()  / 2;
				m_nLinkX += m_nOffset; 
				m_nIconY +=  m_pEntity.getIcon().getIconHeight();
				m_nLinkY +=  m_pEntity.getIcon().getIconHeight() ;
				m_nLinkY += m_imgIcon.getIconHeight();
			}
			else if( m_nSide == LEFT )
			{
				// The icon sits just left of the entity, and the link point is at the port icon's
				// left edge.
				m_nIconX -= m_imgIcon.getIconWidth();
				m_nLinkX -= m_imgIcon.getIconWidth();
				m_nIconY +=  m_nOffset - m_imgIcon.getIconHeight() / 2;
				m_nLinkY +=  m_nOffset;
			}
			else if( m_nSide == RIGHT )
			{
				// The icon sits just right of the entity's icon, and the link point is at the port
				// icon's right edge.
				m_nIconX += m_pEntity.getIcon().getIconWidth();
				m_nLinkX += m_pEntity.getIcon().getIconWidth() ;
				m_nLinkX += m_imgIcon.getIconWidth();
				m_nIconY +=  m_nOffset - m_imgIcon.getIconHeight() / 2;
				m_nLinkY +=  m_nOffset;
			}
		
			// Stores the icon's top-left relative to the entity, with z set to 0.
			m_pHPort.setPosition( new HPoint( m_nIconX - m_pEntity.getX(), m_nIconY - m_pEntity.getY(), 0 ));
		}
		else
		{
			m_nIconX += m_nXOffset;
			m_nIconY += m_nYOffset;
			
			// Entity at (100,50), offset (5,5), icon 10x8: the icon goes to (105,55) and the link
			// point to (110,59).
			m_nLinkX  = m_nIconX+  m_imgIcon.getIconWidth()  / 2;
			m_nLinkY  = m_nIconY+  m_imgIcon.getIconHeight() / 2;
		}		
	}

	/* If the parent is visable then this is visable */
	public boolean isVisable()
	{
		return m_pEntity.isVisable();
	}
	
	public void draw( Graphics g, Component c )
	{
		if( m_pEntity.isVisable() )
		{
			m_imgIcon.paintIcon( c, g, m_nIconX, m_nIconY);
		}
	}
	
	private String sideToString( final int nSide ) {
		if ( nSide == TOP ) {
			return "TOP";
		} else if ( nSide == BOTTOM ) {
			return "BOTTOM";
		} else if ( nSide == LEFT ) {
			return "LEFT";
		}
		return "RIGHT";
	}
	public DefaultMutableTreeNode makeNode()
	{
		DefaultMutableTreeNode tempLinkNode = new DefaultMutableTreeNode("Port: " + this.getPortName() );
		tempLinkNode.add( new DefaultMutableTreeNode("Offset = " + this.m_nOffset));
		tempLinkNode.add( new DefaultMutableTreeNode("Side = " + this.sideToString(m_nSide) ));
		tempLinkNode.add( new DefaultMutableTreeNode("Position = " + this.m_nIconX + "," + this.m_nIconY));
		// A port built from offsets has no HPort to report.
		if( m_pHPort != null )
		{
			// Reports the HPort's own displayed flag, which can differ from isVisable, since
			// isVisable follows the entity.
			tempLinkNode.add( new DefaultMutableTreeNode("Visable = " + (m_pHPort.getDisplayed() ? "true" : "false" )));
			tempLinkNode.add( new DefaultMutableTreeNode("Image = " + m_pHPort.getIconName() ));
		}
		
		if( m_pLink != null )
		{
			tempLinkNode.add( m_pLink.makeNode() );
		}
		
		
		return tempLinkNode;
	}
}
