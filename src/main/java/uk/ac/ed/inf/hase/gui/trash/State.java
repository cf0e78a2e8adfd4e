/*
 * Pairs a named state with the image that represents it. draw paints the image at coordinates
 * chosen by the caller, and makeNode describes the state as a tree node using the image's
 * description. Both fields are final, so a State never changes after construction.
 */
package uk.ac.ed.inf.hase.gui.trash;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class State
{
	private final ImageIcon    m_imgIcon;
	private final String       m_szStateName;
	
	public State( ImageIcon imgStateImage, String szStateName )
	{
		this.m_imgIcon = imgStateImage;
		m_szStateName      = szStateName;
	}
	
	public String getStateName()
	{
		return m_szStateName;
	}
	
	public ImageIcon getImage()
	{
		return m_imgIcon;
	}
	
	public void draw( Graphics g, Component  c, final int nX, final int nY  )
	{
		m_imgIcon.paintIcon( c, g , nX, nY);
	}
	
	public DefaultMutableTreeNode makeNode()
	{
		DefaultMutableTreeNode tempLinkNode = new DefaultMutableTreeNode("State: " + m_szStateName);
		// If the image has no description, the concatenation shows "null".
		tempLinkNode.add( new DefaultMutableTreeNode("Image = " + this.m_imgIcon.getDescription()) );
		
		return tempLinkNode;
	}
}
