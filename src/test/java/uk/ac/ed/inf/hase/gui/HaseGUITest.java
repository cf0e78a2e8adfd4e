/*
 * Drives one shared main window through its menus, buttons and dialogs as a user would, checking
 * the window's fields and the files it writes. The window is built once before all tests and
 * disposed after them, so each test sees whatever state earlier tests left in it. Work that
 * touches Swing runs through SwingUtilities.invokeAndWait, which blocks the test thread until the
 * task has run on the event thread. Modal dialogs would block that task, so helper threads poll
 * for them, answer or close them from outside, and are joined afterwards. Tests that save or build
 * work on fresh copies of the pipeline example.
 */
package uk.ac.ed.inf.hase.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.FocusListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.dalmetec.bnf.debug.Debugger;
import com.dalmetec.console.AConsole;
import com.dalmetec.console.AStatus;
import com.dalmetec.console.IConsole;
import com.dalmetec.swing.PropertiesTableModel;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.gui.parameters.VarableViewer;
import uk.ac.ed.inf.hase.haseiii.help.HHelpPage;

/**
 * Starts the main window (under a display, e.g. xvfb-run) and drives its menus as a user would.
 */
public class HaseGUITest
{
	/**
	 * Written once on the event thread in start() and read by every test and helper;
	 * invokeAndWait's wait makes the write visible before any test runs.
	 */
	static HaseGUI g_pGUI;

	@BeforeAll
	static void start() throws Exception
	{
		// Must come before the window is built, so anything it resolves against the home directory
		// lands in a new empty folder rather than the real one.
		System.setProperty("user.home", Files.createTempDirectory("hasehome").toString());
		SwingUtilities.invokeAndWait(() -> { g_pGUI = new HaseGUI(); g_pGUI.setVisible(true); });
	}

	@AfterAll
	static void stop() throws Exception
	{
		// Dispose runs on the event thread. The global console and status are then cleared so
		// later code in the same JVM does not write into the panes of a disposed window.
		SwingUtilities.invokeAndWait(() -> g_pGUI.dispose());
		AConsole.setGlobalConsole(null);
		AStatus.setGlobalStatus(null);
	}

	/** Clicks the menu item of the named menu on the event thread */
	static void click(String szMenu, String szItem) throws Exception
	{
		// The return inside the lambda leaves only the lambda, skipping fail. An AssertionError
		// from fail is wrapped by invokeAndWait in an InvocationTargetException, so click itself
		// throws and the calling test fails.
		SwingUtilities.invokeAndWait(() ->
		{
			for (int n = 0; n < g_pGUI.getJMenuBar().getMenuCount(); n++)
			{
				JMenu jMenu = g_pGUI.getJMenuBar().getMenu(n);
				if (!jMenu.getText().equals(szMenu))
					continue;
				for (int i = 0; i < jMenu.getItemCount(); i++)
				{
					JMenuItem jItem = jMenu.getItem(i);
					// JMenu.getItem gives null for entries that are not menu items, such as
					// separators, hence the null check.
					if (jItem != null && jItem.getText().equals(szItem))
					{
						// doClick fires the item's action listeners synchronously on the event
						// thread, so the action has finished when invokeAndWait returns.
						jItem.doClick();
						return;
					}
				}
			}
			fail("no menu item " + szMenu + " > " + szItem);
		});
	}

