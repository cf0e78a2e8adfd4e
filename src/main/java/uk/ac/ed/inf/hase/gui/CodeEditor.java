package uk.ac.ed.inf.hase.gui;

import com.dalmetec.console.AConsole;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.JTextArea;

/** 
 *
 * Class used to show the edit window of HASE code
 *
 */
public class CodeEditor extends JTextArea
{
	private static final long serialVersionUID = -1343213009041868945L;

	boolean m_bModified = false;

	HaseGUI m_pGui;
	
	String m_szFileName = null;
	
	/**
	 * Constructor
	 * @param guiHase - The main HASE window
	 */
	public CodeEditor(HaseGUI guiHase)
	{
		m_pGui = guiHase;
		m_bModified = false;
		
		//Listen for key presses
		this.addKeyListener(
			new KeyAdapter()
			{
				// Action keys such as arrows and function keys, modifier keys on their own, which
				// have no character, and the copy shortcut leave the flag alone. Every other key
				// press marks the text as modified.
				public void keyPressed(KeyEvent evt)
				{
					//Any other key modifies the text
					if(!evt.isActionKey() && evt.getKeyChar() != KeyEvent.CHAR_UNDEFINED
						&& !(evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_C))
						setModified();
				}	
			}
		);
	}
	
	/**
	 * Set the name of the file that this editor is associated with
	 * @param szFileName - The file being edited
	 */
	public void setFileName(String szFileName)
	{
		m_szFileName = szFileName;
	}

	/**
	 * Check if the code has been modified
	 * @return Ture if the text has been changed and not saved
	 */
	public boolean isModified()
	{
		return m_bModified;
	}

	/**
	 * The code has had some modifications so flag that the file needs saving
	 *
	 */
	public void setModified()
	{
		// Every call re-enables saving, even when the flag is already set.
		m_bModified = true;
		
		//Tell parent to enable save icon
		m_pGui.enableSave();
	}

	/**
	 * Save the information in the text box to a file
	 *
	 */
	public void save()
	{
		// setFileName must be called before saving.
		File file = new File(m_szFileName);

		try 
		{
			// write a new file
			FileOutputStream out = new FileOutputStream(file);
			// Written as ISO-8859-1, as HaseGUI.openEditor reads it, so the bytes of the file come
			// back as they were.
			OutputStreamWriter outWriter = new OutputStreamWriter(out, StandardCharsets.ISO_8859_1);
			try
			{
				this.write(outWriter);
			}
			finally
			{
				// A failed write still closes the file
				outWriter.close();
			}

			// The flag is cleared only after the write and close succeed. If the file cannot be
			// opened or written, it stays set.
			m_bModified = false;
				
		}
		catch(FileNotFoundException ex)
		{
			AConsole.app_error("Could not write the file: "+m_szFileName);
		}
		catch(IOException ex)
		{
			AConsole.app_error("Could not write the file: "+m_szFileName);
		}
	}

}
