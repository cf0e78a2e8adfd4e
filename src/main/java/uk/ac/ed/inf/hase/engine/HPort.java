package uk.ac.ed.inf.hase.engine;

import com.dalmetec.hase.prj.IRenderable;
import com.dalmetec.hase.prj.RenderFilter;
import com.dalmetec.itd.ITDClass;
import com.dalmetec.itd.properties.BooleanProperty;
import com.dalmetec.itd.properties.HPointProperty;
import com.dalmetec.itd.properties.IntegerProperty;
import com.dalmetec.itd.properties.StringProperty;
import com.dalmetec.types.Bool;
import com.dalmetec.types.Int32;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.entities.HEntityTree;
import uk.ac.ed.inf.hase.engine.parameters.HLinkParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.engine.util.HPoint;

/**
 * A port of an entity: its message type, its role and its place on the entity icon. A port
 * derived from another shows that port's side, displacement and icon until its own side is set.
 */
public class HPort extends ITDClass<HPort> implements IRenderable {

	/** Size of a port drawn without an icon. */
	private static final int PORT_SIZE = 8;

	/** Back-reference set by the GUI. */
	public Object m_pReferance = null;

	private final StringBuilder m_szName = new StringBuilder();
	private final StringBuilder m_szLinkParameter = new StringBuilder();
	/**
	 * Starts as a constant name so valueOf succeeds on a new port; an unknown name read from a
	 * file makes valueOf throw IllegalArgumentException.
	 */
	private final StringBuilder m_szPortType = new StringBuilder(HEnumTypes.HPortType.NONE.name());
	private final Int32 m_nArray = new Int32();
	/**
	 * UNKNOWN marks a port not yet laid out, which then takes its layout from the port it was
	 * derived from.
	 */
	private final StringBuilder m_szSide = new StringBuilder(HEnumTypes.HSide.UNKNOWN.name());
	private final Int32 m_nDisplacement = new Int32();
	private final StringBuilder m_szIconName = new StringBuilder();
	private final Bool m_bDisplayed = new Bool();
	private final HPoint m_ptPosition = new HPoint();

	/** Message type, found again by its name after derive or load. */
	private HLinkParameter m_pLinkParameter = null;
	/** Set by HLink when it joins this port. */
	HLink m_pLink = null;
	/**
	 * Set from either side by setParentPort, which also sets the child's m_pChildPort.
	 */
	private HPort m_pChildPort = null;
	private HPort m_pParentPort = null;

	/** Constructor. */
	public HPort() {
		m_ppITDNames = new String[] { "HPort", "HPort", "HPort" };
		add(new StringProperty(m_szName, "name", "Name"));
		add(new StringProperty(m_szLinkParameter, "message", "Message type"));
		add(new StringProperty(m_szPortType, "role", "Role"));
		add(new IntegerProperty(m_nArray, "array", "Array size, 0 if not an array"));
		add(new StringProperty(m_szSide, "side", "Side"));
		add(new IntegerProperty(m_nDisplacement, "displacement", "Position along the side"));
		add(new StringProperty(m_szIconName, "icon", "Icon"));
		add(new BooleanProperty(m_bDisplayed, "displayed", "Displayed"));
		add(new HPointProperty(m_ptPosition, "position", "Icon position"));
	}

	public String getName() {
		return m_szName.toString();
	}

	public void setName(String szName) {
		m_szName.setLength(0);
		m_szName.append(szName);
	}

	@Override
	public String toString() {
		return getName();
	}

	/** @return the message type from the project's parameter library, or null */
	public HLinkParameter getLinkParameter() {
		// Looked up once and cached; while outside a project, or while the name is not a link
		// parameter, it stays null and is tried again on the next call.
		if (m_pLinkParameter == null && m_szLinkParameter.length() > 0) {
			HProject pProject = findParent(HProject.class);
			if (pProject != null) {
				HParameter pParameter = pProject.getParameterLibrary().getParameterOfType(m_szLinkParameter.toString());
				// instanceof is false for null, so a missing type leaves the cache empty.
				if (pParameter instanceof HLinkParameter)
					m_pLinkParameter = (HLinkParameter) pParameter;
			}
		}
		return m_pLinkParameter;
	}

	public void setLinkParameter(HLinkParameter pLinkParameter) {
		m_pLinkParameter = pLinkParameter;
		m_szLinkParameter.setLength(0);
		if (pLinkParameter != null)
			m_szLinkParameter.append(pLinkParameter.getTypeName());
	}

