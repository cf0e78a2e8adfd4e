package uk.ac.ed.inf.hase.engine;

import static org.junit.jupiter.api.Assertions.*;

import com.dalmetec.hase.prj.IRenderable;
import com.dalmetec.hase.prj.RenderFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.entities.HEntityTree;
import uk.ac.ed.inf.hase.engine.entities.HMeshEntity;
import uk.ac.ed.inf.hase.engine.entities.HSubDividedEntity;
import uk.ac.ed.inf.hase.engine.parameters.HLinkParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.engine.util.HPoint;
import uk.ac.ed.inf.hase.engine.util.HPortList;

/**
 * A small project built in the order the EDL nodes build it: an entity type "node" (states, a
 * parameter, ports in/out), a compound "pair" of two nodes a->b, a 2x2 mesh "grid" of nodes, and
 * the top level n, s (a pair) and m (a grid) with the link n.out->s.in.
 */
public class HProjectTest
{
	HProject m_pProject = new HProject();
	HEntity m_pNode;
	HSubDividedEntity m_pPair;
	HEntity m_pN;
	HSubDividedEntity m_pS;
	HLink m_pTopLink;

	/**
	 * JUnit makes a new instance for each test method, so every test starts from this freshly
	 * built project.
	 */
	public HProjectTest()
	{
		m_pProject.setProject("demo", "", "", "", "1.0", "", "", "", new ArrayList<String>());
		HLinkParameter pMessage = new HLinkParameter();
		pMessage.setInstanceName("msg");
		// msg is in the library before the ports use it. Instances' ports keep this same object.
		m_pProject.getParameterLibrary().add(pMessage);

		// Entity.compile: states, params, ports, then into the library.
		m_pNode = new HEntity();
		m_pNode.setName("node");
		m_pNode.setIcon("node");
		m_pNode.addState("IDLE", null);
		m_pNode.addState("BUSY", null);
		// A new project's library already has "int". The node gets a derived copy, so its value is
		// its own.
		HParameter pCount = m_pProject.getParameterLibrary().get("int").derive();
		pCount.setInstanceName("count");
		pCount.setValueFromParsableText("3");
		m_pNode.getParameterList().add(pCount);
		m_pNode.getPortList().add(makePort("in", HEnumTypes.HPortType.DEST, pMessage));
		m_pNode.getPortList().add(makePort("out", HEnumTypes.HPortType.SRC, pMessage));
		// node must be in the library before addInstance looks it up by name for pair.
		m_pProject.getEntityLibrary().add(m_pNode);

		// Compound.compile: children, inner link, library, combine.
		m_pPair = new HSubDividedEntity();
		m_pPair.setName("pair");
		addInstance(m_pPair.getEntityTree(), "node", "a");
		addInstance(m_pPair.getEntityTree(), "node", "b");
		// The inner link comes before combine, which exports only unlinked child ports (a.in and
		// b.out).
		link(m_pPair.getEntityTree(), "a", "out", "b", "in");
		m_pProject.getEntityLibrary().add(m_pPair);
		m_pPair.combine();

		// Mesh.compile
		HMeshEntity pGrid = new HMeshEntity();
		pGrid.setName("grid");
		// 2x2 gives the four elements m[0][0] to m[1][1].
		pGrid.init(m_pNode, new int[] { 2, 2 }, 1, false);
		m_pProject.getEntityLibrary().add(pGrid);

		// AEntity.compile and CLink.compile at the top level.
		m_pN = addInstance(m_pProject.getEntityTree(), "node", "n");
		m_pS = (HSubDividedEntity) addInstance(m_pProject.getEntityTree(), "pair", "s");
		addInstance(m_pProject.getEntityTree(), "grid", "m");
		// Both instances must exist first, since the link finds its ports by instance name.
		m_pTopLink = link(m_pProject.getEntityTree(), "n", "out", "s", "in");
	}

