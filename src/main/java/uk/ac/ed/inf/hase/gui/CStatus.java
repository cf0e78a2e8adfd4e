package uk.ac.ed.inf.hase.gui;

import javax.swing.JLabel;

import com.dalmetec.console.AStatus;
import com.dalmetec.console.IStatus;

/** 
 * 
 * Class to show the status bar and to be used to provide suggestions to the user
 * As the user hovers over Hase III entities
 *
 */
public class CStatus extends AStatus implements IStatus
{  
	private JLabel m_jlStatus;

	/**
	 * @param jlStatus The label of the status bar that shows the messages
	 */
	public CStatus(JLabel jlStatus)
	{
		m_jlStatus = jlStatus;
	}

	public void status(String szOutput)
	{
		m_jlStatus.setText(szOutput);
	}

	public void clear()
	{
		// A space keeps the height of the status bar
		m_jlStatus.setText(" ");
	}
}
