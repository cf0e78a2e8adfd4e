/*
 * Gives tabs a clickable close icon: every tab except the first is widened, its label shifted, and
 * a 16x16 close image painted after its text. Each paint records the icon's box in
 * m_listCloseButtons at the tab's index. testTabClose matches a mouse position against those
 * boxes, so hit-testing reflects only the layout from the last paint.
 */
package uk.ac.ed.inf.hase.gui;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

class HTabbedPaneUI extends BasicTabbedPaneUI
{
	/**
	 * Set true by layoutLabel and read by paintTab and testTabClose; while it is false, no icon is
	 * painted or hit.
	 */
	boolean m_bShowX;
	ImageIcon m_imgClose = new ImageIcon( getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/toolbaricons/miniclose.png") );

	private class vec4
	{
		public int x1,x2;
		public int y1,y2;		
	}
	
	/**
	 * Indexed by tab; entry 0 keeps zeroed bounds, which the strict comparisons in testTabClose
	 * can never match.
	 */
	ArrayList<vec4> m_listCloseButtons;

	public static ComponentUI createUI(JComponent c)
	{
    	return new HTabbedPaneUI();
	}

	protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics)
	{
	    // Room for the 16-pixel icon plus 10 pixels of gap, e.g. a base width of 80 becomes 106.
	    return super.calculateTabWidth(tabPlacement, tabIndex, metrics)+16+10;
	}

	protected void layoutLabel(int tabPlacement,
	                           FontMetrics metrics,
	                           int tabIndex,
	                           java.lang.String title,
	                           Icon icon,
	                           Rectangle tabRect,
	                           Rectangle iconRect,
	                           Rectangle textRect,
	                           boolean isSelected)
	{
    	super.layoutLabel(tabPlacement, metrics, tabIndex, title, icon, tabRect, iconRect, textRect, isSelected);

    	m_bShowX = true;

 		if (tabIndex!=0)
 				textRect.x = tabRect.x+13;
	}

	protected void paintTab(Graphics g, int tabPlacement,
	                        Rectangle[] rects,
	                        int tabIndex,
	                        Rectangle iconRect,
	                        Rectangle textRect)
	{
	    super.paintTab(g, tabPlacement, rects, tabIndex, iconRect, textRect);

		int[] nXs = new int[3];
		int[] nYs = new int[3];

		nXs[0] = rects[tabIndex].x+1;
		nYs[0] = rects[tabIndex].y;
		nXs[1] = rects[tabIndex].x+10;
		nYs[1] = rects[tabIndex].y;
		nXs[2] = rects[tabIndex].x+1;
		nYs[2] = rects[tabIndex].y+10;

		if ((m_bShowX)&&(tabIndex!=0))
		{
			m_imgClose.paintIcon(tabPane, g, textRect.x+textRect.width+5, textRect.y);
		}

		while (m_listCloseButtons.size()<=tabIndex)
		{
			vec4 v = new vec4();
			m_listCloseButtons.add(v);
		}

		if (tabIndex!=0)
		{
			m_listCloseButtons.get(tabIndex).x1 = textRect.x+textRect.width+5;
			// E.g. text at x 40 with width 50 gives a box from x 95 to 111, and from the text top
			// to 16 below it.
			m_listCloseButtons.get(tabIndex).x2 = textRect.x+textRect.width+5+16;
			m_listCloseButtons.get(tabIndex).y1 = textRect.y;
			m_listCloseButtons.get(tabIndex).y2 = textRect.y+16;
		}
	}


	public int testTabClose(MouseEvent evt)
	{
		for (int n=0;n<m_listCloseButtons.size();n++)
		{
			// Bounds are exclusive, so a click on the box edge misses; the first matching index
			// wins, and -1 means no icon was hit.
			if ((m_bShowX)&&(evt.getX() >m_listCloseButtons.get(n).x1)&&(evt.getX()<m_listCloseButtons.get(n).x2))
				if ((evt.getY()>m_listCloseButtons.get(n).y1)&&(evt.getY()<m_listCloseButtons.get(n).y2))
					return n;
		}

		return -1;
	}


	public HTabbedPaneUI()
	{
		// Scaled to 16x16 to match the box size that paintTab records.
		m_imgClose.setImage(m_imgClose.getImage().getScaledInstance(16, 16, java.awt.Image.SCALE_DEFAULT));
		m_listCloseButtons = new ArrayList<vec4>();
	}

}