	/** EntityLibItem.buildPorts */
	static HPort makePort(String szName, HEnumTypes.HPortType eType, HLinkParameter pMessage)
	{
		HPort pPort = new HPort();
		pPort.setName(szName);
		pPort.setLinkParameter(pMessage);
		// The side stays UNKNOWN until layout sets one.
		pPort.setSide(HEnumTypes.HSide.UNKNOWN);
		pPort.setPortType(eType);
		return pPort;
	}

	HEntity addInstance(HEntityTree pTree, String szType, String szName)
	{
		HEntity pEntity = m_pProject.getEntityLibrary().get(szType).derive();
		pEntity.setName(szName);
		pTree.add(pEntity);
		return pEntity;
	}

	/** CLink.buildLink */
	static HLink link(HEntityTree pTree, String szSrc, String szSrcPort, String szDest, String szDestPort)
	{
		HLink pLink = new HLink();
		pTree.getLinks().add(pLink);
		pLink.setSourcePort(pTree.get(szSrc).getPort(szSrcPort));
		pLink.setDestinationPort(pTree.get(szDest).getPort(szDestPort));
		pLink.setThickness(1);
		return pLink;
	}

	@Test
	void deriveCopiesPortsParametersAndStatesIndependentlyOfTheType()
	{
		assertEquals("node", m_pN.getTypeAsString());
		// Each instance owns its ports; only the link parameter is shared with the type.
		assertNotSame(m_pNode.getPort("out"), m_pN.getPort("out"));
		assertEquals(2, m_pN.getPortList().size());
		assertSame(m_pProject.getParameterLibrary().get("msg"), m_pN.getPort("in").getLinkParameter());

		m_pN.getParameter("count").setValueFromParsableText("9");
		assertEquals("3", m_pNode.getParameter("count").getValueAsParsableText());
		assertEquals("9", m_pN.getParameter("count").getValueAsParsableText());

		assertTrue(m_pN.hasStates());
		assertTrue(m_pN.setStateIcon("BUSY", "busy"));
		assertFalse(m_pN.setStateIcon("GONE", "x"));
		// The icon set on the instance's state leaves the type's state image empty.
		assertEquals("", m_pNode.getStates().get("BUSY").getImage());

		// Layout set on the type after deriving (ELF) shows on instances until they set their own.
		m_pNode.getPort("out").setSide(HEnumTypes.HSide.RIGHT);
		m_pNode.getPort("out").setDisplacement(5);
		assertEquals(HEnumTypes.HSide.RIGHT, m_pN.getPort("out").getSide());
		// An instance's own side does not write back to the type.
		m_pN.getPort("out").setSide(HEnumTypes.HSide.TOP);
		assertEquals(HEnumTypes.HSide.RIGHT, m_pNode.getPort("out").getSide());

		// Instances of instances are listed too (StateAssignments sets their icons).
		HEntity pSA = m_pS.getEntity("a");
		assertTrue(m_pNode.getInstances().contains(m_pN));
		assertTrue(m_pNode.getInstances().contains(pSA));
	}

	@Test
	void listOperationsSetParentsAndRunTheHooks()
	{
		HPortList pList = new HPortList();
		HPort pA = makePort("a", HEnumTypes.HPortType.SRC, null);
		HPort pB = makePort("b", HEnumTypes.HPortType.SRC, null);
		HPort pC = makePort("c", HEnumTypes.HPortType.SRC, null);
		// addAll skips ports already in the list. [A], then [A, B], then [C, B] at 0 adds only C,
		// giving [C, A, B].
		pList.add(0, pA);
		pList.addAll(Arrays.asList(pB, pA));
		pList.addAll(0, Arrays.asList(pC, pB));
		assertEquals(Arrays.asList(pC, pA, pB), pList);
		assertEquals(3, pList.getPorts().size());
		assertSame(pList, pA.getParent());
		assertSame(pList, pC.getParent());
		// Removing from a list that does not hold the port returns false and keeps its parent.
		assertFalse(new HPortList().remove(pA));
		assertSame(pList, pA.getParent());
		assertSame(pC, pList.remove(0));
		assertNull(pC.getParent());
		pList.retainAll(Arrays.asList(pA));
		assertNull(pB.getParent());
		// C is already gone; removeAll ignores it.
		pList.removeAll(Arrays.asList(pA, pC));
		assertTrue(pList.isEmpty() && pList.getPorts().isEmpty());
		assertNull(pA.getParent());
	}