	@Test
	void startShowsConsoleAndStatus() throws Exception
	{
		assertSame(g_pGUI.m_pConsole, AConsole.getGlobalConsole());
		assertSame(g_pGUI.m_pStatus, AStatus.getGlobalStatus());
		assertEquals("Project View", g_pGUI.m_pTabbedPane.getTitleAt(0));
		// The expected count of one holds only if nothing earlier in the run raised a warning on
		// the shared console.
		AConsole.app_warning("a warning");
		assertEquals(1, g_pGUI.m_pConsole.getWarningCount());
		AStatus.app_status("Working");
		// An empty task: because the event queue runs in order, anything already posted to it has
		// run once this returns.
		SwingUtilities.invokeAndWait(() -> {});
		// Depends on the console container's layout: the child at index 1 must be a scroll pane
		// whose view is the text pane, or the casts throw.
		JTextPane jPane = (JTextPane)((JScrollPane)g_pGUI.m_pConsoleContainer.getComponent(1)).getViewport().getView();
		assertTrue(jPane.getText().contains("started"));
		click("View", "Clear Console");
		assertEquals(0, g_pGUI.m_pConsole.getWarningCount());
		assertFalse(jPane.getText().contains("a warning"));
	}

	@Test
	void panelsHideShowAndUndock() throws Exception
	{
		click("View", "Console");
		assertFalse(g_pGUI.m_jMenuViewConsole.isSelected());
		// Forces the layout to settle before the divider is read. A divider at or beyond its
		// maximum means the console area has collapsed to nothing.
		SwingUtilities.invokeAndWait(() -> g_pGUI.validate());
		assertTrue(g_pGUI.m_jSplitMain.getDividerLocation() >= g_pGUI.m_jSplitMain.getMaximumDividerLocation());
		click("View", "Console");
		assertTrue(g_pGUI.m_jSplitMain.getDividerLocation() < g_pGUI.m_jSplitMain.getMaximumDividerLocation());

		click("View", "Undock Project Tree");
		// Undocking moves the tree container into a window of its own, so its ancestor window is
		// no longer the main frame.
		Window pWindow = SwingUtilities.getWindowAncestor(g_pGUI.m_pTreeContainer);
		assertNotSame(g_pGUI, pWindow);
		assertTrue(pWindow.isVisible());
		// Ticking the panel again docks it back home
		click("View", "Project Tree");
		click("View", "Project Tree");
		assertSame(g_pGUI.m_jTreeHome, g_pGUI.m_pTreeContainer.getParent());
		assertFalse(pWindow.isVisible());
	}

	@Test
	void helpContentsAndAbout() throws Exception
	{
		click("Help", "Contents");
		int nTabs = g_pGUI.m_pTabbedPane.getTabCount();
		assertEquals("Help", g_pGUI.m_pTabbedPane.getTitleAt(nTabs - 1));
		assertSame(g_pGUI.m_pTabbedPane.getComponentAt(nTabs - 1), g_pGUI.m_pTabbedPane.getSelectedComponent());
		// Opening help also adds a Help tab at the end of the tree-side tabbed pane.
		assertEquals("Help", g_pGUI.jTabTree.getTitleAt(g_pGUI.jTabTree.getTabCount() - 1));
		// A second request reuses the open page
		click("Help", "Contents");
		assertEquals(nTabs, g_pGUI.m_pTabbedPane.getTabCount());
		// A link clicked in the first page, with a second page open, loads into the first page
		URL urlContents = HHelpPage.class.getResource("contents.html");
		// The help page's first child is a scroll pane whose viewport holds the editor pane that
		// displays the page.
		JEditorPane jFirst = (JEditorPane)((JScrollPane)((HHelpPage)g_pGUI.m_pTabbedPane.getComponentAt(nTabs - 1)).getComponent(0)).getViewport().getView();
		SwingUtilities.invokeAndWait(() ->
		{
			// Both steps share one event-thread task, so the link fires in the first page while
			// the second page is already open.
			HHelpPage.setHelpPage(HHelpPage.class.getResource("index.html"), true);
			jFirst.fireHyperlinkUpdate(new HyperlinkEvent(jFirst, HyperlinkEvent.EventType.ACTIVATED, urlContents));
		});
		// The page loads in the background
		for (int n = 0; n < 50 && !urlContents.equals(jFirst.getPage()); n++)
			Thread.sleep(100);
		assertEquals(urlContents, jFirst.getPage());
		// Closes the tab at index nTabs, the position just after the first help page, through the
		// same helper the close box uses.
		closeTab(nTabs);

		// The About box is modal, so it is closed from another thread once it shows
		Thread pCloser = new Thread(() ->
		{
			// Polls for about ten seconds, 100 tries of 100 ms. If no dialog shows in that time
			// the thread ends and the assertion at the end fails.
			for (int n = 0; n < 100; n++)
			{
				for (Window pWindow : Window.getWindows())
				{
					if (pWindow instanceof JDialog && pWindow.isShowing())
					{
						String szText = findLabel((JDialog)pWindow);
						// The dialog is disposed on the event thread. That ends its modal loop and
						// lets the click below return.
						SwingUtilities.invokeLater(() -> pWindow.dispose());
						// Written by the closer thread. The join below makes the write visible to
						// the test thread before it reads g_szAbout.
						g_szAbout = szText;
						return;
					}
				}
				try { Thread.sleep(100); } catch (InterruptedException ex) { return; }
			}
		});
		pCloser.start();
		// Blocks here until the modal About box is disposed, because invokeAndWait waits for the
		// click's handler to finish.
		click("Help", "About");
		pCloser.join();
		assertEquals("HASE-III Version " + HaseGUI.getVerion(), g_szAbout);
	}

