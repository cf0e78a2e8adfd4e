/*
 * Builds a modal, fixed-size project settings dialog with three tabs (General, Compiler,
 * Simulation) above a Cancel/Finish button bar, and leaves reading and storing the values to
 * subclasses. The constructor runs initComponents once, so every widget is created, configured and
 * laid out before any subclass constructor body runs. Cancel disposes the dialog, while Finish
 * only calls the abstract applyChanges, so whether the dialog closes after Finish depends on the
 * subclass. Inputs a subclass must fill or read are protected or public; the container panels and
 * labels stay private. Nearly every row follows one pattern: a 30-pixel-high BorderLayout row with
 * a 130-pixel label panel at WEST and the input at CENTER.
 */
package uk.ac.ed.inf.hase.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Subclasses must supply applyChanges and getCurrentValues; getDefaults and center are concrete,
 * and getDefaults has an empty body that a subclass may override.
 */
public abstract class HProjectProperties extends JDialog
{
	private static final long serialVersionUID = 5634717297377415201L;
	/**
	 * Raw type, but it is assigned a JComboBox<String> with a single fixed entry, and it is
	 * disabled when built.
	 */
	private JComboBox jComboBox1;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel14;
	private JLabel jLabel15;
	private JLabel jLabel16;
	private JLabel jLabel17;
	private JLabel jLabel18;
	private JLabel jLabel19;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel61;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JPanel jPanel10;
	private JPanel jPanel11;
	private JPanel jPanel12;
	private JPanel jPanel13;
	private JPanel jPanel14;
	private JPanel jPanel16;
	private JPanel jPanel17;
	private JPanel jPanel177;
	private JPanel jPanel178;
	private JPanel jPanel179;
	private JPanel jPanel180;
	private JPanel jPanel181;
	private JPanel jPanel182;
	private JPanel jPanel183;
	private JPanel jPanel184;
	private JPanel jPanel2;
	private JPanel jPanel22;
	private JPanel jPanel23;
	private JPanel jPanel25;
	private JPanel jPanel26;
	private JPanel jPanel27;
	private JPanel jPanel28;
	private JPanel jPanel29;
	private JPanel jPanel3;
	private JPanel jPanel30;
	private JPanel jPanel31;
	private JPanel jPanel32;
	private JPanel jPanel33;
	private JPanel jPanel34;
	private JPanel jPanel35;
	private JPanel jPanel36;
	private JPanel jPanel37;
	private JPanel jPanel38;
	private JPanel jPanel39;
	private JPanel jPanel4;
	private JPanel jPanel40;
	private JPanel jPanel41;
	private JPanel jPanel42;
	private JPanel jPanel43;
	private JPanel jPanel44;
	private JPanel jPanel45;
	private JPanel jPanel46;
	private JPanel jPanel47;
	private JPanel jPanel48;
	private JPanel jPanel49;
	private JPanel jPanel5;
	private JPanel jPanel50;
	private JPanel jPanel51;
	private JPanel jPanel52;
	private JPanel jPanel53;
	private JPanel jPanel54;
	private JPanel jPanel6;
	private JPanel jPanel7;
	private JPanel jPanel8;
	private JPanel jPanel9;
	private JSeparator jSeparator1;
	private JTabbedPane jTabbedPane1;
	/**
	 * Row panels on the Compiler tab; unlike the numbered panels, these names give each row's
	 * content.
	 */
	private JPanel jpRowCompiler;
	private JPanel jpRowExterns;
	private JPanel jpRowHase;
	private JPanel jpRowLib;
	private JButton m_jButtonCancel;
	private JButton m_jButtonFinish;
	/**
	 * These three are public, unlike the other inputs, so any code holding the dialog can read or
	 * set them directly; each starts selected.
	 */
	public JCheckBox m_jCheckBoxTraceMemory;
	public JCheckBox m_jCheckBoxTraceParams;
	public JCheckBox m_jCheckBoxTraceSend;
	/**
	 * Created with the no-argument JSpinner constructor, so the model is an unbounded integer
	 * model that starts at 0 with step 1; both spinners are disabled when built.
	 */
	protected JSpinner m_jSpinnerMajorVersion;
	protected JSpinner m_jSpinnerMinorVersion;
	/**
	 * All of these except m_jTextFieldParamsFile, m_jTextFieldReportFile and m_jtfHase are made
	 * non-editable in initComponents, so a subclass that wants user input in the others must call
	 * setEditable(true).
	 */
	protected JTextField m_jTextFieldAuthor;
	protected JTextField m_jTextFieldCompiler;
	protected JTextField m_jTextFieldDiscription;
	protected JTextField m_jTextFieldExternals;
	protected JTextField m_jTextFieldImageDirectory;
	protected JTextField m_jTextFieldLibrarys;
	protected JTextField m_jTextFieldParamsFile;
	protected JTextField m_jTextFieldProjectDirectory;
	protected JTextField m_jTextFieldProjectName;
	protected JTextField m_jTextFieldReportFile;
	protected JTextField m_jTextFieldResultsDirectory;
	protected JTextField m_jtfHase;