	@Test
	void findEntityResolvesNestedNamesAndMeshElements()
	{
		// Dots reach compound children and brackets mesh elements. A name inside a plain entity,
		// or index 2 in a size-2 dimension, gives null.
		assertSame(m_pN, m_pProject.findEntity("n"));
		assertSame(m_pS.getEntity("b"), m_pProject.findEntity("s.b"));
		assertEquals("s.b", m_pProject.findEntity("s.b").getFullName());
		HEntity pElement = m_pProject.findEntity("m[1][0]");
		assertNotNull(pElement);
		assertEquals("m[1][0]", pElement.getFullName());
		assertNull(m_pProject.findEntity("s.c"));
		assertNull(m_pProject.findEntity("n.a"));
		assertNull(m_pProject.findEntity("m[2][0]"));
	}

	@Test
	void linksJoinPortsAgainAfterDeriveAndCompoundsExportUnlinkedPorts()
	{
		assertSame(m_pTopLink, m_pN.getPort("out").getLink());
		assertSame(m_pTopLink, m_pS.getPort("in").getLink());

		// The derived compound has its own inner link, joined to its own children.
		HEntity pA = m_pS.getEntity("a");
		HEntity pB = m_pS.getEntity("b");
		HLink pInner = pA.getPort("out").getLink();
		assertNotNull(pInner);
		assertSame(pInner, pB.getPort("in").getLink());
		// The derived compound's inner link is a new object, not the type's.
		assertNotSame(m_pPair.getEntity("a").getPort("out").getLink(), pInner);
		assertSame(pA, pInner.getSourcePort().getEntity());

		// combine: a.in and b.out were unlinked and are exported.
		assertEquals(2, m_pS.getPortList().size());
		assertSame(pA.getPort("in"), m_pS.getPort("in").getChildPort());
		assertSame(m_pS.getPort("out"), pB.getPort("out").getParentPort());

		// joinPorts and joinLinks restore the joins of a copy with the same structure.
		HSubDividedEntity pCopy = m_pPair.derive();
		pCopy.getPort("in").setChildPort(null);
		m_pS.joinPorts(pCopy);
		assertSame(pCopy.getEntity("a").getPort("in"), pCopy.getPort("in").getChildPort());
		HLink pCopyLink = pCopy.getEntityTree().getLinks().getLink(0);
		pCopyLink.setSourcePort(null);
		m_pS.joinLinks(pCopy);
		assertSame(pCopy.getEntity("a").getPort("out"), pCopyLink.getSourcePort());

		// The mesh links each node to the next one along dimension 1.
		HSubDividedEntity pGrid = (HSubDividedEntity) m_pProject.findEntity("m");
		// Along dimension 1 in a 2x2 mesh: [0][0]->[1][0] and [0][1]->[1][1], so two links.
		assertEquals(2, pGrid.getEntityTree().getLinks().size());
		HLink pGridLink = pGrid.getEntity("[0][1]").getPort("out").getLink();
		assertSame(pGrid.getEntity("[1][1]"), pGridLink.getDestinationPort().getEntity());
	}