	static String g_szAbout;

	/**
	 * Depth-first search that returns the first JLabel whose text starts with "HASE", or null if
	 * there is none. JLabel is itself a Container, so labels are also searched inside.
	 */
	static String findLabel(Container pContainer)
	{
		for (Component pChild : pContainer.getComponents())
		{
			if (pChild instanceof JLabel && ((JLabel)pChild).getText() != null && ((JLabel)pChild).getText().startsWith("HASE"))
				return ((JLabel)pChild).getText();
			if (pChild instanceof Container)
			{
				String szText = findLabel((Container)pChild);
				if (szText != null)
					return szText;
			}
		}
		return null;
	}

	@Test
	void openProjectShowsTreeAndRecent() throws Exception
	{
		File fBad = Files.createTempFile("bad", ".edl").toFile();
		Files.writeString(fBad.toPath(), "PROJECT (\n  PREAMBLE ( NAME \"x\" )\n  oops\n)\n");
		HProject pBefore = g_pGUI.m_pProject;
		IConsoleHolder pHolder = new IConsoleHolder();
		try
		{
			// With the global console cleared by the holder, the parse errors reach System.out,
			// which the holder captures.
			SwingUtilities.invokeAndWait(() -> assertFalse(g_pGUI.openProject(fBad)));
			assertTrue(pHolder.text().contains("Syntax error on line 3:"), pHolder.text());
			assertTrue(pHolder.text().contains("  oops"));
		}
		finally
		{
			pHolder.close();
		}
		// A failed open must leave the previously loaded project in place.
		assertSame(pBefore, g_pGUI.m_pProject);

		// A relative path, resolved against the working directory the tests run from.
		File fExample = new File("examples/pipeline/pipeline.edl");
		SwingUtilities.invokeAndWait(() -> assertTrue(g_pGUI.openProject(fExample)));
		assertEquals("pipeline", g_pGUI.m_pProject.getName());
		assertSame(g_pGUI.m_pProject, g_pGUI.m_pTreeView.m_pObject);
		assertSame(g_pGUI.m_pElfPanel, ((JScrollPane)g_pGUI.m_pTabbedPane.getComponentAt(0)).getViewport().getView());
		assertSame(g_pGUI.m_pProject, g_pGUI.m_pElfPanel.m_pProject);
		assertNotNull(g_pGUI.m_pProject.findEntity("STAGE"));
		// The recent-files list stores the absolute path, while the menu shows only the file name.
		assertEquals(fExample.getAbsolutePath(), g_pGUI.m_pMru.GetFileName(0));
		assertEquals("pipeline.edl", g_pGUI.m_jMenuRecent.getItem(0).getText());
	}

