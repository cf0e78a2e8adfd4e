package com.dalmetec.hase.gui.elf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.dalmetec.console.AConsole;
import com.dalmetec.console.IConsole;
import com.dalmetec.hase.edl.EDLReader;
import com.dalmetec.hase.elf.ELFReader;
import com.dalmetec.swing.PropertyGrid;

import uk.ac.ed.inf.hase.engine.HEnumTypes;
import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.entities.HSubDividedEntity;
import uk.ac.ed.inf.hase.engine.parameters.HArrayParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.gui.parameters.HaseDataValue;
import uk.ac.ed.inf.hase.gui.parameters.HaseSimpleVarableViewer;
import uk.ac.ed.inf.hase.gui.parameters.HaseSliderVarableViewer;
import uk.ac.ed.inf.hase.gui.parameters.VarableViewer;

/**
 * Shows the example project in an ElfPanel (under a display, e.g. xvfb-run): the parameter
 * editors, clicks on entities, and edits through an editor.
 */
public class ElfPanelTest
{
	/** Opens the example as the main window does. */
	static ElfPanel open()
	{
		// Relative paths, so the test runs from the folder that holds examples/. getAbsoluteFile
		// comes first so that getParent gives a full folder path, not a relative one.
		File hEDL = new File("examples/pipeline/pipeline.edl");
		HProject pProject = new HProject();
		pProject.setPath(hEDL.getAbsoluteFile().getParent());
		assertTrue(new EDLReader().loadEDL(pProject, hEDL));
		// The layout file is read into the project the EDL has already filled, so the EDL loads
		// first.
		assertTrue(new ELFReader().loadELF(pProject, new File("examples/pipeline/pipeline.elf")));
		ElfPanel pPanel = new ElfPanel(pProject);
		// The tests compare editor locations, so the layout runs before the panel is handed out.
		pPanel.doLayout();
		return pPanel;
	}

	/**
	 * Keyed by viewer name; a later viewer with the same name replaces an earlier one.
	 */
	static HashMap<String, VarableViewer> viewers(ElfPanel pPanel)
	{
		HashMap<String, VarableViewer> mapViewers = new HashMap<String, VarableViewer>();
		for (VarableViewer pViewer : pPanel.Parameters)
			mapViewers.put(pViewer.getName(), pViewer);
		return mapViewers;
	}

	/**
	 * Depth-first, pre-order: a child is checked, then searched, before its next sibling. Returns
	 * null when nothing matches.
	 */
	static <T extends Component> T find(Container pContainer, Class<T> pClass)
	{
		for (Component pChild : pContainer.getComponents())
		{
			if (pClass.isInstance(pChild))
				return pClass.cast(pChild);
			if (pChild instanceof Container && find((Container) pChild, pClass) != null)
				return find((Container) pChild, pClass);
		}
		return null;
	}