	@Test
	void renderSizePickAndRenderList()
	{
		m_pN.setPosition(new HPoint(10, 10, 0));
		m_pN.getPort("out").setSide(HEnumTypes.HSide.RIGHT);
		m_pN.getPort("out").setDisplacement(5);
		m_pN.getPort("out").setDisplayed(true);
		Dimension dimN = m_pN.getRenderSize();
		assertSame(m_pN, m_pN.pick(new Point(12, 12)));
		// The port sits right of the box. x = 10 + width + 2 is just outside it, and y = 15 is the
		// top 10 plus displacement 5.
		assertSame(m_pN.getPort("out"), m_pN.pick(new Point(10 + dimN.width + 2, 15)));
		assertNull(m_pN.pick(new Point(5, 5)));

		// An expanded compound spans its children, placed relative to it.
		m_pS.setPosition(new HPoint(200, 10, 0));
		m_pS.getEntity("b").setPosition(new HPoint(80, 0, 0));
		m_pS.setCollapsed(false);
		Dimension dimB = m_pS.getEntity("b").getRenderSize();
		// b is at x 80 relative to s, so the width is 80 + b's width; a and b share y 0.
		assertEquals(new Dimension(80 + dimB.width, dimB.height), m_pS.getRenderSize());
		// (281, 11) is s at 200 plus 81, and 10 plus 1, inside b.
		assertSame(m_pS.getEntity("b"), m_pS.pick(new Point(281, 11)));

		// Each link is listed once: the top link by n.out, the inner one by s.a.out.
		ArrayList<IRenderable> alRenderables = new ArrayList<IRenderable>();
		for (HEntity pEntity : m_pProject.getEntityTree().getEntities())
		{
			alRenderables.add(pEntity);
			pEntity.buildRenderList(alRenderables);
		}
		// Both n.out and s.in reach the top link, yet it must be listed once.
		assertEquals(1, alRenderables.stream().filter(r -> r == m_pTopLink).count());
		assertTrue(alRenderables.contains(m_pS.getEntity("a").getPort("out").getLink()));
		assertTrue(alRenderables.contains(m_pS.getEntity("b")));
	}

	@Test
	void linkDrawsAlongItsCornersAndDataMovesBetweenItsTimes()
	{
		// Without icons both ends are 32x32 boxes, and the link runs from centre to centre.
		m_pN.setIcon("");
		m_pS.setPosition(new HPoint(200, 0, 0));
		// n's box centre is (16, 16) and s's (216, 16). Through the corner (116, 116) both halves
		// are 100 across and 100 down.
		m_pTopLink.addCorner(116, 116);
		BufferedImage pImage = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = pImage.createGraphics();
		g.setColor(Color.WHITE);
		m_pTopLink.render(g, RenderFilter.LINKS, 0, 0);
		// getRGB returns alpha 0xFF, so the mask is needed to compare against black.
		assertNotEquals(0, pImage.getRGB(66, 66) & 0xFFFFFF);
		assertNotEquals(0, pImage.getRGB(166, 66) & 0xFFFFFF);
		// One pixel off the corner picks the link; (150, 10) is far from both halves.
		assertSame(m_pTopLink, m_pTopLink.pick(new Point(116, 115)));
		assertNull(m_pTopLink.pick(new Point(150, 10)));

		BufferedImage pIcon = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		pIcon.createGraphics().fillRect(0, 0, 4, 4);
		// The data moves from time 10 to 20. At 25 it has arrived, and the corner stays black.
		m_pTopLink.setTransiantData(new ImageIcon(pIcon), 10, 20);
		BufferedImage pData = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D gData = pData.createGraphics();
		m_pTopLink.render(gData, RenderFilter.DATA, 0, 25);
		assertEquals(0, pData.getRGB(116, 116) & 0xFFFFFF);
		// Both halves of the line are equally long, so half way the data is at the corner.
		m_pTopLink.render(gData, RenderFilter.DATA, 0, 15);
		assertNotEquals(0, pData.getRGB(116, 116) & 0xFFFFFF);
		assertEquals(0, pData.getRGB(16, 16) & 0xFFFFFF);
	}
}