	/** A copy of the example in a new folder */
	static File copyExample() throws Exception
	{
		// Each call copies into a new temporary folder, so tests that save or build never alter
		// the shared example. Only plain files are copied, not subfolders, and listFiles gives
		// null, causing an exception here, if the example folder is absent.
		Path pDir = Files.createTempDirectory("pipeline");
		for (File fFile : new File("examples/pipeline").listFiles())
			if (fFile.isFile())
				Files.copy(fFile.toPath(), pDir.resolve(fFile.getName()));
		return pDir.resolve("pipeline.edl").toFile();
	}

	@Test
	void saveReopenAndHpx() throws Exception
	{
		File fProject = copyExample();
		SwingUtilities.invokeAndWait(() ->
		{
			assertTrue(g_pGUI.openProject(fProject));
			// A project that has just been opened must not count as modified.
			assertFalse(g_pGUI.isProjectModified());
			// An instance value and a position change, File > Save writes them
			g_pGUI.m_pProject.findEntity("PROD").getParameter("delay").setValueFromParsableText("5");
			g_pGUI.m_pProject.findEntity("CONS").getPosition().setLocation(300, 220);
			g_pGUI.m_pProject.findEntity("CONS").getStaticParams().get("shist").setInitialValue("1 2 3 4");
			assertTrue(g_pGUI.isProjectModified());
			g_pGUI.save();
			assertFalse(g_pGUI.isProjectModified());
			// Reopening from disk shows that Save wrote each of the three edits.
			assertTrue(g_pGUI.openProject(fProject));
			assertEquals("5", g_pGUI.m_pProject.findEntity("PROD").getParameter("delay").getValueAsParsableText());
			assertEquals(new Point(300, 220), g_pGUI.m_pProject.findEntity("CONS").getPosition().getLocation());
			// A static array's value, which only the parameters file holds, reaches the instances
			assertEquals("1 2 3 4", g_pGUI.m_pProject.findEntity("CONS").getStaticParams().get("shist").getValueAsParsableText());

			// A layout that cannot be written fails the save
			assertTrue(new File(fProject.getParentFile(), "bad.elf").mkdir());
			assertFalse(g_pGUI.saveProject(new File(fProject.getParentFile(), "bad.edl")));

			// The same project through an .hpx
			File fHpx = new File(fProject.getParentFile(), "copy.hpx");
			assertTrue(g_pGUI.saveProject(fHpx));
			assertTrue(g_pGUI.openProject(fHpx));
			assertEquals("5", g_pGUI.m_pProject.findEntity("PROD").getParameter("delay").getValueAsParsableText());
			// A name with a dot path, looked up on the project reopened from the .hpx.
			assertNotNull(g_pGUI.m_pProject.findEntity("STAGE.R2"));
		});
	}

	/** Closes a tab as its close box does */
	static void closeTab(int nIndex) throws Exception
	{
		// The method is not public, so it is fetched with getDeclaredMethod and opened with
		// setAccessible.
		Method pClose = HaseTabbedPane.class.getDeclaredMethod("closeTab", int.class);
		pClose.setAccessible(true);
		SwingUtilities.invokeAndWait(() ->
		{
			try
			{
				// An exception thrown inside closeTab arrives wrapped in
				// InvocationTargetException, which is a ReflectiveOperationException, so it also
				// fails the test.
				pClose.invoke(g_pGUI.m_pTabbedPane, nIndex);
			}
			catch (ReflectiveOperationException ex)
			{
				fail(ex);
			}
		});
	}