	/**
	 * Passing true to the JDialog constructor makes the dialog modal, so setVisible(true) blocks
	 * the calling thread until the dialog is hidden or disposed.
	 */
	public HProjectProperties(Frame pParent)
	{
		super(pParent, true);
		// The layout is fully built and packed here, so a subclass constructor can put values into
		// the fields as soon as super returns.
		initComponents();
	}
	
	/**
	 * A null argument to setLocationRelativeTo centres the dialog on the screen; because pack
	 * already ran in the constructor, the size is known and this can be called at any time before
	 * setVisible.
	 */
	public void center()
	{
		setLocationRelativeTo(null);
	}
	/**
	 * Empty in this class; the dialog works without overriding it.
	 */
	public void getDefaults()
	{
	}
	
	/**
	 * The only call in this class is from the Finish button handler, so it runs on the Swing event
	 * thread and must not block for long.
	 */
	public abstract void applyChanges();

	/**
	 * This class never calls it; a subclass or caller decides when to load values into the
	 * widgets, which must happen before the dialog is shown to be visible.
	 */
	public abstract void getCurrentValues();

	/**
	 * Creates every component first, then configures and nests them. Rows appear on each tab in
	 * the order they are added to the tab's BoxLayout panel, so reordering the add calls reorders
	 * the rows.
	 */
	private void initComponents()
	{
		jPanel35 = new JPanel();
		jPanel2 = new JPanel();
		jPanel27 = new JPanel();
		jPanel28 = new JPanel();
		m_jButtonCancel = new JButton();
		m_jButtonFinish = new JButton();
		jSeparator1 = new JSeparator();
		jTabbedPane1 = new JTabbedPane();
		jPanel1 = new JPanel();
		jPanel179 = new JPanel();
		jPanel3 = new JPanel();
		jPanel4 = new JPanel();
		m_jTextFieldProjectName = new JTextField();
		jPanel5 = new JPanel();
		jLabel1 = new JLabel();
		jPanel9 = new JPanel();
		jPanel10 = new JPanel();
		jLabel11 = new JLabel();
		m_jSpinnerMajorVersion = new JSpinner();
		jLabel12 = new JLabel();
		m_jSpinnerMinorVersion = new JSpinner();
		jPanel11 = new JPanel();
		jLabel3 = new JLabel();
		jPanel6 = new JPanel();
		jPanel7 = new JPanel();
		m_jTextFieldAuthor = new JTextField();
		jPanel8 = new JPanel();
		jLabel2 = new JLabel();
		jPanel12 = new JPanel();
		jPanel13 = new JPanel();
		m_jTextFieldDiscription = new JTextField();
		jPanel14 = new JPanel();
		jLabel4 = new JLabel();
		jPanel36 = new JPanel();
		jPanel45 = new JPanel();
		jPanel46 = new JPanel();
		jComboBox1 = new JComboBox<String>();
		jPanel47 = new JPanel();
		jLabel16 = new JLabel();
		jPanel31 = new JPanel();
		jPanel42 = new JPanel();
		jPanel43 = new JPanel();
		m_jTextFieldProjectDirectory = new JTextField();
		jPanel44 = new JPanel();
		jLabel15 = new JLabel();
		jPanel32 = new JPanel();
		jPanel33 = new JPanel();
		m_jTextFieldImageDirectory = new JTextField();
		jPanel34 = new JPanel();
		jLabel10 = new JLabel();
		jPanel178 = new JPanel();
		jPanel180 = new JPanel();
		jpRowCompiler = new JPanel();
		jPanel16 = new JPanel();
		m_jTextFieldCompiler = new JTextField();
		jPanel17 = new JPanel();
		jLabel5 = new JLabel();
		jpRowLib = new JPanel();
		jPanel22 = new JPanel();
		m_jTextFieldLibrarys = new JTextField();
		jPanel23 = new JPanel();
		jLabel7 = new JLabel();
		jpRowExterns = new JPanel();
		jPanel25 = new JPanel();
		m_jTextFieldExternals = new JTextField();
		jPanel26 = new JPanel();
		jLabel8 = new JLabel();
		jPanel51 = new JPanel();
		jLabel17 = new JLabel();
		jpRowHase = new JPanel();
		jPanel52 = new JPanel();
		m_jtfHase = new JTextField();
		jPanel53 = new JPanel();
		jLabel18 = new JLabel();
		jPanel54 = new JPanel();
		jLabel19 = new JLabel();
		jPanel177 = new JPanel();
		jPanel181 = new JPanel();
		jPanel39 = new JPanel();
		jPanel40 = new JPanel();
		m_jTextFieldResultsDirectory = new JTextField();
		jPanel41 = new JPanel();
		jLabel14 = new JLabel();
		jPanel30 = new JPanel();
		jPanel29 = new JPanel();
		jPanel37 = new JPanel();
		m_jTextFieldParamsFile = new JTextField();
		jPanel38 = new JPanel();
		jLabel9 = new JLabel();
		jPanel48 = new JPanel();
		jPanel49 = new JPanel();
		m_jTextFieldReportFile = new JTextField();
		jPanel50 = new JPanel();
		jLabel13 = new JLabel();
		jPanel182 = new JPanel();
		jPanel183 = new JPanel();
		m_jCheckBoxTraceSend = new JCheckBox();
		m_jCheckBoxTraceMemory = new JCheckBox();
		m_jCheckBoxTraceParams = new JCheckBox();
		jPanel184 = new JPanel();
		jLabel61 = new JLabel();
		
		// With DISPOSE_ON_CLOSE, closing from the title bar has the same effect as Cancel: the
		// dialog is disposed and applyChanges is not called.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// The title is fixed here regardless of subclass; a subclass can change it with setTitle
		// after construction.
		setTitle("New Project");
		setModal(true);
		// Because the dialog cannot be resized, the size chosen by pack at the end of
		// initComponents is the final window size.
		setResizable(false);
		
		// Fixing the minimum, preferred and maximum size of the root panel makes pack size the
		// content area to 640x480; the tabbed pane in CENTER gets whatever height the button bar
		// at SOUTH leaves.
		jPanel35.setMaximumSize(new Dimension(640, 480));
		jPanel35.setMinimumSize(new Dimension(640, 480));
		jPanel35.setPreferredSize(new Dimension(640, 480));
		jPanel35.setLayout(new BorderLayout());
	
		jPanel2.setLayout(new BorderLayout());
	
		// This left-aligned panel takes the WEST slot of the button bar but receives no
		// components, so the bar shows only the right-aligned buttons.
		jPanel27.setLayout(new FlowLayout(FlowLayout.LEFT));
	
		jPanel2.add(jPanel27, BorderLayout.WEST);
	
		// Right alignment pushes the buttons to the right edge; Cancel is added before Finish, so
		// it sits to the left of Finish.
		jPanel28.setLayout(new FlowLayout(FlowLayout.RIGHT));
	
		m_jButtonCancel.setText("Cancel");
		m_jButtonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_jButtonCancelActionPerformed(evt);
			}
		});
	
		jPanel28.add(m_jButtonCancel);
	
		m_jButtonFinish.setText("Finish");
		m_jButtonFinish.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				m_jButtonFinishActionPerformed(evt);
			}
		});
	
		jPanel28.add(m_jButtonFinish);
	
		jPanel2.add(jPanel28, BorderLayout.CENTER);
	
		// The etched separator at NORTH draws a line between the tabs and the buttons.
		jSeparator1.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.add(jSeparator1, BorderLayout.NORTH);
	
	
		jPanel35.add(jPanel2, BorderLayout.SOUTH);
	
		jTabbedPane1.setBackground(UIManager.getDefaults().getColor("Button.background"));
		// SCROLL_TAB_LAYOUT keeps all tabs on one row and adds scroll arrows if they do not fit,
		// rather than wrapping them onto extra rows.
		jTabbedPane1.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);
	
		jPanel1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		jPanel1.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		jPanel1.setMinimumSize(new Dimension(0, 0));
		// A preferred height of 0 keeps the tab content from driving the dialog height; the fixed
		// 640x480 root panel decides the size instead.
		jPanel1.setPreferredSize(new Dimension(640, 0));
		jPanel1.setLayout(new BorderLayout());
	
		// The rows are stacked top to bottom in add order; this panel goes to NORTH of jPanel1, so
		// the rows keep their preferred heights and the spare space sits below them.
		jPanel179.setLayout(new BoxLayout(jPanel179, BoxLayout.Y_AXIS));
	
		// The row pattern: a 4-pixel top and bottom border plus 22 pixels of content gives the
		// preferred height of 30. A width of 4 is only a floor, because BoxLayout widens each row
		// up to its maximum width, which a BorderLayout panel leaves unbounded.
		jPanel3.setBorder(BorderFactory.createEmptyBorder(4, 1, 4, 1));
		jPanel3.setMinimumSize(new Dimension(4, 30));
		jPanel3.setPreferredSize(new Dimension(4, 30));
		jPanel3.setLayout(new BorderLayout());
	
		jPanel4.setLayout(new BorderLayout());
	
		// The name field is read-only; its key events still reach the two handlers below, which
		// have empty bodies.
		m_jTextFieldProjectName.setEditable(false);
		m_jTextFieldProjectName.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent evt)
			{
				m_jTextFieldProjectNameKeyReleased(evt);
			}
			public void keyTyped(KeyEvent evt)
			{
				m_jTextFieldProjectNameKeyTyped(evt);
			}
		});
	
		jPanel4.add(m_jTextFieldProjectName, BorderLayout.CENTER);
	
		jPanel3.add(jPanel4, BorderLayout.CENTER);
	
		jPanel5.setLayout(new BorderLayout());
	
		jLabel1.setText("Project Name");
		// Every row label gets the same fixed 130x15 size, so all inputs start at the same
		// horizontal position.
		jLabel1.setMaximumSize(new Dimension(130, 15));
		jLabel1.setMinimumSize(new Dimension(130, 15));
		jLabel1.setPreferredSize(new Dimension(130, 15));
	
		jPanel5.add(jLabel1, BorderLayout.CENTER);
	
		jPanel3.add(jPanel5, BorderLayout.WEST);
	
		jPanel179.add(jPanel3);
	
		jPanel9.setBorder(BorderFactory.createEmptyBorder(4, 1, 4, 1));
		jPanel9.setMinimumSize(new Dimension(4, 30));
		jPanel9.setPreferredSize(new Dimension(4, 30));
		jPanel9.setLayout(new BorderLayout());
	
		// A vertical gap of 0 lets the 20-pixel-high spinners fit inside the 22 pixels of content
		// height the row allows.
		jPanel10.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
	
		jLabel11.setText("Major Version");
	
		jPanel10.add(jLabel11);
	
		// The spinner is built disabled, so a subclass must enable it before the user can change
		// the major version.
		m_jSpinnerMajorVersion.setEnabled(false);
		m_jSpinnerMajorVersion.setPreferredSize(new Dimension(40, 20));
		m_jSpinnerMajorVersion.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent evt)
			{
				m_jSpinnerMajorVersionStateChanged(evt);
			}
		});
		// Only the major version spinner has a mouse wheel listener; it and both change listeners
		// route to handlers with empty bodies.
		m_jSpinnerMajorVersion.addMouseWheelListener(new MouseWheelListener()
		{
			public void mouseWheelMoved(MouseWheelEvent evt)
			{
				m_jSpinnerMajorVersionMouseWheelMoved(evt);
			}
		});
	
		jPanel10.add(m_jSpinnerMajorVersion);
	
		jLabel12.setText("Minor Version");
	
		jPanel10.add(jLabel12);
	
		m_jSpinnerMinorVersion.setEnabled(false);
		m_jSpinnerMinorVersion.setPreferredSize(new Dimension(40, 20));
		m_jSpinnerMinorVersion.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent evt)
			{
				m_jSpinnerMinorVersionStateChanged(evt);
			}
		});
	
		jPanel10.add(m_jSpinnerMinorVersion);
	
		jPanel9.add(jPanel10, BorderLayout.CENTER);
	
		jPanel11.setLayout(new BorderLayout());
	
		jLabel3.setText("Version Number");
		jLabel3.setMaximumSize(new Dimension(130, 15));
		jLabel3.setMinimumSize(new Dimension(130, 15));
		jLabel3.setPreferredSize(new Dimension(130, 15));
	
		jPanel11.add(jLabel3, BorderLayout.CENTER);
	
		jPanel9.add(jPanel11, BorderLayout.WEST);
	
		jPanel179.add(jPanel9);
	
		jPanel6.setBorder(BorderFactory.createEmptyBorder(4, 1, 4, 1));
		jPanel6.setMinimumSize(new Dimension(4, 30));
		jPanel6.setPreferredSize(new Dimension(4, 30));
		jPanel6.setLayout(new BorderLayout());
	
		jPanel7.setLayout(new BorderLayout());
	
		m_jTextFieldAuthor.setEditable(false);
		jPanel7.add(m_jTextFieldAuthor, BorderLayout.CENTER);
	
		jPanel6.add(jPanel7, BorderLayout.CENTER);
	
		jPanel8.setLayout(new BorderLayout());
	
		jLabel2.setText("Author");
		jLabel2.setMaximumSize(new Dimension(130, 15));
		jLabel2.setMinimumSize(new Dimension(130, 15));
		jLabel2.setPreferredSize(new Dimension(130, 15));
	
		jPanel8.add(jLabel2, BorderLayout.CENTER);
	
		jPanel6.add(jPanel8, BorderLayout.WEST);
	
		jPanel179.add(jPanel6);
	
		jPanel12.setBorder(BorderFactory.createEmptyBorder(4, 1, 4, 1));
		jPanel12.setMinimumSize(new Dimension(4, 30));
		jPanel12.setPreferredSize(new Dimension(4, 30));
		jPanel12.setLayout(new BorderLayout());
	
		jPanel13.setLayout(new BorderLayout());
	
		m_jTextFieldDiscription.setEditable(false);
		jPanel13.add(m_jTextFieldDiscription, BorderLayout.CENTER);
	
		jPanel12.add(jPanel13, BorderLayout.CENTER);
	
		jPanel14.setLayout(new BorderLayout());
	
		jLabel4.setText("Project Description");
		jLabel4.setMaximumSize(new Dimension(130, 15));
		jLabel4.setMinimumSize(new Dimension(130, 15));
		jLabel4.setPreferredSize(new Dimension(130, 15));
	
		jPanel14.add(jLabel4, BorderLayout.CENTER);
	
		jPanel12.add(jPanel14, BorderLayout.WEST);
	
		jPanel179.add(jPanel12);
	
		jPanel36.setBorder(BorderFactory.createEmptyBorder(4, 1, 4, 1));
		jPanel36.setMinimumSize(new Dimension(4, 30));
		jPanel36.setPreferredSize(new Dimension(4, 30));
		jPanel36.setLayout(new BorderLayout());
	
		jPanel45.setLayout(new BorderLayout());
	
		jPanel46.setLayout(new BorderLayout());
	
		// The combo is editable but also disabled, so it shows its single entry and the user can
		// neither type nor pick another.
		jComboBox1.setEditable(true);
		jComboBox1.setModel(new DefaultComboBoxModel<String>(new String[] { "HASE-III compatable project" }));
		jComboBox1.setEnabled(false);
		// A minimum and preferred width of 4 keep the combo from widening the row, since
		// BorderLayout CENTER stretches it to the space left after the label.
		jComboBox1.setMinimumSize(new Dimension(4, 19));
		jComboBox1.setPreferredSize(new Dimension(4, 19));
	
		jPanel46.add(jComboBox1, BorderLayout.CENTER);
	
		jPanel45.add(jPanel46, BorderLayout.CENTER);
	
		jPanel47.setLayout(new BorderLayout());
	
		jLabel16.setText("Project Type");
		jLabel16.setMaximumSize(new Dimension(130, 15));
		jLabel16.setMinimumSize(new Dimension(130, 15));
		jLabel16.setPreferredSize(new Dimension(130, 15));
	
		jPanel47.add(jLabel16, BorderLayout.CENTER);
	
		jPanel45.add(jPanel47, BorderLayout.WEST);
	
		jPanel36.add(jPanel45, BorderLayout.CENTER);
	
		jPanel179.add(jPanel36);
	
		jPanel31.setBorder(BorderFactory.createEmptyBorder(4, 1, 4, 1));
		jPanel31.setMinimumSize(new Dimension(4, 30));
		jPanel31.setPreferredSize(new Dimension(4, 30));
		jPanel31.setLayout(new BorderLayout());
	
		jPanel42.setLayout(new BorderLayout());
	
		jPanel43.setLayout(new BorderLayout());
	
		m_jTextFieldProjectDirectory.setEditable(false);
		jPanel43.add(m_jTextFieldProjectDirectory, BorderLayout.CENTER);
	
		jPanel42.add(jPanel43, BorderLayout.CENTER);
	
		jPanel44.setLayout(new BorderLayout());
	
		jLabel15.setText("Project Directory");
		jLabel15.setMaximumSize(new Dimension(130, 15));
		jLabel15.setMinimumSize(new Dimension(130, 15));
		jLabel15.setPreferredSize(new Dimension(130, 15));
	
		jPanel44.add(jLabel15, BorderLayout.CENTER);
	
		jPanel42.add(jPanel44, BorderLayout.WEST);
	
		jPanel31.add(jPanel42, BorderLayout.CENTER);
	
		jPanel179.add(jPanel31);
	
		jPanel32.setBorder(BorderFactory.createEmptyBorder(4, 1, 4, 1));
		jPanel32.setMinimumSize(new Dimension(4, 30));
		jPanel32.setPreferredSize(new Dimension(4, 30));
		jPanel32.setLayout(new BorderLayout());
	
		jPanel33.setLayout(new BorderLayout());
	
		m_jTextFieldImageDirectory.setEditable(false);
		jPanel33.add(m_jTextFieldImageDirectory, BorderLayout.CENTER);
	
		jPanel32.add(jPanel33, BorderLayout.CENTER);
	
		jPanel34.setLayout(new BorderLayout());
	
		jLabel10.setText("Image Directory");
		jLabel10.setMaximumSize(new Dimension(130, 15));
		jLabel10.setMinimumSize(new Dimension(130, 15));
		jLabel10.setPreferredSize(new Dimension(130, 15));
	
		jPanel34.add(jLabel10, BorderLayout.CENTER);
	
		jPanel32.add(jPanel34, BorderLayout.WEST);
	
		jPanel179.add(jPanel32);
	
		jPanel1.add(jPanel179, BorderLayout.NORTH);
	
		// Tabs are added in the order General, Compiler, Simulation, which gives them indexes 0, 1
		// and 2.
		jTabbedPane1.addTab("General", jPanel1);
	
		jPanel178.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		jPanel178.setLayout(new BorderLayout());
	
		jPanel180.setLayout(new BoxLayout(jPanel180, BoxLayout.Y_AXIS));
	
		jpRowCompiler.setBorder(BorderFactory.createEmptyBorder(4, 1, 4, 1));
		jpRowCompiler.setMinimumSize(new Dimension(4, 30));
		jpRowCompiler.setPreferredSize(new Dimension(4, 30));
		jpRowCompiler.setLayout(new BorderLayout());
	
		jPanel16.setLayout(new BorderLayout());
	
		// Compiler, Libraries and Externals fields are all read-only when built; only the last row
		// on this tab is left editable.
		m_jTextFieldCompiler.setEditable(false);
		jPanel16.add(m_jTextFieldCompiler, BorderLayout.CENTER);
	
		jpRowCompiler.add(jPanel16, BorderLayout.CENTER);
	
		jPanel17.setLayout(new BorderLayout());
	
		jLabel5.setText("Compiler");
		jLabel5.setMaximumSize(new Dimension(130, 15));
		jLabel5.setMinimumSize(new Dimension(130, 15));
		jLabel5.setPreferredSize(new Dimension(130, 15));
	
		jPanel17.add(jLabel5, BorderLayout.CENTER);
	
		jpRowCompiler.add(jPanel17, BorderLayout.WEST);
	
		jPanel180.add(jpRowCompiler);
	
		jpRowLib.setBorder(BorderFactory.createEmptyBorder(4, 1, 4, 1));
		jpRowLib.setMinimumSize(new Dimension(4, 30));
		jpRowLib.setPreferredSize(new Dimension(4, 30));
		jpRowLib.setLayout(new BorderLayout());
	
		jPanel22.setLayout(new BorderLayout());
	
		m_jTextFieldLibrarys.setEditable(false);
		jPanel22.add(m_jTextFieldLibrarys, BorderLayout.CENTER);
	
		jpRowLib.add(jPanel22, BorderLayout.CENTER);
	
		jPanel23.setLayout(new BorderLayout());
	
		jLabel7.setText("Libraries");
		jLabel7.setMaximumSize(new Dimension(130, 15));
		jLabel7.setMinimumSize(new Dimension(130, 15));
		jLabel7.setPreferredSize(new Dimension(130, 15));
	
		jPanel23.add(jLabel7, BorderLayout.CENTER);
	
		jpRowLib.add(jPanel23, BorderLayout.WEST);
	
		jPanel180.add(jpRowLib);
	
		jpRowExterns.setBorder(BorderFactory.createEmptyBorder(4, 1, 4, 1));
		jpRowExterns.setMinimumSize(new Dimension(4, 30));
		jpRowExterns.setPreferredSize(new Dimension(4, 30));
		jpRowExterns.setLayout(new BorderLayout());
	
		jPanel25.setLayout(new BorderLayout());
	
		m_jTextFieldExternals.setEditable(false);
		jPanel25.add(m_jTextFieldExternals, BorderLayout.CENTER);
	
		jpRowExterns.add(jPanel25, BorderLayout.CENTER);
	
		jPanel26.setLayout(new BorderLayout());
	
		jLabel8.setText("Externals");
		jLabel8.setMaximumSize(new Dimension(130, 15));
		jLabel8.setMinimumSize(new Dimension(130, 15));
		jLabel8.setPreferredSize(new Dimension(130, 15));
	
		jPanel26.add(jLabel8, BorderLayout.CENTER);
	
		jpRowExterns.add(jPanel26, BorderLayout.WEST);
	
		jPanel51.setLayout(new BorderLayout());
	
		jLabel17.setText("Externals");
		jLabel17.setMaximumSize(new Dimension(130, 15));
		jLabel17.setMinimumSize(new Dimension(130, 15));
		jLabel17.setPreferredSize(new Dimension(130, 15));
	
		jPanel51.add(jLabel17, BorderLayout.CENTER);
	
		// BorderLayout holds one component per region, so jPanel51 takes the WEST slot that
		// jPanel26 had; both panels hold a label reading "Externals", so the visible text is the
		// same.
		jpRowExterns.add(jPanel51, BorderLayout.WEST);
	
		jPanel180.add(jpRowExterns);
	
		jpRowHase.setBorder(BorderFactory.createEmptyBorder(4, 1, 4, 1));
		jpRowHase.setMinimumSize(new Dimension(4, 30));
		jpRowHase.setPreferredSize(new Dimension(4, 30));
		jpRowHase.setLayout(new BorderLayout());
	
		jPanel52.setLayout(new BorderLayout());
	
		// m_jtfHase is not made read-only, so it is the one editable text field on the Compiler
		// tab.
		jPanel52.add(m_jtfHase, BorderLayout.CENTER);
	
		jpRowHase.add(jPanel52, BorderLayout.CENTER);
	
		jPanel53.setLayout(new BorderLayout());
	
		jLabel18.setText("Externals");
		jLabel18.setMaximumSize(new Dimension(130, 15));
		jLabel18.setMinimumSize(new Dimension(130, 15));
		jLabel18.setPreferredSize(new Dimension(130, 15));
	
		jPanel53.add(jLabel18, BorderLayout.CENTER);
	
		jpRowHase.add(jPanel53, BorderLayout.WEST);
	
		jPanel54.setLayout(new BorderLayout());
	
		jLabel19.setText("Hase");
		jLabel19.setMaximumSize(new Dimension(130, 15));
		jLabel19.setMinimumSize(new Dimension(130, 15));
		jLabel19.setPreferredSize(new Dimension(130, 15));
	
		jPanel54.add(jLabel19, BorderLayout.CENTER);
	
		// jPanel54 replaces jPanel53 in the WEST slot for the same reason, so this row's visible
		// label is "Hase".
		jpRowHase.add(jPanel54, BorderLayout.WEST);
	
		jPanel180.add(jpRowHase);
	
		jPanel178.add(jPanel180, BorderLayout.NORTH);
	
		jTabbedPane1.addTab("Compiler", jPanel178);
	
		jPanel177.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		jPanel177.setLayout(new BorderLayout());
	
		jPanel181.setLayout(new BoxLayout(jPanel181, BoxLayout.Y_AXIS));
	
		jPanel39.setBorder(BorderFactory.createEmptyBorder(4, 1, 4, 1));
		jPanel39.setMinimumSize(new Dimension(4, 30));
		jPanel39.setPreferredSize(new Dimension(4, 30));
		jPanel39.setLayout(new BorderLayout());
	
		// Disabling a panel does not disable the components inside it; the results field is
		// read-only because of setEditable(false) on the field itself.
		jPanel40.setEnabled(false);
		jPanel40.setLayout(new BorderLayout());
	
		m_jTextFieldResultsDirectory.setEditable(false);
		jPanel40.add(m_jTextFieldResultsDirectory, BorderLayout.CENTER);
	
		jPanel39.add(jPanel40, BorderLayout.CENTER);
	
		jPanel41.setLayout(new BorderLayout());
	
		jLabel14.setText("Results Directory");
		jLabel14.setMaximumSize(new Dimension(130, 15));
		jLabel14.setMinimumSize(new Dimension(130, 15));
		jLabel14.setPreferredSize(new Dimension(130, 15));
	
		jPanel41.add(jLabel14, BorderLayout.CENTER);
	
		jPanel39.add(jPanel41, BorderLayout.WEST);
	
		jPanel181.add(jPanel39);
	
		jPanel30.setBorder(BorderFactory.createEmptyBorder(4, 1, 4, 1));
		jPanel30.setMinimumSize(new Dimension(4, 30));
		jPanel30.setPreferredSize(new Dimension(4, 30));
		jPanel30.setLayout(new BorderLayout());
	
		jPanel29.setLayout(new BorderLayout());
	
		jPanel37.setLayout(new BorderLayout());
	
		// The params file field and the report file field below are left editable, so the
		// Simulation tab accepts typed input for both.
		jPanel37.add(m_jTextFieldParamsFile, BorderLayout.CENTER);
	
		jPanel29.add(jPanel37, BorderLayout.CENTER);
	
		jPanel38.setLayout(new BorderLayout());
	
		jLabel9.setText("Params File");
		jLabel9.setMaximumSize(new Dimension(130, 15));
		jLabel9.setMinimumSize(new Dimension(130, 15));
		jLabel9.setPreferredSize(new Dimension(130, 15));
	
		jPanel38.add(jLabel9, BorderLayout.CENTER);
	
		jPanel29.add(jPanel38, BorderLayout.WEST);
	
		jPanel30.add(jPanel29, BorderLayout.CENTER);
	
		jPanel181.add(jPanel30);
	
		jPanel48.setBorder(BorderFactory.createEmptyBorder(4, 1, 4, 1));
		jPanel48.setMinimumSize(new Dimension(4, 30));
		jPanel48.setPreferredSize(new Dimension(4, 30));
		jPanel48.setLayout(new BorderLayout());
	
		jPanel49.setLayout(new BorderLayout());
	
		jPanel49.add(m_jTextFieldReportFile, BorderLayout.CENTER);
	
		jPanel48.add(jPanel49, BorderLayout.CENTER);
	
		jPanel50.setLayout(new BorderLayout());
	
		jLabel13.setText("Results File Name");
		jLabel13.setMaximumSize(new Dimension(130, 15));
		jLabel13.setMinimumSize(new Dimension(130, 15));
		jLabel13.setPreferredSize(new Dimension(130, 15));
	
		jPanel50.add(jLabel13, BorderLayout.CENTER);
	
		jPanel48.add(jPanel50, BorderLayout.WEST);
	
		jPanel181.add(jPanel48);
	
		jPanel182.setBorder(BorderFactory.createEmptyBorder(4, 1, 4, 1));
		jPanel182.setMinimumSize(new Dimension(4, 30));
		// The preferred height of 150, against 30 for the other rows, gives room for the three
		// stacked check boxes.
		jPanel182.setPreferredSize(new Dimension(4, 150));
		jPanel182.setLayout(new BorderLayout());
	
		// Check boxes are stacked vertically in add order: Send Events, Memory Updates, Parameter
		// Updates.
		jPanel183.setLayout(new BoxLayout(jPanel183, BoxLayout.Y_AXIS));
	
		m_jCheckBoxTraceSend.setSelected(true);
		m_jCheckBoxTraceSend.setText("Send Events");
	
		jPanel183.add(m_jCheckBoxTraceSend);
	
		m_jCheckBoxTraceMemory.setSelected(true);
		m_jCheckBoxTraceMemory.setText("Memory Updates");
	
		jPanel183.add(m_jCheckBoxTraceMemory);
	
		m_jCheckBoxTraceParams.setSelected(true);
		m_jCheckBoxTraceParams.setText("Parameter Updates");
	
		jPanel183.add(m_jCheckBoxTraceParams);
	
		jPanel182.add(jPanel183, BorderLayout.CENTER);
	
		jPanel184.setLayout(new BorderLayout());
	
		jLabel61.setText("Trace Level");
		// Top alignment plus a 3-pixel top border lines the label up with the first check box
		// instead of centring it in the 150-pixel row.
		jLabel61.setVerticalAlignment(javax.swing.SwingConstants.TOP);
		jLabel61.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
		jLabel61.setMaximumSize(new Dimension(130, 15));
		jLabel61.setMinimumSize(new Dimension(130, 15));
		jLabel61.setPreferredSize(new Dimension(130, 15));
	
		jPanel184.add(jLabel61, BorderLayout.CENTER);
	
		jPanel182.add(jPanel184, BorderLayout.WEST);
	
		jPanel181.add(jPanel182);
	
		jPanel177.add(jPanel181, BorderLayout.NORTH);
	
		jTabbedPane1.addTab("Simulation", jPanel177);
	
		jPanel35.add(jTabbedPane1, BorderLayout.CENTER);
		// The content pane's BorderLayout lets the root panel fill it; the root panel's fixed size
		// then sets the window size.
		getContentPane().add(jPanel35, BorderLayout.CENTER);
	
		// pack has to run after every component is added, so the window is sized to the root
		// panel's preferred size plus the window decorations.
		pack();
	}

	/**
	 * Cancel disposes the dialog without calling applyChanges, so nothing typed into the fields is
	 * handed to the subclass; disposing also ends modality, so the blocked setVisible call
	 * returns.
	 */
	private void m_jButtonCancelActionPerformed(ActionEvent evt)
	{
		dispose();
	}

	/**
	 * Target of the minor version spinner's change listener; the body is empty, so changes have no
	 * effect until this is filled in.
	 */
	private void m_jSpinnerMinorVersionStateChanged(ChangeEvent evt)
	{
	}

	private void m_jSpinnerMajorVersionStateChanged(ChangeEvent evt)
	{
	}

	/**
	 * Target of the major version spinner's mouse wheel listener; with an empty body, the wheel
	 * does nothing beyond the spinner's own handling.
	 */
	private void m_jSpinnerMajorVersionMouseWheelMoved(MouseWheelEvent evt)
	{
	}

	private void m_jTextFieldProjectNameKeyReleased(KeyEvent evt)
	{
	}

	private void m_jTextFieldProjectNameKeyTyped(KeyEvent evt)
	{
	}

	/**
	 * Finish only hands over to applyChanges and does not dispose the dialog, so the dialog stays
	 * open unless applyChanges hides or disposes it.
	 */
	private void m_jButtonFinishActionPerformed(ActionEvent evt) {
		this.applyChanges();
	}


}