	/**
	 * A single left-button click with no modifiers, at panel coordinates. dispatchEvent handles it
	 * at once on this thread, so the asserts that follow see its effect.
	 */
	static void click(ElfPanel pPanel, int nX, int nY)
	{
		pPanel.dispatchEvent(new MouseEvent(pPanel, MouseEvent.MOUSE_CLICKED, 0, 0, nX, nY, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void editorsSitAtTheirElfPositions()
	{
		ElfPanel pPanel = open();
		HashMap<String, VarableViewer> mapViewers = viewers(pPanel);
		// Library type lines reach the instances; the array and undisplayed parameters get none
		assertEquals(Set.of("g_packets", "sent", "delay", "received", "label"), mapViewers.keySet());
		assertEquals(new Point(20, 20), mapViewers.get("g_packets").m_pEditor.getLocation());
		assertEquals(new Point(40, 140), mapViewers.get("sent").m_pEditor.getLocation());
		assertEquals(new Point(40, 156), mapViewers.get("delay").m_pEditor.getLocation());
		assertEquals(new Point(360, 200), mapViewers.get("received").m_pEditor.getLocation());
		assertEquals(new Point(416, 160), mapViewers.get("label").m_pEditor.getLocation());
		assertInstanceOf(HaseSliderVarableViewer.class, mapViewers.get("delay").m_pEditor);
		assertInstanceOf(HaseSimpleVarableViewer.class, mapViewers.get("sent").m_pEditor);
		// Every editor is a direct, visible child of the panel and lies within its preferred
		// width, so scrolling can reach it.
		for (VarableViewer pViewer : pPanel.Parameters)
		{
			assertSame(pPanel, pViewer.m_pEditor.getParent());
			assertTrue(pViewer.m_pEditor.isVisible());
			assertTrue(pPanel.getPreferredSize().width >= pViewer.m_pEditor.getBounds().getMaxX());
		}
	}

	@Test
	void clickSelectsTogglesCompoundAndGridEditsShow() throws Exception
	{
		// The grid the main window may have registered is set aside for one of our own
		Field pGrid = PropertyGrid.class.getDeclaredField("g_pDisplayedGrid");
		// The field is static, so it is read and written with a null target.
		pGrid.setAccessible(true);
		Object pOldGrid = pGrid.get(null);
		pGrid.set(null, null);
		try
		{
			JPanel jProperties = new JPanel(new BorderLayout());
			assertTrue(PropertyGrid.showPropertiesGrid(jProperties));
			// In this grid, row 0 column 1 shows the selected item's name, and row 1 column 1 is
			// the value edited below.
			JTable jTable = find(jProperties, JTable.class);
			ElfPanel pPanel = open();
			HSubDividedEntity pStage = (HSubDividedEntity) pPanel.m_pProject.findEntity("STAGE");

			// (40, 100) falls on PROD and (200, 100) on STAGE, given the positions in
			// pipeline.elf. STAGE is collapsed after loading, and selecting PROD leaves it so.
			click(pPanel, 40, 100);
			assertEquals("PROD", jTable.getValueAt(0, 1).toString());
			assertTrue(pStage.isCollapsed());

			// A click on the collapsed STAGE both selects it and expands it.
			click(pPanel, 200, 100);
			assertEquals("STAGE", jTable.getValueAt(0, 1).toString());
			assertFalse(pStage.isCollapsed());

			// The frame round the expanded children collapses it again
			click(pPanel, 195, 95);
			assertTrue(pStage.isCollapsed());

			// A value edited in the grid shows in the view's editor, and leaving the editor keeps it
			VarableViewer pSent = viewers(pPanel).get("sent");
			PropertyGrid.showProperties(pSent.m_hValue.getProperties());
			// The edit goes through the table model, as a user's edit in the grid would.
			jTable.setValueAt("5", 1, 1);
			assertEquals("5", find(pSent.m_pEditor, JTextField.class).getText());
			((FocusListener) pSent.m_pEditor).focusLost(null);
			assertEquals("5", pSent.m_hValue.getValueAsParsableText());
			// A static edited in the grid is its entity type's value, the one saved
			VarableViewer pLabel = viewers(pPanel).get("label");
			PropertyGrid.showProperties(pLabel.m_hValue.getProperties());
			jTable.setValueAt("drain", 1, 1);
			assertEquals("drain", pLabel.m_hValue.getType().getValueAsParsableText());
			// An element edited in the grid is an initial value of its array
			HParameter pElement = ((HArrayParameter) pPanel.m_pProject.findEntity("CONS").getParameter("history")).getElements().get(2);
			PropertyGrid.showProperties(pElement.getProperties());
			jTable.setValueAt("44", 1, 1);
			// resetParams undoes runtime changes, so 44 surviving it shows the grid edit became
			// the initial value.
			pPanel.resetParams();
			assertEquals("44", pElement.getValueAsParsableText());
			// and where that array is static, of its entity type's too
			pElement = ((HArrayParameter) pPanel.m_pProject.findEntity("CONS").getStaticParams().get("shist")).getElements().get(1);
			PropertyGrid.showProperties(pElement.getProperties());
			jTable.setValueAt("42", 1, 1);
			// shist has four elements; only index 1 was set, so the type's text is "0 42 0 0".
			assertEquals("0 42 0 0", pPanel.m_pProject.findEntity("CONS").getStaticParams().get("shist").getType().getValueAsParsableText());
		}
		finally
		{
			// Restored in finally, so the registered grid comes back even when an assert fails.
			pGrid.set(null, pOldGrid);
		}
	}

	@Test
	void editsBecomeInitialValuesAndRejectedOnesAreReported()
	{
		final ArrayList<String> alErrors = new ArrayList<String>();
		// Errors are collected so that rejected edits can be counted. Info and warnings are
		// dropped.
		AConsole.setGlobalConsole(new IConsole()
		{
			public void info(String szOutput) {}
			public void warning(String szOutput) {}
			public void error(String szOutput) { alErrors.add(szOutput); }
		});
		try
		{
			ElfPanel pPanel = open();
			VarableViewer pSent = viewers(pPanel).get("sent");
			JTextField jtfValue = find(pSent.m_pEditor, JTextField.class);

			// "abc" is no int. It is rejected with exactly one error, and both the value and the
			// field fall back to 0.
			jtfValue.setText("abc");
			((FocusListener) pSent.m_pEditor).focusLost(null);
			assertEquals(1, alErrors.size());
			assertEquals("0", pSent.m_hValue.getValueAsParsableText());
			assertEquals("0", jtfValue.getText());

			jtfValue.setText("7");
			((FocusListener) pSent.m_pEditor).focusLost(null);
			assertEquals("7", pSent.m_hValue.getValueAsParsableText());

			// A trace changes values and marks them; a reset goes back to the edited value, and
			// the untouched boolean global keeps its value
			pSent.m_hValue.setValueFromParsableText("9");
			// Marking the value Written and notifying listeners shows 9 in the field with the
			// write colour.
			pSent.m_hValue.setSimParamState(HParameter.ESimParamState.Written);
			pSent.m_hValue.updateSimParamListeners();
			assertEquals("9", jtfValue.getText());
			assertEquals(HaseDataValue.WRITE_COLOUR, jtfValue.getBackground());
			// The reset goes back to 7, the edited initial value, not the 0 from the file.
			pPanel.resetParams();
			assertEquals("7", pSent.m_hValue.getValueAsParsableText());
			assertEquals("7", jtfValue.getText());
			assertEquals("true", pPanel.m_pProject.getGlobalParameters().get("g_trace").getValueAsParsableText());

			// So is an edit in an array's table; a locked table commits nothing, and a cell
			// editor still open is closed once it is unlocked
			HParameter pHistory = pPanel.m_pProject.findEntity("CONS").getParameter("history");
			// Viewers are made when a panel is built, and history had none in the first panel. So
			// it gets a display mode and a new panel.
			pHistory.setDisplayMode(HEnumTypes.HDisplayMode.VALUE);
			VarableViewer pTable = viewers(new ElfPanel(pPanel.m_pProject)).get("history");
			JTable jTable = find(pTable.m_pEditor, JTable.class);
			// Column 1 holds the element values; row 2 is element 2. The result is the
			// eight-element text "0 0 33 0 0 0 0 0".
			jTable.setValueAt("33", 2, 1);
			((FocusListener) pTable.m_pEditor).focusLost(null);
			pPanel.resetParams();
			assertEquals("0 0 33 0 0 0 0 0", pHistory.getValueAsParsableText());
			pTable.m_pEditor.lockInput(true);
			jTable.setValueAt("9", 0, 1);
			((FocusListener) pTable.m_pEditor).focusLost(null);
			assertEquals("0 0 33 0 0 0 0 0", pHistory.getValueAsParsableText());
			// A cell editor is opened while the table is locked; unlocking must close it.
			jTable.editCellAt(0, 1);
			pTable.m_pEditor.lockInput(false);
			assertFalse(jTable.isEditing());
		}
		finally
		{
			// The global console is cleared, so the collecting console does not outlive this test.
			AConsole.setGlobalConsole(null);
		}
	}
}