	public HEnumTypes.HPortType getPortType() {
		// Throws IllegalArgumentException if the stored text is not a constant name.
		return HEnumTypes.HPortType.valueOf(m_szPortType.toString());
	}

	public void setPortType(HEnumTypes.HPortType eType) {
		m_szPortType.setLength(0);
		m_szPortType.append(eType.name());
	}

	/** Makes this port an array (XPORT) of n ports. */
	public void setArray(int nCount) {
		m_nArray.set(nCount);
	}

	/** @return the array size, 0 if not an array */
	public int getArray() {
		return m_nArray.get();
	}

	/** @return the array size of this instance, as getArray() */
	public int getPortArray() {
		return m_nArray.get();
	}

	/** @return true for an array port (XPORT) */
	public boolean isMetaPort() {
		// Zero or a negative count means not an array.
		return m_nArray.get() > 0;
	}

	/** @return this port once it is laid out, else the port it was derived from that is */
	private HPort getLayout() {
		// Walks the derivation chain until a port with a side, or one not derived; m_pType must
		// then be an HPort or the cast throws.
		if (m_pType == null || !m_szSide.toString().equals(HEnumTypes.HSide.UNKNOWN.name()))
			return this;
		return ((HPort) m_pType).getLayout();
	}

	public HEnumTypes.HSide getSide() {
		return HEnumTypes.HSide.valueOf(getLayout().m_szSide.toString());
	}

	/** @return the side as the ELF keyword */
	public String getSideAsString() {
		return getSide().name();
	}

	/**
	 * Setting any side but UNKNOWN makes this port's own displacement, icon name and displayed
	 * flag apply at once, even if never set.
	 */
	public void setSide(HEnumTypes.HSide eSide) {
		m_szSide.setLength(0);
		m_szSide.append(eSide.name());
	}

	/** @return the offset of the port centre along its side */
	public int getDisplacement() {
		return getLayout().m_nDisplacement.get();
	}

	public void setDisplacement(int nDisplacement) {
		m_nDisplacement.set(nDisplacement);
	}

	/** @return the icon name, "" if none */
	public String getIconName() {
		return getLayout().m_szIconName.toString();
	}

	public void setIconName(String szIconName) {
		m_szIconName.setLength(0);
		m_szIconName.append(szIconName);
	}

	public boolean getDisplayed() {
		return getLayout().m_bDisplayed.m_bVal;
	}

	public void setDisplayed(boolean bDisplayed) {
		m_bDisplayed.m_bVal = bDisplayed;
	}

	/** Sets the icon position relative to the entity origin. */
	public void setPosition(HPoint ptPosition) {
		// The coordinates are copied, so later changes to the argument do not move the port.
		m_ptPosition.setLocation(ptPosition.x, ptPosition.y);
	}

	/** @return the entity owning this port, or null */
	public HEntity getEntity() {
		return findParent(HEntity.class);
	}

	/** @return the link joined to this port, or null */
	public HLink getLink() {
		// After derive or load the links of the enclosing tree find their ports again by name.
		if (m_pLink == null) {
			// Any link of the tree may name this port, so all are connected; a link that finds
			// this port sets m_pLink. Repeats on every call while no link matches.
			HEntityTree pTree = findParent(HEntityTree.class);
			if (pTree != null)
				for (HLink pLink : pTree.getLinks().getLinks())
					pLink.connect();
		}
		return m_pLink;
	}

	/** @return the port of a child entity this exported port stands for, or null */
	public HPort getChildPort() {
		return m_pChildPort;
	}

	public void setChildPort(HPort pPort) {
		m_pChildPort = pPort;
	}

	/** @return the exported port of the enclosing subdivided entity, or null */
	public HPort getParentPort() {
		return m_pParentPort;
	}

	/** Sets the exported port standing for this one; that port's child port becomes this one. */
	public void setParentPort(HPort pPort) {
		// Only this side sets both directions; setChildPort leaves the child's parent unset.
		m_pParentPort = pPort;
		if (pPort != null)
			pPort.m_pChildPort = this;
	}

	/** @return the icon from the project's image cache, or null */
	private ImageIcon getIcon() {
		String szIcon = getIconName();
		HProject pProject = findParent(HProject.class);
		// No icon gives the PORT_SIZE square instead.
		if (szIcon.isEmpty() || pProject == null)
			return null;
		return pProject.getImageCache().cacheImageIcon(szIcon);
	}

