package uk.ac.ed.inf.hase.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

/**
 * This class provides a container for all views in the container panel 
 * This is used if a window is undocked
 *
 */
public class CContainer extends JPanel
{

	private static final long serialVersionUID = -106857369082793170L;
	
	JPanel m_jPanel;
	JSplitPane m_jSplit;
	JCheckBoxMenuItem m_jMenuItem;
	boolean m_bOrder;
	
	/**
	 * Set the title of the container
	 * @param szTitle - The title of the container
	 */
	public CContainer(String szTitle)
	{
		// initComponents creates m_jlTitle, so it has to run before the title is set.
		initComponents();
		
		// The leading space keeps the title text off the panel's left edge.
		m_jlTitle.setText(" "+szTitle);
	}
	
	/**
	 * Set the home of the panel so that it can be redocked into the correct location
	 * @param jPanel - The home panel of this dockable window
	 * @param jSplit - the container panel that contains this panel
	 * @param bOrder - the order of windows in the split panel (i.e. this panel is the first component) 
	 * @param jMenuItem - The view tick box item that represents this panel on the View menu (as panels are reusable)
	 */
	public void setHome(JPanel jPanel, JSplitPane jSplit, boolean bOrder, JCheckBoxMenuItem jMenuItem)
	{
		// setHome must be called before the close button is used, because the close handler reads
		// all four of these fields.
		m_jSplit = jSplit;
		m_jPanel = jPanel;
		m_bOrder = bOrder;
		m_jMenuItem = jMenuItem;
	}
	
	
	
	/* 
	 * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        jPanel1 = new JPanel();
        m_jlTitle = new JLabel();
        m_jbClose = new JButton();

        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        m_jlTitle.setText("jLabel1");
        jPanel1.add(m_jlTitle, BorderLayout.CENTER);

        m_jbClose.setForeground(UIManager.getDefaults().getColor("Panel.background"));
        m_jbClose.setIcon(new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/toolbaricons/miniclose.png")));
        m_jbClose.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        m_jbClose.setBorderPainted(false);
        m_jbClose.setContentAreaFilled(false);
        m_jbClose.setDefaultCapable(false);
        m_jbClose.setFocusPainted(false);
        m_jbClose.setFocusable(false);
        m_jbClose.setIconTextGap(0);
        m_jbClose.setMargin(new Insets(1, 1, 1, 1));
        // The fixed 20x20 size stops the button from stretching in the EAST slot.
        m_jbClose.setMaximumSize(new Dimension(20, 20));
        m_jbClose.setMinimumSize(new Dimension(20, 20));
        m_jbClose.setPreferredSize(new Dimension(20, 20));
        m_jbClose.setVerifyInputWhenFocusTarget(false);
        m_jbClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                m_jbCloseActionPerformed(evt);
            }
        });
        jPanel1.add(m_jbClose, BorderLayout.EAST);

        add(jPanel1, BorderLayout.NORTH);
    }

    private void m_jbCloseActionPerformed(ActionEvent evt)
    {
    	// Redock the panel
		if(this.getParent() != m_jPanel)
		{
			// When undocked, the fourth ancestor of this panel is hidden before the panel goes
			// back home. Adding a Swing component to m_jPanel also removes it from its current
			// parent.
			this.getParent().getParent().getParent().getParent().setVisible(false);
			m_jPanel.add(this);
		}		
				
		//Hide the component
		if(m_bOrder)
		{
			// The int overload takes pixels, so 0 collapses the first component. With m_bOrder
			// true, that first component is this panel.
			m_jSplit.setDividerLocation(0);
			// Untick the View menu item so the menu matches the hidden panel.
			m_jMenuItem.setSelected(false);
		}
		else
		{
			// The double overload takes a proportion, so 1.0 moves the divider to the far end and
			// hides the second component.
			m_jSplit.setDividerLocation(1.0);
			m_jMenuItem.setSelected(false);
		}    	        
    	
    }

    // Variables declaration - do not modify                     
    private JButton m_jbClose;
    private JLabel m_jlTitle;
    private JPanel jPanel1;
    // End of variables declaration                   

}
