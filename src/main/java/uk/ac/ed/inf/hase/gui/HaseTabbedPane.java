package uk.ac.ed.inf.hase.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;

import uk.ac.ed.inf.hase.haseiii.help.HHelpPage;

/**
 * Tab panel that suports the custom tab bar
 */
public class HaseTabbedPane extends JTabbedPane
{

	private static final long serialVersionUID = -6157526229802259843L;
	HTabbedPaneUI m_pTabbedPaneUI;

	/**
	 * Tab 0 and indices out of range are ignored, including -1 when no close box was hit.
	 */
	private void closeTab(int nIndex)
	{
		int nTabCnt = this.getTabCount();
		if (nIndex>=nTabCnt)
			return;

		if (nIndex>0)
		{

			// Do we propose a save?
			if (getTitleAt(nIndex).equals("Help"))
			{
				((HHelpPage)getComponent(nIndex)).close();
				this.remove(nIndex);
				// Removing help also drops the last tab of the tree pane, assuming the help tree
				// tab was added last.
				m_pHaseGUI.jTabTree.remove(m_pHaseGUI.jTabTree.getTabCount()-1);
				return;
			}

			if ((getTitleAt(nIndex).equals("Trace")) || (getTitleAt(nIndex).equals("Trace meta data")))
			{
				// Trace tabs only unlock parameters and return without removing the tab.
				m_pHaseGUI.unlockParameters();
				return;
			}

			// Get the scroll pane in the tab
			JScrollPane pJScrollPane = (JScrollPane)this.getComponent(nIndex);

			// Get the view port in side the scroll pane
			JViewport pJViewport = (JViewport)pJScrollPane.getComponent(0);

			// Get the code editor which is inside the view port
			CodeEditor pCodeEditor = (CodeEditor)pJViewport.getComponent(0);

			// propose save if modified
			//--------------------------
			if (pCodeEditor.isModified())
			{
				// have we modified the contents of the editor?
				// thus call comfirm diaglog to ask the user if changes are to bve saved

				switch (HaseDialogBox.showHaseDialogBox(m_pHaseGUI, HaseDialogBox.WARNING,
				"This file appears to have been modified, do you wish to save these changed?"))
				{
					case HaseDialogBox.YES:

						// Save the file; one that could not be written keeps its tab
						pCodeEditor.save();
						if (pCodeEditor.isModified())
							return;
						break;

					case HaseDialogBox.NO:
						break;

					// Cancel or a closed dialog keeps the tab open.
					default:
						return;
				}

				// yup remove file
				remove(nIndex);
			}
			else
			// not modified just del it
			remove(nIndex);

			}
	}

		private HaseGUI m_pHaseGUI = null;

	    public HaseTabbedPane(HaseGUI pHaseGUI)
	    {
			super();

			m_pHaseGUI = pHaseGUI;

			m_pTabbedPaneUI = new HTabbedPaneUI();
			// The same UI instance is kept so the mouse listener can query its close boxes.
			setUI(m_pTabbedPaneUI);

		// Add a mouse listener so we can close tabs using the tabpane X buttons

		addMouseListener
		(
			new MouseAdapter()
			{
				public void mouseReleased(MouseEvent evt)
				{
					// Only the first mouse button closes tabs.
					if (evt.getButton()==MouseEvent.BUTTON1)
					{
    					int nIndex = m_pTabbedPaneUI.testTabClose(evt);
	    				closeTab(nIndex);
	    			}
				}
			}
	    );


	}

}