	/** @return the drawn rectangle, outside the entity on its side, or null if on no side */
	private Rectangle getBounds() {
		HEntity pEntity = getEntity();
		if (pEntity == null)
			return null;
		Point pt = pEntity.getOrigin();
		Dimension dimEntity = pEntity.getRenderSize();
		// The port sits outside the entity box, centred at the displacement along its side. E.g.
		// TOP, origin (100,50), displacement 20, size 8 by 8 gives (116,42,8,8).
		Dimension dim = getRenderSize();
		int nDisplacement = getDisplacement();
		switch (getSide()) {
		case TOP:
			return new Rectangle(pt.x + nDisplacement - dim.width / 2, pt.y - dim.height, dim.width, dim.height);
		case BOTTOM:
			return new Rectangle(pt.x + nDisplacement - dim.width / 2, pt.y + dimEntity.height, dim.width, dim.height);
		case LEFT:
			return new Rectangle(pt.x - dim.width, pt.y + nDisplacement - dim.height / 2, dim.width, dim.height);
		case RIGHT:
			return new Rectangle(pt.x + dimEntity.width, pt.y + nDisplacement - dim.height / 2, dim.width, dim.height);
		default:
			// UNKNOWN side: no rectangle.
			return null;
		}
	}

	/**
	 * @return where a link meets this port: the outer edge of its icon, the entity centre for a
	 * port on no side, or the child port's point while an expanded entity hides this port
	 */
	Point getLinkPoint() {
		HEntity pEntity = getEntity();
		if (pEntity == null)
			return new Point();
		// While the expanded entity is hidden the link ends at the child port, following the chain
		// as deep as it goes.
		if (m_pChildPort != null && !pEntity.isVisable())
			return m_pChildPort.getLinkPoint();
		Rectangle rc = getBounds();
		// A port on no side meets links at the entity centre, e.g. origin (0,0) and size 40 by 20
		// give (20,10).
		if (rc == null) {
			Point pt = pEntity.getOrigin();
			Dimension dim = pEntity.getRenderSize();
			return new Point(pt.x + dim.width / 2, pt.y + dim.height / 2);
		}
		switch (getSide()) {
		case TOP:
			// The edge farthest from the entity, so the line does not cross the port.
			return new Point(rc.x + rc.width / 2, rc.y);
		case BOTTOM:
			return new Point(rc.x + rc.width / 2, rc.y + rc.height);
		case LEFT:
			return new Point(rc.x, rc.y + rc.height / 2);
		// Only RIGHT reaches here, since no side gave a null rectangle above.
		default:
			return new Point(rc.x + rc.width, rc.y + rc.height / 2);
		}
	}

	/** @return true if the port is drawn: displayed, on a side and on a drawn entity */
	private boolean isShown() {
		HEntity pEntity = getEntity();
		// Side and displayed come from the layout port, so a derived port follows its type until
		// laid out.
		return getDisplayed() && getSide() != HEnumTypes.HSide.UNKNOWN && pEntity != null && pEntity.isVisable();
	}

	@Override
	public void render(Graphics2D pRenderTarget, RenderFilter pFilter, float fElapsedTime, double dWorldTime) {
		if (pFilter != RenderFilter.PORTS || !isShown())
			return;
		// Not null here, because isShown required an entity and a side.
		Rectangle rc = getBounds();
		ImageIcon pIcon = getIcon();
		if (pIcon != null)
			pIcon.paintIcon(null, pRenderTarget, rc.x, rc.y);
		else
			pRenderTarget.fillRect(rc.x, rc.y, rc.width, rc.height);
	}

	@Override
	public IRenderable pick(Point pt) {
		// The && stops before getBounds when not shown, so it is never null here.
		if (isShown() && getBounds().contains(pt))
			return this;
		return null;
	}

	@Override
	public Dimension getRenderSize() {
		ImageIcon pIcon = getIcon();
		// Without an icon the port is a PORT_SIZE by PORT_SIZE square.
		if (pIcon == null)
			return new Dimension(PORT_SIZE, PORT_SIZE);
		return new Dimension(pIcon.getIconWidth(), pIcon.getIconHeight());
	}

	/** Adds this port, and its link if this is the link's source, so each link is listed once. */
	@Override
	public void buildRenderList(ArrayList<IRenderable> alRenderables) {
		alRenderables.add(this);
		HLink pLink = getLink();
		// getLink may connect the tree's links; the destination port skips the link so each one is
		// listed once.
		if (pLink != null && pLink.getSourcePort() == this)
			pLink.buildRenderList(alRenderables);
	}
}
