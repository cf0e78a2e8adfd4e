package uk.ac.ed.inf.hase.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import com.dalmetec.application.AppSettings;
import com.dalmetec.application.Args;
import com.dalmetec.application.Mru;
import com.dalmetec.bnf.debug.Debugger;
import com.dalmetec.console.AConsole;
import com.dalmetec.console.AStatus;
import com.dalmetec.file.Util;
import com.dalmetec.hase.gui.elf.ElfPanel;
import com.dalmetec.hase.edl.EDLReader;
import com.dalmetec.hase.edl.EDLWriter;
import com.dalmetec.hase.elf.ELFReader;
import com.dalmetec.hase.elf.ELFWriter;
import com.dalmetec.hase.elf.animation.HaseAnimator2;
import com.dalmetec.hase.elf.animation.TimeDisplayWrapper;
import com.dalmetec.hase.elf.animation.TimeSliderWrapper;
import com.dalmetec.os.ShellCommand;
import com.dalmetec.itd.ITDClass;
import com.dalmetec.itd.serialiser.XMLWriter;
import com.dalmetec.swing.ITDTreeView;
import com.dalmetec.swing.ITDTreeViewSelected;
import com.dalmetec.swing.PropertyGrid;
import com.dalmetec.types.Bool;

import uk.ac.ed.inf.hase.Version;
import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.gui.parameters.VarableViewer;
import uk.ac.ed.inf.hase.gui.tasks.HFiber;
import uk.ac.ed.inf.hase.gui.tasks.HTask;
import uk.ac.ed.inf.hase.gui.help.HHaseAbout;
import uk.ac.ed.inf.hase.haseiii.help.HHelpPage;

/**
 * The main window of HASE III: the project tree on the left, the project view and editors in the
 * middle, the console below and the status bar at the bottom.
 */
public class HaseGUI extends JFrame
{
	private static final long serialVersionUID = 2911400358726153301L;

	/** The name used for the settings and recent file folders */
	static final String g_szAppName = "hase3";

	/** The main window, so that the static help calls can reach it */
	private static HaseGUI g_pHaseGUI = null;

	/** Command line values, filled by readArgs */
	static StringBuilder g_sbProject = new StringBuilder();
	static Bool g_bLocal = new Bool();

	/** The left tab pane, the project tree and the help contents live here */
	JTabbedPane jTabTree;
	HaseTabbedPane m_pTabbedPane;
	HaseConsole m_pConsole;
	CStatus m_pStatus;
	AppSettings m_pSettings;
	Mru m_pMru;

	JSplitPane m_jSplitMain;
	JSplitPane m_jSplitTop;
	JPanel m_jTreeHome;
	JPanel m_jConsoleHome;
	CContainer m_pTreeContainer;
	CContainer m_pConsoleContainer;
	JCheckBoxMenuItem m_jMenuViewTree;
	JCheckBoxMenuItem m_jMenuViewConsole;
	JMenuItem m_jMenuSave;

	/** The open project, null before one is opened */
	HProject m_pProject = null;
	/** Tab 0, it shows the Project View of the open project */
	JScrollPane m_jProjectView = new JScrollPane();
	/** The file the project was opened from or last saved to, and its text then */
	File m_fProject = null;
	String m_szSavedText = null;
	ITDTreeView m_pTreeView;
	ElfPanel m_pElfPanel;
	JMenu m_jMenuRecent;

	/** The player of the loaded trace, null when no trace is loaded, and its tool bar */
	HaseAnimator2 m_pAnimator = null;
	JButton m_jbPlay, m_jbPause, m_jbStop, m_jbStep, m_jbReset, m_jbEnd;
	JSlider m_jSpeedSlider;
	JSlider m_jTimeSlider;
	JLabel m_jlTime;
	/** The seek in progress, null before the first */
	HFiber m_pSeek = null;

	public HaseGUI()
	{
		super("HASE-III");
		// This is set first so that the static help calls can reach the window.
		g_pHaseGUI = this;

		m_pSettings = new AppSettings(g_szAppName, g_bLocal.m_bVal);
		m_pMru = new Mru(g_szAppName);

		initComponents();

		// The console and status are created in initComponents, so they can only be registered
		// after it.
		AConsole.setGlobalConsole(m_pConsole);
		AStatus.setGlobalStatus(m_pStatus);

		AConsole.app_info("HASE-III Version " + getVerion() + " started");
		AStatus.app_status("Ready");

		// The command line project is opened after the console is registered, so its messages
		// appear there.
		if (g_sbProject.length() > 0)
			openProject(new File(g_sbProject.toString()));
	}

