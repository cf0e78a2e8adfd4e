/*
 * Shows a modal message dialog whose icon and buttons depend on a mode code, and returns which
 * button was pressed. showHaseDialogBox builds a fresh dialog and keeps it in a static field so
 * killHaseDialogBox can dismiss it from elsewhere. It then blocks in showOpenDialog. Each button
 * writes its answer code into m_nReturnValue and hides the dialog, which releases that wait.
 */
package uk.ac.ed.inf.hase.gui;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class HaseDialogBox extends javax.swing.JDialog
{
	/**
	 * Mode codes, read only by the constructor's switch to pick the icon and buttons; any other
	 * value except 128 gets no buttons.
	 */
	static final int ERROR = 0x00;
	static final int CONFIRM = 0x01;
	static final int INFORMATION = 0x02;
	static final int WARNING = 0x03;
	static final int ABOUT = 0x04;
	static final int WARNING_NI = 0x05;
	static final int FORCE_COMFIRM = 0x06;

	/**
	 * Answer codes written by the buttons; none equals 0, the value left when the window is closed
	 * or killed.
	 */
	static final int YES = 0x0A;
	static final int NO = 0x0B;
	static final int OK = 0x0C;
	static final int CANCEL = 0x0D;
	static final int ABORTNOW = 0x0E;

	public static boolean g_bAnimationWariningShown = false;


	//========================================================================
	//========================================================================
	// Variable stuff
	//========================================================================
	//========================================================================
	private static final long serialVersionUID = 3929129329267532043L;

	/**
	 * Starts at 0 and stays there if the dialog is closed from the title bar, so callers get a
	 * value that matches no answer code.
	 */
	public int m_nReturnValue;

	JButton jYes;
	JButton jNo;
	JButton jOK;
	JButton jCancel;
	JButton jAbort;
	JButton jForce;


	private int showOpenDialog()
	{
		// Blocks here until a button hides the modal dialog, so the value read next is the user's
		// choice. The hidden dialog's window is then released.
		setVisible(true);
		dispose();
		return m_nReturnValue;
	}

	/**
	 * Holds only the latest dialog; opening another replaces it, so killHaseDialogBox reaches just
	 * the most recent one.
	 */
	static HaseDialogBox pHaseDialogBox;
	
	public static int showHaseDialogBox(java.awt.Frame parent, int nMode, String szMessage)
	{
		pHaseDialogBox = new HaseDialogBox(parent, nMode, szMessage);
		return pHaseDialogBox.showOpenDialog();
	}
	
	public static void killHaseDialogBox()
	{
		if (pHaseDialogBox != null)
		{
			pHaseDialogBox.setVisible(false);
			// A dismissed dialog reports 0 rather than any button's code.
			pHaseDialogBox.m_nReturnValue = 0;
		}
	}

	private HaseDialogBox(java.awt.Frame parent, int nMode, String szMessage)
	{
		// true makes the dialog modal, which lets setVisible(true) in showOpenDialog block until a
		// button hides it.
		super(parent, true);

		// Must run first, since it creates the labels and the button panel used below.
		initComponents();
		setTitle("HASE-III");
		m_jLabelMessage.setText(szMessage);

		jYes = new JButton("Yes");
		jYes.addActionListener
		(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent evt)
				{
					m_nReturnValue = YES;
					setVisible(false);
				}
			}
		);

		jNo = new JButton("No");
		jNo.addActionListener
		(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent evt)
				{
					m_nReturnValue = NO;
					setVisible(false);
				}
			}
		);

		jCancel = new JButton("Cancel");
		jCancel.addActionListener
		(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent evt)
				{
					m_nReturnValue = CANCEL;
					setVisible(false);
				}
			}
		);

		jOK = new JButton("OK");
		jOK.addActionListener
		(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent evt)
				{
					m_nReturnValue = OK;
					setVisible(false);
				}
			}
		);

		jForce = new JButton("Continue");
		jForce.addActionListener
		(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent evt)
				{
					// Continue reports YES, so callers treat it the same as a Yes button.
					m_nReturnValue = YES;
					setVisible(false);
				}
			}
		);

		jAbort = new JButton("Abort");
		jAbort.addActionListener
		(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent evt)
				{
					m_nReturnValue = ABORTNOW;
					setVisible(false);
				}
			}
		);


		switch (nMode)
		{
			// Error dialog
			//---------------------------------
			case ERROR:
				m_jLabelIcon.setIcon(new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/dialogIcons/error.png")));
				m_JButtonPanel.add(jOK);
				break;

			// Comfirm dialog
			//----------------------------------
			case CONFIRM:
				m_jLabelIcon.setIcon(new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/dialogIcons/confirm.png")));
				m_JButtonPanel.add(jYes);
				m_JButtonPanel.add(jNo);
				break;

			// Information
			//---------------------------------
			case INFORMATION:
				m_jLabelIcon.setIcon(new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/dialogIcons/info.png")));
				m_JButtonPanel.add(jOK);
				break;

			// Warning
			//---------------------------------
			case WARNING:
				m_jLabelIcon.setIcon(new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/dialogIcons/warning.png")));
				m_JButtonPanel.add(jYes);
				m_JButtonPanel.add(jNo);
				m_JButtonPanel.add(jCancel);
				break;

			// Warning, not implemented
			//---------------------------------
			case WARNING_NI:
				m_jLabelIcon.setIcon(new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/dialogIcons/warning.png")));
				m_JButtonPanel.add(jOK);
				break;

			// Forced continue or abort
			//---------------------------------
			case FORCE_COMFIRM:
				m_jLabelIcon.setIcon(new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/dialogIcons/warning.png")));
				m_JButtonPanel.add(jForce);
				m_JButtonPanel.add(jAbort);
				break;

			// Simulation
			case 128:
				// Mode 128 offers only Abort, which reports ABORTNOW.
				m_jLabelIcon.setIcon(new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/dialogIcons/info.png")));
				m_JButtonPanel.add(jAbort);
				break;

			// An unknown mode shows the message with no buttons, so only closing the window ends
			// it, returning 0.
			default:
				break;
		}



		// pack runs before center because centering reads the packed size.
		pack();
		center();
	}

	private void center()
	{
		// Turned off so the explicit location set below is not replaced by platform placement.
		setLocationByPlatform(false);

		java.awt.Dimension       dim = java.awt.Toolkit.getDefaultToolkit().getScreenSize();

		int w = this.getSize().width;
		int h = this.getSize().height;

		// E.g. a 1920x1080 screen and a 400x150 dialog give a top-left corner at 760, 465.
		int x = (dim.width-w)/2;
		int y = (dim.height-h)/2;

		setLocation(x, y);

	}

	    private void initComponents()
	    {
        jMessagePanel = new javax.swing.JPanel();
        m_jLabelIcon = new javax.swing.JLabel();
        m_jLabelMessage = new javax.swing.JLabel();
        m_JButtonPanel = new javax.swing.JPanel();

        // Closing the window disposes it, which also ends the modal wait in showOpenDialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        // Placeholder icon and message text; the constructor replaces the text, and each named
        // mode replaces the icon.
        m_jLabelIcon.setIcon(new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/default_ent.png")));
        jMessagePanel.add(m_jLabelIcon);

        m_jLabelMessage.setText("Message");
        jMessagePanel.add(m_jLabelMessage);

        // The content pane's border layout puts the message above the buttons.
        getContentPane().add(jMessagePanel, java.awt.BorderLayout.NORTH);

        getContentPane().add(m_JButtonPanel, java.awt.BorderLayout.SOUTH);

        pack();

	    }

	    // Variables declaration
	    private javax.swing.JPanel jMessagePanel;
	    private javax.swing.JPanel m_JButtonPanel;
	    private javax.swing.JLabel m_jLabelIcon;
	    private javax.swing.JLabel m_jLabelMessage;

	}