	@Test
	void editorSavesAndClosesAfterAProjectOpens() throws Exception
	{
		File fProject = copyExample();
		File fCode = new File(fProject.getParentFile(), "relay.hase");
		// Appends a line holding a non-ASCII character. Files.writeString and readString both use
		// UTF-8, so the final check also shows the editor kept that character through its load and
		// save.
		Files.writeString(fCode.toPath(), "// caf\u00e9\n", StandardOpenOption.APPEND);
		SwingUtilities.invokeAndWait(() ->
		{
			// A .hase file in an editor tab: typing enables Save, Save writes it
			g_pGUI.m_jMenuSave.setEnabled(false);
			assertTrue(g_pGUI.openEditor(fCode));
			CodeEditor pEditor = g_pGUI.selectedEditor();
			pEditor.append("// more\n");
			pEditor.setModified();
			assertTrue(g_pGUI.m_jMenuSave.isEnabled());
			g_pGUI.save();
			assertFalse(pEditor.isModified());
			// A file that cannot be opened for writing is reported
			int nErrors = g_pGUI.m_pConsole.getErrorCount();
			// The folder "missing" does not exist, so opening this path for writing fails and
			// exactly one error is counted.
			pEditor.setFileName(new File(fProject.getParentFile(), "missing/relay.hase").getPath());
			pEditor.save();
			assertEquals(nErrors + 1, g_pGUI.m_pConsole.getErrorCount());
			// Opening a project gives tab 0 a new view, the editor tab still closes
			assertTrue(g_pGUI.openProject(fProject));
		});
		// The failed save targeted another path, so the file holds exactly the two appended lines.
		assertTrue(Files.readString(fCode.toPath()).endsWith("// caf\u00e9\n// more\n"));
		// Answered Yes, a save that fails keeps the edits: exit is refused and the tab stays
		int nTab = g_pGUI.m_pTabbedPane.indexOfTab("relay.hase");
		CodeEditor pEditor = (CodeEditor)((JScrollPane)g_pGUI.m_pTabbedPane.getComponentAt(nTab)).getViewport().getView();
		pEditor.setModified();
		// The answering thread starts before the blocking call, because the Yes/No box is modal.
		Thread pYes = answerYes();
		// The file name still points into the folder that does not exist, so the save fails and
		// askToSave returns false.
		SwingUtilities.invokeAndWait(() -> assertFalse(g_pGUI.askToSave()));
		pYes.join();
		pYes = answerYes();
		closeTab(nTab);
		pYes.join();
		assertEquals(nTab, g_pGUI.m_pTabbedPane.indexOfTab("relay.hase"));
		// With a writable path restored, the same Yes now saves, and the tab closes.
		pEditor.setFileName(fCode.getPath());
		pYes = answerYes();
		closeTab(nTab);
		pYes.join();
		assertEquals(-1, g_pGUI.m_pTabbedPane.indexOfTab("relay.hase"));
	}

	/** Presses Yes on the next dialog box, from another thread as the box is modal */
	static Thread answerYes()
	{
		// Polls for about ten seconds for a showing HaseDialogBox and clicks Yes on the event
		// thread. Callers join the thread, so they do not go on until the box was answered or the
		// polling ran out.
		Thread pAnswer = new Thread(() ->
		{
			for (int n = 0; n < 100; n++)
			{
				for (Window pWindow : Window.getWindows())
				{
					if (pWindow instanceof HaseDialogBox && pWindow.isShowing())
					{
						SwingUtilities.invokeLater(() -> ((HaseDialogBox)pWindow).jYes.doClick());
						return;
					}
				}
				try { Thread.sleep(100); } catch (InterruptedException ex) { return; }
			}
		});
		pAnswer.start();
		return pAnswer;
	}