	private void initComponents()
	{
		// Closing the window goes through exit, where askToSave can cancel it.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				exit();
			}
		});

		// Project tree pane, the tree above the properties of the selected object
		jTabTree = new JTabbedPane();
		m_pTreeView = new ITDTreeView();
		m_pTreeView.setCellRenderer(new HaseTreeCellRenderer());
		// Empty until a project is opened
		m_pTreeView.updateTree();
		m_pTreeView.addUpdate(new ITDTreeViewSelected()
		{
			public void selected(ITDClass<? extends ITDClass<?>> pClass)
			{
				PropertyGrid.showProperties(pClass.getProperties());
			}
		});
		JPanel jProperties = new JPanel(new BorderLayout());
		PropertyGrid.showPropertiesGrid(jProperties);
		JSplitPane jSplitTree = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_pTreeView, jProperties);
		// The tree gets 60% of any extra height and the properties get the rest.
		jSplitTree.setResizeWeight(0.6);
		jTabTree.addTab("Project", jSplitTree);
		m_pTreeContainer = new CContainer("Project");
		m_pTreeContainer.add(jTabTree, BorderLayout.CENTER);
		m_jTreeHome = new JPanel(new BorderLayout());
		m_jTreeHome.add(m_pTreeContainer);

		// Centre tabs, tab 0 is the project view
		m_pTabbedPane = new HaseTabbedPane(this);
		// Tab 0 must stay the project view, since askToSave, unlockParameters and openProject rely
		// on that index.
		m_pTabbedPane.addTab("Project View", m_jProjectView);

		// The console text pane must be inside its scroll pane before the console is made
		JTextPane jConsolePane = new JTextPane();
		jConsolePane.setEditable(false);
		JScrollPane jConsoleScroll = new JScrollPane(jConsolePane);
		m_pConsole = new HaseConsole(jConsolePane);
		m_pConsoleContainer = new CContainer("Console");
		m_pConsoleContainer.add(jConsoleScroll, BorderLayout.CENTER);
		m_jConsoleHome = new JPanel(new BorderLayout());
		m_jConsoleHome.add(m_pConsoleContainer);

		m_jSplitTop = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_jTreeHome, m_pTabbedPane);
		m_jSplitTop.setDividerLocation(220);
		m_jSplitMain = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_jSplitTop, m_jConsoleHome);
		// Extra height goes to the top split, so the console keeps its height when the window is
		// resized.
		m_jSplitMain.setResizeWeight(1.0);
		m_jSplitMain.setDividerLocation(460);

		JLabel jlStatus = new JLabel(" ");
		jlStatus.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		m_pStatus = new CStatus(jlStatus);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(m_jSplitMain, BorderLayout.CENTER);
		getContentPane().add(createToolBar(), BorderLayout.NORTH);
		getContentPane().add(jlStatus, BorderLayout.SOUTH);

		// Menus
		JMenuBar jMenuBar = new JMenuBar();

		JMenu jMenuFile = new JMenu("File");
		addMenuItem(jMenuFile, "Open...", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				JFileChooser jChooser = new JFileChooser(Util.getCurrentDirectory());
				jChooser.addChoosableFileFilter(new HaseFilter());
				jChooser.setFileFilter(new ELFFilter());
				if (jChooser.showOpenDialog(HaseGUI.this) != JFileChooser.APPROVE_OPTION)
					return;
				File fFile = jChooser.getSelectedFile();
				// The match is case-insensitive and covers the whole name, so "CPU.EDL" opens as a
				// project and any other file opens in an editor.
				if (fFile.getName().matches("(?i).*\\.(edl|hpx)"))
					openProject(fFile);
				else
					openEditor(fFile);
			}
		});
		m_jMenuSave = addMenuItem(jMenuFile, "Save", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				save();
			}
		});
		m_jMenuSave.setEnabled(false);
		addMenuItem(jMenuFile, "Save As...", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				saveAs();
			}
		});
		addMenuItem(jMenuFile, "Load trace...", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				JFileChooser jChooser = new JFileChooser(Util.getCurrentDirectory());
				jChooser.setFileFilter(new HaseFilter());
				if (jChooser.showOpenDialog(HaseGUI.this) == JFileChooser.APPROVE_OPTION)
					loadTrace(jChooser.getSelectedFile(), new File(jChooser.getSelectedFile().getPath() + ".meta"));
			}
		});
		m_jMenuRecent = new JMenu("Recent");
		jMenuFile.add(m_jMenuRecent);
		updateRecent();
		jMenuFile.addSeparator();
		addMenuItem(jMenuFile, "Exit", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				exit();
			}
		});
		jMenuBar.add(jMenuFile);

		JMenu jMenuProject = new JMenu("Project");
		addMenuItem(jMenuProject, "Properties...", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				if (m_pProject == null)
					return;
				HHaseIVProjectProperties pDialog = new HHaseIVProjectProperties(m_pProject, m_pSettings, HaseGUI.this);
				pDialog.center();
				pDialog.setVisible(true);
				m_pTreeView.updateTree();
				setTitle("HASE-III - " + m_pProject.getName());
			}
		});
		addMenuItem(jMenuProject, "Build", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				build();
			}
		});
		addMenuItem(jMenuProject, "Run", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				run();
			}
		});
		jMenuBar.add(jMenuProject);

		JMenu jMenuView = new JMenu("View");
		m_jMenuViewTree = addViewItem(jMenuView, "Project Tree", m_pTreeContainer, m_jTreeHome, m_jSplitTop, true);
		m_jMenuViewConsole = addViewItem(jMenuView, "Console", m_pConsoleContainer, m_jConsoleHome, m_jSplitMain, false);
		jMenuView.addSeparator();
		addMenuItem(jMenuView, "Undock Project Tree", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				undock(m_pTreeContainer, m_jMenuViewTree, m_jSplitTop, true);
			}
		});
		addMenuItem(jMenuView, "Undock Console", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				undock(m_pConsoleContainer, m_jMenuViewConsole, m_jSplitMain, false);
			}
		});
		jMenuView.addSeparator();
		addMenuItem(jMenuView, "Clear Console", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_pConsole.clear(false);
			}
		});
		jMenuBar.add(jMenuView);

		JMenu jMenuHelp = new JMenu("Help");
		addMenuItem(jMenuHelp, "Contents", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				HHelpPage.setHelpPage(getClass().getResource("/uk/ac/ed/inf/hase/haseiii/help/index.html"), false);
			}
		});
		addMenuItem(jMenuHelp, "About", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				new HHaseAbout(HaseGUI.this);
			}
		});
		jMenuBar.add(jMenuHelp);

		setJMenuBar(jMenuBar);
		setSize(1024, 768);
	}

	/**
	 * Fills File > Recent from the recent file list
	 */
	void updateRecent()
	{
		m_jMenuRecent.removeAll();
		for (int n = 0; n < m_pMru.GetRecentFileCount(); n++)
		{
			// Each item keeps its own file, which is captured when the menu is built.
			final File fProject = new File(m_pMru.GetFileName(n));
			addMenuItem(m_jMenuRecent, m_pMru.GetMenuName(n), new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					openProject(fProject);
				}
			});
		}
		// The menu is disabled when there are no recent files.
		m_jMenuRecent.setEnabled(m_pMru.GetRecentFileCount() > 0);
	}

	/**
	 * Opens an .edl with the .elf of the same name beside it into a new project. Nothing is opened
	 * if either file does not read.
	 * @return true if the project was opened
	 */
	boolean openProject(File fProject)
	{
		AStatus.app_status("Opening " + fProject.getName());
		if (!fProject.isFile())
		{
			AConsole.app_error(fProject.getPath() + " does not exist");
			AStatus.app_status("Open failed");
			// This returns before showBusy, so no hideBusy is needed here.
			return false;
		}
		HASEBusy.showBusy(this);

		HProject pProject;
		if (fProject.getName().toLowerCase().endsWith(".hpx"))
		{
			AConsole.app_info("Loading HPX file: " + fProject.getPath());
			pProject = HProject.loadHPX(fProject);
			if (pProject != null)
				pProject.setPath(fProject.getAbsoluteFile().getParent());
		}
		else
		{
			pProject = new HProject();
			pProject.setPath(fProject.getAbsoluteFile().getParent());
			if (!new EDLReader().loadEDL(pProject, fProject))
				pProject = null;
			// The .elf is optional: a missing layout still opens. A layout that exists but fails
			// to read fails the whole open.
			File fLayout = layoutFile(fProject);
			if (pProject != null && fLayout.isFile() && !new ELFReader().loadELF(pProject, fLayout))
				pProject = null;
			if (pProject != null)
				pProject.readParameters();
		}
		HASEBusy.hideBusy();
		if (pProject == null)
		{
			AConsole.app_error("The project " + fProject.getName() + " was not opened");
			AStatus.app_status("Open failed");
			return false;
		}

		// This drops the old trace and its tabs. It must run before m_pProject and m_pElfPanel are
		// replaced, because it resets and unlocks the parameters of the old panel and project.
		unlockParameters();
		m_pProject = pProject;
		m_fProject = fProject.getAbsoluteFile();
		// This is the text that isProjectModified compares against. saveProject resets it after
		// every successful save.
		m_szSavedText = projectText();
		m_jMenuSave.setEnabled(true);
		m_pTreeView.setData(pProject);
		PropertyGrid.showProperties(null);
		// A listener is added to each project that is opened.
		pProject.m_pPropertySupport.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// The player tells when it starts and stops
				updateToolBar();
			}
		});
		m_pElfPanel = new ElfPanel(pProject);
		m_jProjectView.setViewportView(m_pElfPanel);
		m_pTabbedPane.setSelectedIndex(0);
		setTitle("HASE-III - " + pProject.getName());
		Util.setCurrentDirectory(pProject.getPath());
		m_pMru.AddRecentFile(fProject.getAbsolutePath());
		updateRecent();
		AConsole.app_info("Project " + pProject.getName() + " loaded from " + fProject.getPath());
		AStatus.app_status("Ready");
		return true;
	}

	/**
	 * Builds the simulation program of the project in the background
	 * @return the task, null if there is no project
	 */
	HFiber build()
	{
		if (m_pProject == null)
			return null;
		final HProject pProject = m_pProject;
		// The initial values are built, not those of the animation
		endSeek();
		if (m_pAnimator != null)
			m_pAnimator.reset();
		final String szHase3Path = m_pSettings.getSetting("Hase3Path");
		AStatus.app_status("Building " + pProject.getName());
		return new HTask()
		{
			protected void run(HFiber pFiber)
			{
				File fProgram = pProject.build(szHase3Path, false);
				AStatus.app_status(fProgram != null ? "Build finished" : "Build failed");
			}
		}.start();
	}

	/**
	 * Runs the built program in the results folder in the background while the running dialog
	 * shows; its Abort ends the program. The output goes to the console and the trace is loaded.
	 */
	void run()
	{
		if (m_pProject == null)
			return;
		File fProgram = new File(m_pProject.getBuildDir(), m_pProject.getBuildName());
		// A program that is missing or not executable stops the run before anything starts.
		if (!fProgram.canExecute())
		{
			AConsole.app_error("There is no simulation program, build the project first");
			return;
		}
		final File fMeta = m_pProject.getSimulationMetaFile();
		// The trace is the meta file's path with a trailing ".meta" removed, so "out/x.meta" gives
		// "out/x". A path that does not end in ".meta" is left unchanged.
		final File fTrace = new File(fMeta.getPath().replaceAll("\\.meta$", ""));
		// The results folder is created before the program is run in it.
		fMeta.getParentFile().mkdirs();
		final ShellCommand pCommand = new ShellCommand("Simulation", new String[] { fProgram.getAbsolutePath() }, fMeta.getParentFile());
		AConsole.app_info("Running " + fProgram.getPath());
		AStatus.app_status("Simulation running");
		new HTask()
		{
			protected void run(HFiber pFiber)
			{
				final ShellCommand.ExecutionResult eResult = pCommand.Execute();
				// The task runs off the event thread, so the console, the dialog and the trace
				// loading are handed to the event thread.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						HaseDialogBox.killHaseDialogBox();
						for (String szLine : pCommand.GetResults())
							m_pConsole.results(szLine);
						if (eResult == ShellCommand.ExecutionResult.ExecOK && fMeta.isFile())
						{
							AConsole.app_info("Simulation finished");
							loadTrace(fTrace, fMeta);
						}
						else
							AConsole.app_error("The simulation did not finish");
						AStatus.app_status("Ready");
					}
				});
			}
		}.start();
		// The task is started before the dialog is shown, and the task closes the dialog through
		// killHaseDialogBox once the program ends. If the dialog answers ABORTNOW, the running
		// program is killed.
		if (HaseDialogBox.showHaseDialogBox(this, 128, "The simulation is running") == HaseDialogBox.ABORTNOW)
			pCommand.Kill();
	}

	/**
	 * Loads a trace for the animation: the parameters are locked and the trace files shown until
	 * their tabs close
	 * @return true if the trace was loaded
	 */
	boolean loadTrace(File fTrace, File fMeta)
	{
		if (m_pElfPanel == null || !fTrace.isFile() || !fMeta.isFile())
		{
			AConsole.app_error("Open a project and choose a trace with its .meta file beside it");
			return false;
		}
		unlockParameters();
		m_pAnimator = new HaseAnimator2(m_pElfPanel, m_pProject, new TimeSliderWrapper(m_jTimeSlider),
			new TimeDisplayWrapper(m_jlTime), m_pProject.getImageCache());
		m_pAnimator.setTraceData(fTrace, fMeta);
		m_pAnimator.setSpeed(m_jSpeedSlider.getValue());
		// Parameters cannot be edited while a trace is loaded. unlockParameters unlocks them
		// again.
		for (VarableViewer pViewer : m_pElfPanel.Parameters)
			pViewer.m_pEditor.lockInput(true);
		m_pProject.setTraceLoaded(true);
		m_pTabbedPane.addTab("Trace", textView(fTrace));
		m_pTabbedPane.addTab("Trace meta data", textView(fMeta));
		// The project view is selected again after the trace tabs are added.
		m_pTabbedPane.setSelectedIndex(0);
		updateToolBar();
		AConsole.app_info("Trace " + fTrace.getPath() + " loaded");
		return true;
	}

	/** @return a read only view of a text file */
	private JScrollPane textView(File fFile)
	{
		JTextArea jText = new JTextArea();
		jText.setEditable(false);
		try
		{
			// ISO-8859-1 maps every byte to a character, so any file decodes. If reading fails,
			// the view is left empty.
			jText.setText(Files.readString(fFile.toPath(), StandardCharsets.ISO_8859_1));
		}
		catch (IOException ex)
		{
			AConsole.app_error("Could not read the file: " + fFile.getPath());
		}
		jText.setCaretPosition(0);
		return new JScrollPane(jText);
	}

	/**
	 * The animation tool bar: play, pause, stop, step, reset and end, the speed, the time slider
	 * that seeks and the time
	 */
	private JToolBar createToolBar()
	{
		JToolBar jToolBar = new JToolBar();
		jToolBar.setFloatable(false);
		// One listener for the buttons, each asks the player to do what it says
		ActionListener pAction = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The seek still running is ended first
				endSeek();
				// The buttons are enabled only while a player exists (see updateToolBar), so
				// m_pAnimator is not null here. The last branch is End, which seeks to the end
				// time.
				if (evt.getSource() == m_jbPlay)
					m_pAnimator.play();
				else if (evt.getSource() == m_jbPause)
					m_pAnimator.pause();
				else if (evt.getSource() == m_jbStop)
					m_pAnimator.stop();
				else if (evt.getSource() == m_jbStep)
					m_pAnimator.step();
				else if (evt.getSource() == m_jbReset)
					m_pAnimator.reset();
				else
					seek((int)m_pAnimator.findEndTime());
				updateToolBar();
			}
		};
		m_jbPlay = addToolButton(jToolBar, "Play", pAction);
		m_jbPause = addToolButton(jToolBar, "Pause", pAction);
		m_jbStop = addToolButton(jToolBar, "Stop", pAction);
		m_jbStep = addToolButton(jToolBar, "Step", pAction);
		m_jbReset = addToolButton(jToolBar, "Reset", pAction);
		m_jbEnd = addToolButton(jToolBar, "End", pAction);
		jToolBar.addSeparator();
		jToolBar.add(new JLabel(" Speed "));
		// Above 100 is turbo: a whole time entry a frame
		m_jSpeedSlider = new JSlider(1, 101, 20);
		m_jSpeedSlider.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent evt)
			{
				if (m_pAnimator != null)
					m_pAnimator.setSpeed(m_jSpeedSlider.getValue());
			}
		});
		jToolBar.add(m_jSpeedSlider);
		jToolBar.add(new JLabel(" Time "));
		m_jTimeSlider = new JSlider(0, 100, 0);
		m_jTimeSlider.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent evt)
			{
				if (m_pAnimator != null)
					seek((int)(m_pAnimator.findEndTime() * m_jTimeSlider.getValue() / m_jTimeSlider.getMaximum()));
			}
		});
		jToolBar.add(m_jTimeSlider);
		m_jlTime = new JLabel(" 0.00 ");
		jToolBar.add(m_jlTime);
		updateToolBar();
		return jToolBar;
	}

	private JButton addToolButton(JToolBar jToolBar, String szName, ActionListener pAction)
	{
		JButton jButton = new JButton(szName);
		jButton.addActionListener(pAction);
		jToolBar.add(jButton);
		return jButton;
	}

	/** Enables the animation buttons from what the player can do */
	void updateToolBar()
	{
		// Every button is disabled while there is no player, including when the tool bar is first
		// built.
		m_jbPlay.setEnabled(m_pAnimator != null && m_pAnimator.canPlay());
		m_jbPause.setEnabled(m_pAnimator != null && m_pAnimator.canPause());
		m_jbStop.setEnabled(m_pAnimator != null && m_pAnimator.canStop());
		m_jbStep.setEnabled(m_pAnimator != null && m_pAnimator.canStep());
		m_jbReset.setEnabled(m_pAnimator != null && m_pAnimator.canReset());
		m_jbEnd.setEnabled(m_pAnimator != null && m_pAnimator.canEnd());
		m_jTimeSlider.setEnabled(m_pAnimator != null);
	}

	/**
	 * Moves the animation to a time in the background
	 */
	HFiber seek(final int nTime)
	{
		// The player is captured here, so the seek keeps working on this player even if
		// m_pAnimator is later replaced. unlockParameters ends the seek before it drops the
		// player.
		final HaseAnimator2 pAnimator = m_pAnimator;
		// The seek still running is ended first
		endSeek();
		m_pSeek = new HTask()
		{
			protected void run(HFiber pFiber)
			{
				pAnimator.setTime(nTime, true, pFiber);
				// Seeking leaves the player in turbo
				pAnimator.setSpeed(m_jSpeedSlider.getValue());
			}
		}.start();
		return m_pSeek;
	}

	/** Ends the seek still running, if any, and waits for it */
	void endSeek()
	{
		if (m_pSeek != null)
		{
			// This waits for the seek, so it must not be called from the seek's own fiber. If the
			// wait is interrupted, it returns with the seek possibly still running.
			m_pSeek.getParent().kill();
			try
			{
				m_pSeek.join();
			}
			catch (InterruptedException ex)
			{
			}
		}
	}

	/** @return the .elf beside an .edl */
	static File layoutFile(File fProject)
	{
		// Removes the last extension, meaning a final dot and what follows it with no further dot,
		// slash or backslash, then appends ".elf". For example "dir/cpu.edl" gives "dir/cpu.elf",
		// and "dir.v2/cpu" gives "dir.v2/cpu.elf" because the dot in the folder name is left
		// alone.
		return new File(fProject.getPath().replaceAll("\\.[^.\\\\/]*$", "") + ".elf");
	}

	/**
	 * Writes the project to an .edl with its .elf beside it, or to an .hpx
	 * @return true if the files were written
	 */
	boolean writeProject(File fProject)
	{
		try
		{
			if (fProject.getName().toLowerCase().endsWith(".hpx"))
				new XMLWriter(fProject).saveElements(m_pProject);
			else
			{
				new EDLWriter(m_pProject, fProject).writeEDL();
				new ELFWriter(m_pProject, layoutFile(fProject)).writeELF();
				m_pProject.writeParameters();
			}
			// Only the main file is checked. Any exception from the writers is logged as debug
			// output and gives false.
			return fProject.isFile();
		}
		catch (Exception ex)
		{
			AConsole.debug_info(ex);
			return false;
		}
	}

	/**
	 * The project as the EDL and ELF writers write it, to tell whether it was changed since it was
	 * opened or saved
	 */
	String projectText()
	{
		try
		{
			// The project is written to a temporary .edl with its .elf beside it, the same way
			// writeProject writes it, and the text is compared rather than the files. An
			// IOException gives null.
			File fTemp = Files.createTempFile("hase", ".edl").toFile();
			new EDLWriter(m_pProject, fTemp).writeEDL();
			new ELFWriter(m_pProject, layoutFile(fTemp)).writeELF();
			// The initial values are appended so that a change to a parameter alone also counts as
			// a modification.
			String szText = Files.readString(fTemp.toPath()) + Files.readString(layoutFile(fTemp).toPath())
				+ m_pProject.getInitialValuesText();
			fTemp.delete();
			layoutFile(fTemp).delete();
			return szText;
		}
		catch (IOException ex)
		{
			return null;
		}
	}

	boolean isProjectModified()
	{
		endSeek();
		if (m_pAnimator != null)
			m_pAnimator.reset();
		// This resets the animation before comparing, so even asking whether the project is
		// modified puts the parameters back to their initial values. With no project, projectText
		// is never called.
		return m_pProject != null && !projectText().equals(m_szSavedText);
	}

	/**
	 * Saves the editor of the selected tab, or else the project
	 */
	void save()
	{
		CodeEditor pEditor = selectedEditor();
		if (pEditor != null)
			pEditor.save();
		else if (m_pProject != null)
			saveProject(m_fProject);
	}

	void saveAs()
	{
		if (m_pProject == null)
			return;
		JFileChooser jChooser = new JFileChooser(Util.getCurrentDirectory());
		jChooser.setFileFilter(new ELFFilter());
		if (jChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		File fProject = jChooser.getSelectedFile();
		// Names that are not .edl or .hpx get ".edl" added, so "cpu" becomes "cpu.edl" and
		// "cpu.txt" becomes "cpu.txt.edl".
		if (!fProject.getName().matches("(?i).*\\.(edl|hpx)"))
			fProject = new File(fProject.getPath() + ".edl");
		saveProject(fProject);
	}

	/**
	 * Writes the project and makes the file its own
	 */
	boolean saveProject(File fProject)
	{
		// The initial values are saved, not those of the animation
		endSeek();
		if (m_pAnimator != null)
			m_pAnimator.reset();
		// The project's path follows the folder of the file it is saved to.
		m_pProject.setPath(fProject.getAbsoluteFile().getParent());
		if (!writeProject(fProject))
		{
			AConsole.app_error("Could not save the project to " + fProject.getPath());
			return false;
		}
		m_fProject = fProject.getAbsoluteFile();
		m_szSavedText = projectText();
		m_pMru.AddRecentFile(m_fProject.getPath());
		updateRecent();
		AConsole.app_info("Project " + m_pProject.getName() + " saved to " + fProject.getPath());
		return true;
	}

	/** @return the code editor of the selected tab, null if it is not an editor */
	CodeEditor selectedEditor()
	{
		// openEditor wraps each editor in a JScrollPane, so the editor is the viewport's view. The
		// project view is also a scroll pane, but its view is not a CodeEditor.
		if (m_pTabbedPane.getSelectedComponent() instanceof JScrollPane)
		{
			Component pView = ((JScrollPane)m_pTabbedPane.getSelectedComponent()).getViewport().getView();
			if (pView instanceof CodeEditor)
				return (CodeEditor)pView;
		}
		return null;
	}

	/**
	 * Opens a text file in a code editor tab
	 */
	boolean openEditor(File fFile)
	{
		CodeEditor pEditor = new CodeEditor(this);
		try
		{
			pEditor.setText(Files.readString(fFile.toPath(), StandardCharsets.ISO_8859_1));
		}
		catch (IOException ex)
		{
			AConsole.app_error("Could not read the file: " + fFile.getPath());
			return false;
		}
		pEditor.setFileName(fFile.getPath());
		pEditor.setCaretPosition(0);
		m_pTabbedPane.addTab(fFile.getName(), new JScrollPane(pEditor));
		m_pTabbedPane.setSelectedIndex(m_pTabbedPane.getTabCount() - 1);
		return true;
	}

	private JMenuItem addMenuItem(JMenu jMenu, String szName, ActionListener pAction)
	{
		JMenuItem jItem = new JMenuItem(szName);
		jItem.addActionListener(pAction);
		jMenu.add(jItem);
		return jItem;
	}

	/**
	 * Adds a View menu tick box that shows and hides a panel in its split pane
	 * @param bFirst - the panel is the first component of the split pane
	 */
	private JCheckBoxMenuItem addViewItem(JMenu jMenu, String szName, final CContainer pContainer, final JPanel jHome,
		final JSplitPane jSplit, final boolean bFirst)
	{
		final JCheckBoxMenuItem jItem = new JCheckBoxMenuItem(szName, true);
		pContainer.setHome(jHome, jSplit, bFirst, jItem);
		jItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Bring the panel home if it is undocked
				if (pContainer.getParent() != jHome)
				{
					// The undocked window is hidden, not disposed. Adding the panel to its home
					// moves it out of that window.
					SwingUtilities.getWindowAncestor(pContainer).setVisible(false);
					jHome.add(pContainer);
				}
				if (jItem.isSelected())
				{
					// 220 is the tree's width at start-up. The console is given the bottom
					// quarter.
					if (bFirst)
						jSplit.setDividerLocation(220);
					else
						jSplit.setDividerLocation(0.75);
				}
				else if (bFirst)
					jSplit.setDividerLocation(0);
				else
					jSplit.setDividerLocation(1.0);
			}
		});
		jMenu.add(jItem);
		return jItem;
	}

	/**
	 * Moves a panel out of the main window into a window of its own, its close button docks it again
	 */
	void undock(final CContainer pContainer, final JCheckBoxMenuItem jItem, JSplitPane jSplit, boolean bFirst)
	{
		// Only a panel that is currently in the main window can be undocked, so a second undock of
		// the same panel does nothing.
		if (SwingUtilities.getWindowAncestor(pContainer) != this)
			return;

		final JFrame jFrame = new JFrame(getTitle());
		jFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		jFrame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				// Closing the window puts the panel back where it was
				jItem.setSelected(true);
				// This relies on the listener added in addViewItem being the first one and on it
				// not reading the event, which is null here.
				jItem.getActionListeners()[0].actionPerformed(null);
			}
		});
		// The panel's size is taken while it is still docked, and the new window is given that
		// size.
		jFrame.setSize(pContainer.getSize());
		jFrame.getContentPane().add(pContainer);
		jFrame.setLocationRelativeTo(this);
		jFrame.setVisible(true);
		// The tick stays set while the panel is undocked, because the panel is still shown.
		jItem.setSelected(true);

		// Close the empty home of the panel
		if (bFirst)
			jSplit.setDividerLocation(0);
		else
			jSplit.setDividerLocation(1.0);
	}

	/**
	 * Ends the program
	 */
	void exit()
	{
		if (!askToSave())
			return;
		dispose();
		System.exit(0);
	}

	/**
	 * Enables the save menu items, called when an editor changes its text
	 */
	public void enableSave()
	{
		m_jMenuSave.setEnabled(true);
	}

	/**
	 * Asks whether to save each modified editor and an unsaved project
	 * @return false if the user cancelled or a file could not be saved
	 */
	boolean askToSave()
	{
		// Starts at 1 because tab 0 is the project view. Each tab is selected so that
		// selectedEditor sees it, which leaves the last tab selected.
		for (int n = 1; n < m_pTabbedPane.getTabCount(); n++)
		{
			m_pTabbedPane.setSelectedIndex(n);
			CodeEditor pEditor = selectedEditor();
			if (pEditor != null && pEditor.isModified())
			{
				int nAnswer = HaseDialogBox.showHaseDialogBox(this, HaseDialogBox.WARNING,
					m_pTabbedPane.getTitleAt(n) + " has been modified, do you wish to save the changes?");
				if (nAnswer == HaseDialogBox.YES)
				{
					// A file that could not be written is not left behind
					pEditor.save();
					// An editor that is still modified after saving means the write failed, so the
					// exit is cancelled.
					if (pEditor.isModified())
						return false;
				}
				else if (nAnswer != HaseDialogBox.NO)
					return false;
			}
		}
		if (isProjectModified())
		{
			int nAnswer = HaseDialogBox.showHaseDialogBox(this, HaseDialogBox.WARNING,
				"The project " + m_pProject.getName() + " has been modified, do you wish to save the changes?");
			if (nAnswer == HaseDialogBox.YES)
				return saveProject(m_fProject);
			// Any answer other than YES or NO, such as cancel, stops the exit.
			if (nAnswer != HaseDialogBox.NO)
				return false;
		}
		return true;
	}

	/**
	 * Called when a trace tab is closed: the trace is dropped, the parameters go back to their
	 * initial values and can be edited again, and the trace tabs go
	 */
	public void unlockParameters()
	{
		if (m_pAnimator != null)
		{
			endSeek();
			m_pAnimator.reset();
			m_pAnimator = null;
			m_pElfPanel.resetParams();
			for (VarableViewer pViewer : m_pElfPanel.Parameters)
				pViewer.m_pEditor.lockInput(false);
			m_pProject.setTraceLoaded(false);
			m_pElfPanel.repaint();
			updateToolBar();
		}
		// Goes backwards so that removing a tab does not shift the indices still to be visited.
		// Tab 0, the project view, is never removed, and trace tabs are found by their title
		// alone.
		for (int n = m_pTabbedPane.getTabCount() - 1; n > 0; n--)
		{
			String szTitle = m_pTabbedPane.getTitleAt(n);
			if (szTitle.equals("Trace") || szTitle.equals("Trace meta data"))
				m_pTabbedPane.remove(n);
		}
	}

	public static String getVerion()
	{
		return Version.getVersion();
	}

	/**
	 * Adds a help page as the "Help" tab and the help contents as the last tab of the tree pane
	 */
	public static void openHelpPage(HHelpPage pPage)
	{
		// g_pHaseGUI must already be constructed. Each call adds another "Help" tab and another
		// contents tab.
		g_pHaseGUI.m_pTabbedPane.addTab("Help", pPage);

		JEditorPane jContents = new JEditorPane();
		jContents.setEditable(false);
		try
		{
			jContents.setPage(HaseGUI.class.getResource("/uk/ac/ed/inf/hase/haseiii/help/contents.html"));
		}
		catch (IOException ex)
		{
			jContents.setText("An error occured loading the help contents");
		}
		jContents.addHyperlinkListener(new HyperlinkListener()
		{
			public void hyperlinkUpdate(HyperlinkEvent evt)
			{
				// Only clicked links open a page, not hovered ones.
				if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
					HHelpPage.setHelpPage(evt.getURL(), false);
			}
		});
		g_pHaseGUI.jTabTree.addTab("Help", new JScrollPane(jContents));
		g_pHaseGUI.jTabTree.setSelectedIndex(g_pHaseGUI.jTabTree.getTabCount() - 1);
	}

	public static void focusHelpPage(HHelpPage pPage)
	{
		g_pHaseGUI.m_pTabbedPane.setSelectedComponent(pPage);
	}

	/**
	 * Reads the command line, returns false if the program should not start
	 */
	static boolean readArgs(String[] szArgs)
	{
		Args pArgs = new Args("java -jar hase.jar");
		Bool bDebug = new Bool(), bParseDebug = new Bool(), bParseTrace = new Bool(), bBreak = new Bool(), bHelp = new Bool();
		StringBuilder sbBreak = new StringBuilder();

		pArgs.bindArgument(g_sbProject, "project", "The .edl or .hpx project to open", true);
		pArgs.bindFlag(bDebug, "debug", "Show debug messages");
		pArgs.bindFlag(g_bLocal, "local", "Keep the settings beside the program");
		pArgs.bindFlag(bParseDebug, "parsedebug", "Debug the EDL and ELF parser");
		pArgs.bindFlag(bParseTrace, "parsetrace", "Trace the EDL and ELF parser");
		pArgs.bindFlagAndString(bBreak, sbBreak, "break", "Parser break point at a token index");
		pArgs.bindFlag(bHelp, "help", "Show this help");

		if (!pArgs.processArgs(szArgs) || bHelp.m_bVal)
		{
			pArgs.displayHelp();
			return false;
		}

		AConsole.enableDebugOutput(bDebug.m_bVal);
		if (bParseDebug.m_bVal)
			Debugger.enableDebug();
		if (bParseTrace.m_bVal)
			Debugger.enableTrace();
		if (bBreak.m_bVal)
		{
			try
			{
				// The value given to -break must parse as an int, otherwise the program does not
				// start.
				Debugger.addBreakPoint(Integer.parseInt(sbBreak.toString()));
			}
			catch (NumberFormatException ex)
			{
				AConsole.app_error("-break needs a token index, not '" + sbBreak + "'");
				return false;
			}
		}
		return true;
	}

	public static void main(String[] szArgs)
	{
		// Must come before the window is made, because the constructor reads g_bLocal and
		// g_sbProject. Bad arguments and -help both exit with status 1.
		if (!readArgs(szArgs))
			System.exit(1);

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				new HaseGUI().setVisible(true);
			}
		});
	}
}
