/*
 * Holds one piece of text, or an image, that is drawn on a canvas and can be clicked. If the label
 * has no entity, its coordinates are absolute. If it has one, they are offsets from the entity's
 * position. draw both paints the label and records the width and height that isClicked uses for
 * hit testing, so clicks only register after the first draw. A value passed to setEndFrameValue is
 * held back and swapped in just after the next draw paints the current value.
 */
package uk.ac.ed.inf.hase.gui.trash;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;

public class Label
{
	private ImageIcon m_imgDefaultImage;
	
	/**
	 * Only setImageDefault sets this. draw then paints the image instead of text, and only for
	 * labels that have an entity.
	 */
	private boolean m_bIconType;
	private Component m_pComponent;
	
	public String szName;
	public String szValue;
	/**
	 * szDelayedValue is the value to show from the next frame on, and bEndFrameDraw marks it as
	 * pending until draw swaps it in.
	 */
	public String szDelayedValue;
	
	public Entity     m_pEntity;
	private int       m_nX;
	private int       m_nY;
	/**
	 * Written only by draw: 13 pixels high, and text width is estimated at 7 pixels per character.
	 * Both stay 0 until then.
	 */
	private int       m_nWidth;
	private int       m_nHeight;
	boolean           bEndFrameDraw;
	
	private   boolean          m_bDisplayParamName;
	
	public Label( final Entity      pEntity,
				  final String      szName,
				  final String      szValue,
				  final int         nX,
				  final int         nY)
	{
		this.m_pEntity  = pEntity;
		this.szName     = szName;
		this.szValue    = szValue;
		this.m_nX       = nX;
		this.m_nY       = nY;
		this.bEndFrameDraw = false;
		this.m_bIconType = false;
		this.m_pComponent = null;
		this.m_imgDefaultImage = null;
		this.m_bDisplayParamName = false;
	}
	
	public String getName()
	{
		return szName;
	}
	
	/**
	 * Width and height are set only by draw, so before the first draw the box is empty and nothing
	 * hits. Edges are excluded. As in draw, the box is offset by the entity's position.
	 */
	public Label isClicked( int nX, int nY )
	{
		// A label on a hidden entity never hits, even when draw still paints it because the
		// parameter name is shown.
		if( m_pEntity != null && m_pEntity.isVisable() == false )
			return null;
		
		if( m_pEntity != null )
		{
			nX -= m_pEntity.getX();
			nY -= m_pEntity.getY();
		}
		
		// With m_nX 10 and width 21 (a three-character value), only x from 11 to 30 hits.
		if( nX > m_nX && nY > m_nY && nX < (m_nWidth + m_nX) && nY < (m_nHeight + m_nY))
			return this;
		
		return null;
	}
	
	public void displayParamName( boolean bDisplayParamName )
	{
		m_bDisplayParamName = bDisplayParamName;
	}
	
	public int getX()
	{
		return m_nX;
	}
	public int getY()
	{
		return m_nY;
	}
	
	public void setEndFrameValue( final String szValue )
	{
		// Underscores become spaces, but unlike setValue, "0x" is kept.
		this.szDelayedValue = szValue.replace('_', ' ');
		bEndFrameDraw = true;
	}
	
	public void setValue( String szValue )
	{
		szValue = szValue.replace('_', ' ');
		// replaceAll takes a regex, but "0x" holds no special characters, so every occurrence is
		// removed wherever it appears: "0x1F_0x2A" becomes "1F 2A".
		szValue = szValue.replaceAll("0x", "");
		this.szValue = szValue;
	}
	
	public void setValue( final ImageIcon imgIcon )
	{
		// This only replaces the image and does not switch to icon mode, so the image is drawn
		// only once setImageDefault has been called.
		m_imgDefaultImage = imgIcon;
	}
	
	public void setImageDefault( final ImageIcon  imgIcon )
	{
		m_imgDefaultImage = imgIcon;
		m_bIconType = true;
	}
	
	public ImageIcon getDefault()
	{
			return m_imgDefaultImage;
	}

	public boolean isIcon()
	{
		return m_bIconType;
	}
	
	public void draw( Graphics g )
	{
		// With no entity, the text is drawn at absolute coordinates. The baseline is 13 below
		// m_nY, so the text's top sits near m_nY.
		if( m_pEntity == null)
		{
			g.setColor(Color.BLACK);
			if( m_bDisplayParamName )
				g.drawString(this.szName + " " + this.szValue  , m_nX,m_nY + 13); 
			else
				g.drawString( this.szValue  , m_nX,m_nY + 13); 

			// The swap comes after painting, so this frame shows the old value and the delayed
			// value appears from the next draw on.
			if( bEndFrameDraw )
			{
				bEndFrameDraw = false;
				this.szValue = this.szDelayedValue;
			}
			m_nHeight = 13;
			// The width is taken from the value after any swap. "1F 2A" is 5 characters, which
			// gives 35 pixels.
			m_nWidth  = szValue.length() * 7; 
		}
		
		// With an entity, the label is drawn while its entity is visible, or always when the
		// parameter name is on. Labels without an entity were handled above and skip this block.
		if( (m_pEntity != null && m_bDisplayParamName) | (m_pEntity != null && m_pEntity.isVisable()))
		{
			if( m_bIconType == false )
			{
				g.setColor(Color.BLACK);
				if( m_bDisplayParamName )
					g.drawString(this.szName + " " + this.szValue  , m_nX + m_pEntity.getX() ,m_nY + 13 + m_pEntity.getY()); 
				else
					g.drawString( this.szValue  , m_nX + m_pEntity.getX() ,m_nY + 13 + m_pEntity.getY()); 

				if( bEndFrameDraw )
				{
					bEndFrameDraw = false;
					this.szValue = this.szDelayedValue;
				}
				m_nHeight = 13;
				m_nWidth  = szValue.length() * 7; 
			}
			else
			{
				// Icons have no baseline offset, so their top-left sits at the position. A pending
				// delayed value is not swapped in on this path.
				m_imgDefaultImage.paintIcon(m_pComponent, g, m_nX +  m_pEntity.getX(), m_nY + m_pEntity.getY()); 
				m_nHeight = m_imgDefaultImage.getIconHeight();
				m_nWidth  = m_imgDefaultImage.getIconWidth(); 
			}				
		}		
	}
}
