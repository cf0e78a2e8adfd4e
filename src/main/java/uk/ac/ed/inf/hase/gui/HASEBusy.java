package uk.ac.ed.inf.hase.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.Timer;

/** 
 * Turning wheel of icons to show that HASE is busy
 *
 */
public class HASEBusy extends JDialog
{
	private static final long serialVersionUID = -7695742938858420807L;

	/**
	 * The busy icons to use
	 */
	private ImageIcon[] m_imgIconArray;
	
	/**
	 * Internal variables
	 */
	private Timer m_timeTimer;
	private int m_nFrame = 0;
	
	/**
	 * Static global for the wheel
	 */
	private static HASEBusy m_pHASEBusy;
	
	/**
	 * Show the busy wheel
	 * @param parent - The parent Frame
	 */
	public static void showBusy( Frame parent )
	{
		m_pHASEBusy = new HASEBusy(parent);
		m_pHASEBusy.setVisible(true);	
	}
	
	/**
	 * Hide the busy wheel
	 */
	public static void hideBusy()
	{
		m_pHASEBusy.m_timeTimer.stop();
		m_pHASEBusy.setVisible(false);
		m_pHASEBusy.dispose();
	}
	
	/**
	 * Constructor
	 * @param parent - The parent Frame
	 */
	public HASEBusy(Frame parent)
	{
		// The dialog is non-modal, so showBusy returns straight away.
		super(parent, false);
		
		//Load bitmaps
		m_imgIconArray = new ImageIcon[5];
		m_imgIconArray[0] = new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/busyicons/red.png"));
		m_imgIconArray[1] = new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/busyicons/yellow.png"));
		m_imgIconArray[2] = new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/busyicons/green.png"));
		m_imgIconArray[3] = new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/busyicons/darkblue.png"));
		m_imgIconArray[4] = new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/busyicons/lightblue.png"));
				
		// initComponents creates jLabel1 and packs the dialog. It has to run before the timer
		// ticks and before center reads the size.
		initComponents();
		
		//Setup Timer
		m_timeTimer=new Timer(1000, new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                updateBusy();
            }
        });
		m_timeTimer.start();
		
		center();
	}

	/**
	 * Update the wheel icon
	 */
	private void updateBusy()
	{
		// Post-increment shows the current frame and then advances. The reset keeps the index
		// within 0..4.
		jLabel1.setIcon(m_imgIconArray[m_nFrame++]);		
		jLabel1.updateUI();		
			
		if(m_nFrame > 4)
			m_nFrame = 0;
	}
	
	/**
	 * Center the Busy dialog box on the screen
	 *
	 */
	private void center()
    {
    	setLocationByPlatform(false);
    	
    	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    	int w = this.getSize().width;
    	int h = this.getSize().height;
    	// For example, a 1920x1080 screen and a 200x50 dialog give a location of (860, 515).
    	int x = (dim.width-w)/2;
    	int y = (dim.height-h)/2;
    	this.setLocation(x, y);
    }
    	
    private void initComponents()
    {

        jLabel1 = new JLabel();

        // Closing this dialog exits the whole application.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                System.exit(0);
            }
        });

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/busyicons/darkblue.png")));
        jLabel1.setText("Loading Please Wait");
        getContentPane().add(jLabel1, java.awt.BorderLayout.CENTER);

        pack();
    }

    // Variables declaration - do not modify
    private JLabel jLabel1;
    // End of variables declaration
}