	@Test
	void buildRunAndAnimate() throws Exception
	{
		// Project > Build, in the background, against the stand-in library
		File fProject = copyExample();
		// Points the Hase3Path setting at the stubs folder, resolved to an absolute path under the
		// working directory.
		g_pGUI.m_pSettings.setSetting("Hase3Path", new File("stubs").getAbsolutePath());
		SwingUtilities.invokeAndWait(() -> g_pGUI.openProject(fProject));
		// A value edited in the properties grid is an initial value; 2000 packets make a seek last
		HParameter pPackets = g_pGUI.m_pProject.getGlobalParameters().get("g_packets");
		new PropertiesTableModel(pPackets.getProperties()).setValueAt("2000", 1, 1);
		// build returns the thread doing the work; joining it waits for the build to finish.
		g_pGUI.build().join();
		assertTrue(new File(g_pGUI.m_pProject.getBuildDir(), "pipeline").canExecute());

		// Project > Run: the program runs while the running dialog shows, its trace is loaded
		SwingUtilities.invokeAndWait(() -> g_pGUI.run());
		assertNotNull(g_pGUI.m_pAnimator);
		assertEquals("2000", pPackets.getValueAsParsableText());
		assertEquals("Trace meta data", g_pGUI.m_pTabbedPane.getTitleAt(g_pGUI.m_pTabbedPane.getTabCount() - 1));
		// get() throws if no viewer is named "sent", failing the test.
		VarableViewer pSent = g_pGUI.m_pElfPanel.Parameters.stream().filter(pViewer -> pViewer.getName().equals("sent")).findFirst().get();
		JTextField jSent = (JTextField)pSent.m_pEditor.getComponent(1);
		// While a trace is loaded, the field is locked against editing.
		assertFalse(jSent.isEditable());
		// While the user holds the time slider the player leaves it alone; a seek while playing
		// stops the player, then the buttons show it stopped
		SwingUtilities.invokeAndWait(() -> { g_pGUI.m_jbPlay.doClick(); g_pGUI.m_jTimeSlider.setValueIsAdjusting(true); g_pGUI.m_jTimeSlider.setValue(80); });
		// Waits, with no timeout, until the time label shows that playback has advanced past zero.
		while (Double.parseDouble(g_pGUI.m_jlTime.getText()) == 0)
			Thread.sleep(50);
		SwingUtilities.invokeAndWait(() -> {});
		// Playback has moved on, yet the slider still reads 80, since it is marked as adjusting.
		assertEquals(80, g_pGUI.m_jTimeSlider.getValue());
		SwingUtilities.invokeAndWait(() -> { g_pGUI.m_jTimeSlider.setValueIsAdjusting(false); g_pGUI.seek(3000); });
		// seek returns, and keeps in m_pSeek, the thread doing the seek; joining waits until it
		// ends.
		g_pGUI.m_pSeek.join();
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(g_pGUI.m_jbPlay.isEnabled());
		assertNotEquals("0", jSent.getText());
		// Play ends a running seek first
		SwingUtilities.invokeAndWait(() -> { g_pGUI.seek(1000); g_pGUI.m_jbPlay.doClick(); });
		assertFalse(g_pGUI.m_pSeek.isAlive());
		// Reset ends a running seek
		SwingUtilities.invokeAndWait(() -> { g_pGUI.seek(1000); g_pGUI.m_jbReset.doClick(); });
		g_pGUI.m_pSeek.join();
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals("0.00", g_pGUI.m_jlTime.getText());
		// Leaving a locked field or entering a value in the grid commits nothing; saving takes the
		// initial values, not those of the animation
		g_pGUI.seek(20).join();
		new PropertiesTableModel(pSent.m_hValue.getProperties()).setValueAt(jSent.getText(), 1, 1);
		// focusLost(null) acts as if the user left the field. Saving during a running seek must
		// still write the initial values.
		SwingUtilities.invokeAndWait(() -> { ((FocusListener)pSent.m_pEditor).focusLost(null); g_pGUI.seek(4000); g_pGUI.save(); });
		g_pGUI.m_pSeek.join();
		assertEquals("0", g_pGUI.m_pProject.findEntity("PROD").getParameter("sent").getValueAsParsableText());
		String szParams = Files.readString(new File(fProject.getParentFile(), "results/pipeline.params").toPath());
		// The parameters file holds one line per value, the value followed by its name in
		// parentheses, and g_packets comes first.
		assertTrue(szParams.startsWith("2000 (g_packets)\n") && szParams.contains("\n0 (sent)\n"), szParams);
		// Closing the trace tabs drops the trace and unlocks the initial values
		closeTab(g_pGUI.m_pTabbedPane.indexOfTab("Trace"));
		assertNull(g_pGUI.m_pAnimator);
		assertEquals(-1, g_pGUI.m_pTabbedPane.indexOfTab("Trace"));
		assertTrue(jSent.isEditable());
		assertFalse(g_pGUI.m_jbPlay.isEnabled());
		// With the trace gone, grid edits commit again.
		new PropertiesTableModel(pPackets.getProperties()).setValueAt("10", 1, 1);
		assertEquals("10", pPackets.getValueAsParsableText());
	}

