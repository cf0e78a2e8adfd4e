package uk.ac.ed.inf.hase.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/** 
 * Replacement tabbed pane UI
 *
 */
public class HASETabbedPaneUI extends BasicTabbedPaneUI
{
			
	/**
	 * A flag to indicate if the tab should show an x to allow the user to close that tab 
	 */
	boolean m_bShowX;
	
	/**
	 * A close icon image
	 */
	ImageIcon  m_imgClose = new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/toolbaricons/miniclose.png") );			
	
	/**
	 * A list of close button positions for each tab 
	 */
	ArrayList<vec4> m_listCloseButtons;
	
	/**
	 * Class to store the button information 
	 */
	private class vec4
	{
		public int x1;
		public int y1;
		public int x2;
		public int y2;
		public boolean bShowX;
	}
	
	/**
	 * Create the Tabbed Pane Replacement UI
	 * @param c - The component to display the tabs
	 * @return The UI
	 */
 	public static ComponentUI createUI(JComponent c)
    {
        // Each pane gets its own instance, because the instance holds per-pane close-box state.
        return new HASETabbedPaneUI();
    }
    
	/**
	 * Calculate the size of a tab 
	 */ 	
    protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics)
    {    	
        // The extra 16 pixels make room for the 16x16 close icon.
        return super.calculateTabWidth(tabPlacement, tabIndex, metrics)+16;
    }
    
    /**
	 * Layout the label and place the x button on the right 
	 */ 

    protected void layoutLabel(int tabPlacement, FontMetrics metrics, int tabIndex, 
	                   String title, Icon icon, Rectangle tabRect, Rectangle iconRect, Rectangle textRect, boolean isSelected)
    {
    	super.layoutLabel(tabPlacement, metrics, tabIndex, 
                   title, icon, tabRect, iconRect, textRect, isSelected);
    	  
    	// These four titles, compared ignoring case, never show a close button.
    	if(!(title.equalsIgnoreCase("Project View")||
    		title.equalsIgnoreCase("Trace meta data")||
    		title.equalsIgnoreCase("Design Flow")||
    		title.equalsIgnoreCase("Trace")))
    	
    	{
    		m_bShowX = true;
    		// The text starts 13 pixels from the tab's left edge.
    		textRect.x = tabRect.x +13;
    	}
    	else
    	{
    		m_bShowX = false;
    	}
    	
    }

    /**
	 * Paint the tab 
	 */ 
    protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, 
	 Rectangle iconRect, Rectangle textRect)
    {
    	// super.paintTab calls layoutLabel for this tab, which sets m_bShowX before the checks
    	// below.
    	super.paintTab(g,tabPlacement,rects,tabIndex,iconRect,textRect);
    	
    	//Paint the tab corner
		int []nXs = new int[3];
		int []nYs = new int[3];
		
		// Fills the tab's top-left corner with a right triangle whose legs are 9 pixels long.
		nXs[0] = rects[tabIndex].x +1;
		nYs[0] = rects[tabIndex].y ;
		nXs[1] = rects[tabIndex].x +10;
		nYs[1] = rects[tabIndex].y;		
		nXs[2] = rects[tabIndex].x+1;
		nYs[2] = rects[tabIndex].y +10;
				
		g.setColor(new Color(238,238,238));
		g.fillPolygon(nXs,nYs,3);
    	
    	//Paint the x button
    	if(m_bShowX)
        	m_imgClose.paintIcon(tabPane, g, textRect.x + textRect.width+5, textRect.y);
    	
		//Store this close area if not already stored
		while (m_listCloseButtons.size() <= tabIndex)
			m_listCloseButtons.add(new vec4());

		//Record the positions of close button
		m_listCloseButtons.get(tabIndex).x1 = textRect.x + textRect.width+5;
    	// The 16x16 box starts 5 pixels right of the text, matching the scaled icon and the width
    	// added in calculateTabWidth.
    	m_listCloseButtons.get(tabIndex).x2 = textRect.x+textRect.width+5+16;
    	m_listCloseButtons.get(tabIndex).y1 = textRect.y;
    	m_listCloseButtons.get(tabIndex).y2 = textRect.y+16;
    	// Each tab keeps its own flag, since m_bShowX holds only the last painted tab's
    	m_listCloseButtons.get(tabIndex).bShowX = m_bShowX;
    	
    	//Draw the button
    	if(m_bShowX)
    		g.drawRect(m_listCloseButtons.get(tabIndex).x1,m_listCloseButtons.get(tabIndex).y1,
    				m_listCloseButtons.get(tabIndex).x2-m_listCloseButtons.get(tabIndex).x1,
    				m_listCloseButtons.get(tabIndex).y2-m_listCloseButtons.get(tabIndex).y1);
	        			
    }
    
    /**
     * Returns the index of the first tab showing a close box that strictly contains the point,
     * excluding the edges, or -1.
     */
    public int testTabClose(MouseEvent evt)
    {
    	for(int n=0;n<m_listCloseButtons.size();n++)
    		if(m_listCloseButtons.get(n).bShowX && evt.getX() > m_listCloseButtons.get(n).x1 && 
    				evt.getX() < m_listCloseButtons.get(n).x2 &&
    				evt.getY() > m_listCloseButtons.get(n).y1 && 
    				evt.getY() < m_listCloseButtons.get(n).y2)
    			return n;
    		
    	return -1;
    }
    
    /**
     * Constructor
     */
	public HASETabbedPaneUI()
	{
		// Scaled to 16x16 so the painted icon matches the recorded close box.
		m_imgClose.setImage(m_imgClose.getImage().getScaledInstance(16, 16, Image.SCALE_DEFAULT) );
		m_listCloseButtons = new ArrayList<vec4>();
	}
}
