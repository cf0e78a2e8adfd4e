package uk.ac.ed.inf.hase.gui;

import com.dalmetec.console.AConsole;
import com.dalmetec.console.IConsole;

import java.awt.Color;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import uk.ac.ed.inf.hase.engine.IHOutput;

/**
 * Message output device for the HASE III GUI
 */
public class HaseConsole extends AConsole implements IConsole, IHOutput
{
	/**
	 * Wraps a text pane that must sit in a viewport inside a scroll pane; messages are appended
	 * with named styles and errors and warnings are counted.
	 */
	private JTextPane m_jOutputDevice; /**< Output device */
	private int m_nErrors;
	private int m_nWarnings;
	JScrollPane m_pScroll;

	private Hashtable styles = new Hashtable();

	/**
	 * Returns null for an unknown name, which inserts the text with no attributes.
	 */
	private SimpleAttributeSet getStyle(String styleName)
	{
		return (SimpleAttributeSet)styles.get(styleName);
	}

	/**
	 * The three styles differ only in foreground colour: black, blue and red.
	 */
	private void initStyle()
	{
		// here the styles are defined
		// Normal text style
		SimpleAttributeSet style = new SimpleAttributeSet();
		StyleConstants.setFontFamily(style, "Monospaced");
		StyleConstants.setFontSize(style, 11);
		StyleConstants.setBackground(style, Color.white);
		StyleConstants.setForeground(style, Color.black);
		StyleConstants.setBold(style, false);
		StyleConstants.setItalic(style, false);
		styles.put("normal", style);

		// warning message style
		style = new SimpleAttributeSet();
		StyleConstants.setFontFamily(style, "Monospaced");
		StyleConstants.setFontSize(style, 11);
		StyleConstants.setBackground(style, Color.white);
		StyleConstants.setForeground(style, Color.blue);
		StyleConstants.setBold(style, false);
		StyleConstants.setItalic(style, false);
		styles.put("warning", style);

		// Error message style
		style = new SimpleAttributeSet();
		StyleConstants.setFontFamily(style, "Monospaced");
		StyleConstants.setFontSize(style, 11);
		StyleConstants.setBackground(style, Color.white);
		StyleConstants.setForeground(style, Color.red);
		StyleConstants.setBold(style, false);
		StyleConstants.setItalic(style, false);
		styles.put("error", style);

	}

	/**
	 * Constructor
	 * @param jOutputDevice The output device
	 */
	public HaseConsole(JTextPane jOutputDevice)
	{
		initStyle();

		m_jOutputDevice = jOutputDevice;
		// The pane's parent is taken as the viewport and its parent as the scroll pane; any other
		// nesting throws a ClassCastException here.
		m_pScroll = (JScrollPane)jOutputDevice.getParent().getParent();

		m_nErrors = 0;
		m_nWarnings = 0;

		// Starts the console with a fresh timestamp header.
		clear(false);
	}

	/**
	 * Outputs a message
	 * @param szMessage The message to output
	 */
	public void info(String szMessage)
	{
		// add a newline to the output text pane and then write the message
		try
			{
				// The newline goes before the message, so the last line never ends in a newline
				// and the header stays on the first line.
				m_jOutputDevice.getDocument().insertString(m_jOutputDevice.getDocument().getLength(),
													   "\n", getStyle("normal"));

				m_jOutputDevice.getDocument().insertString(m_jOutputDevice.getDocument().getLength(),
													   szMessage, getStyle("normal"));
			}
		catch(javax.swing.text.BadLocationException e)
		{}

		// Moves the caret to the end so the view scrolls to the newest message.
		m_jOutputDevice.setCaretPosition(m_jOutputDevice.getDocument().getLength());

		m_jOutputDevice.repaint();

	}

	/**
	 * Outputs an error message
	 * @param szMessage The message to output
	 */
	public void error(String szMessage)
	{
		// add a newline to the output text pane and then write the message
		try
			{

				m_jOutputDevice.getDocument().insertString(m_jOutputDevice.getDocument().getLength(),
													   "\n", getStyle("normal"));

				m_jOutputDevice.getDocument().insertString(m_jOutputDevice.getDocument().getLength(),
													   "ERROR: "+szMessage, getStyle("error"));
			}
		catch(javax.swing.text.BadLocationException e)
		{}

		// Counts the error even if the insert above failed.
		m_nErrors++;

		m_jOutputDevice.setCaretPosition(m_jOutputDevice.getDocument().getLength());
		m_jOutputDevice.repaint();

	}

	/**
	 * Outputs an warning message
	 * @param szMessage The message to output
	 */
	public void warning(String szMessage)
	{
		// add a newline to the output text pane and then write the message
		try
			{

				m_jOutputDevice.getDocument().insertString(m_jOutputDevice.getDocument().getLength(),
													   "\n", getStyle("normal"));

				m_jOutputDevice.getDocument().insertString(m_jOutputDevice.getDocument().getLength(),
													   "WARNING: "+szMessage, getStyle("warning"));
			}
		catch(javax.swing.text.BadLocationException e)
		{}

		m_nWarnings++;

		m_jOutputDevice.setCaretPosition(m_jOutputDevice.getDocument().getLength());
		m_jOutputDevice.repaint();

	}

	/**
	 * Outputs an simulation results message
	 * @param szMessage The message to output
	 */
	public void results(String szMessage)
	{
		// add a newline to the output text pane and then write the message
		try
			{

				m_jOutputDevice.getDocument().insertString(m_jOutputDevice.getDocument().getLength(),
													   "\n", getStyle("normal"));

				m_jOutputDevice.getDocument().insertString(m_jOutputDevice.getDocument().getLength(),
													   szMessage, getStyle("normal"));
			}
		catch(javax.swing.text.BadLocationException e)
		{}

		m_jOutputDevice.setCaretPosition(m_jOutputDevice.getDocument().getLength());
		m_jOutputDevice.repaint();

	}

	/**
	 * Clears the console
	 */
	public final void clear(boolean bKeepOutput)
	{

		Date tTime = new Date(System.currentTimeMillis());

		if (bKeepOutput)

			try
			{
				m_jOutputDevice.getDocument().insertString(m_jOutputDevice.getDocument().getLength(),
				"\n------ "+tTime.toString()+" ------", getStyle("normal"));
			}
			catch(javax.swing.text.BadLocationException e)
			{}
		else
		{
			m_jOutputDevice.setText("");

			try
			{
				m_jOutputDevice.getDocument().insertString(m_jOutputDevice.getDocument().getLength(),
				"------ "+tTime.toString()+" ------", getStyle("normal"));
			}
			catch(javax.swing.text.BadLocationException e)
			{}
		}

		m_nErrors = 0;
		m_nWarnings = 0;

		m_jOutputDevice.setCaretPosition(m_jOutputDevice.getDocument().getLength());
		m_jOutputDevice.repaint();
	}

	public int getErrorCount()
	{
		return m_nErrors;
	}

	public int getWarningCount()
	{
		return m_nWarnings;
	}
}