	@Test
	void projectPropertiesApplyAndCreateFolders() throws Exception
	{
		File fProject = copyExample();
		SwingUtilities.invokeAndWait(() ->
		{
			assertTrue(g_pGUI.openProject(fProject));
			// The dialog is built and applied without being shown, so no modal loop blocks the
			// task.
			HHaseIVProjectProperties pDialog = new HHaseIVProjectProperties(g_pGUI.m_pProject, g_pGUI.m_pSettings, g_pGUI);
			pDialog.m_jTextFieldProjectName.setText("renamed");
			pDialog.m_jtfHase.setText("/opt/hase");
			pDialog.m_jTextFieldReportFile.setText("run1");
			pDialog.m_jCheckBoxTraceMemory.setSelected(false);
			pDialog.applyChanges();
		});
		assertEquals("renamed", g_pGUI.m_pProject.getName());
		assertEquals("/opt/hase", g_pGUI.m_pSettings.getSetting("Hase3Path"));
		// The test expects trace level 5 once trace memory is unticked.
		assertEquals(5, g_pGUI.m_pProject.getTraceLevel());
		// Applying the changes creates the results folder beside the project.
		assertTrue(new File(fProject.getParentFile(), "results").isDirectory());
		// The meta file name takes the report file name as its stem.
		assertTrue(g_pGUI.m_pProject.getSimulationMetaFile().getName().startsWith("run1."));
	}

	@Test
	void commandLineFlags()
	{
		IConsoleHolder pHolder = new IConsoleHolder();
		try
		{
			// An unknown flag is rejected, and the usage text, which lists -parsetrace, is
			// printed.
			assertFalse(HaseGUI.readArgs(new String[] { "-bogus" }));
			assertTrue(pHolder.text().contains("Unexpected flag '-bogus'"));
			assertTrue(pHolder.text().contains("-parsetrace : "));
			assertFalse(HaseGUI.readArgs(new String[] { "-help" }));
			assertFalse(HaseGUI.readArgs(new String[] { "-break", "x" }));
			// -parsetrace with a file name is accepted. It stores the name in g_sbProject and
			// turns on parser tracing, which stays on for the rest of the run.
			assertTrue(HaseGUI.readArgs(new String[] { "-parsetrace", "a.edl" }));
			assertEquals("a.edl", HaseGUI.g_sbProject.toString());
			assertTrue(Debugger.isTraceEnabled());
		}
		finally
		{
			pHolder.close();
		}
	}

	/** Sends the console to a buffer for the length of a test */
	static class IConsoleHolder
	{
		/**
		 * Field initializers run before the constructor body, so the original System.out and
		 * global console are saved before they are replaced.
		 */
		PrintStream m_pOut = System.out;
		ByteArrayOutputStream m_pBuffer = new ByteArrayOutputStream();
		IConsole m_pConsole = AConsole.getGlobalConsole();

		IConsoleHolder()
		{
			AConsole.setGlobalConsole(null);
			// Autoflush makes each println reach the buffer at once, so text() sees all output
			// written so far.
			System.setOut(new PrintStream(m_pBuffer, true));
		}

		String text()
		{
			return m_pBuffer.toString();
		}

		/**
		 * Restores the saved stream and console. Callers must call it in a finally block, or
		 * System.out stays redirected for later tests.
		 */
		void close()
		{
			System.setOut(m_pOut);
			AConsole.setGlobalConsole(m_pConsole);
		}
	}
}
