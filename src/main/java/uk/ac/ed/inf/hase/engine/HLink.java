package uk.ac.ed.inf.hase.engine;

import com.dalmetec.console.AConsole;
import com.dalmetec.hase.prj.IRenderable;
import com.dalmetec.hase.prj.RenderFilter;
import com.dalmetec.itd.ITDClass;
import com.dalmetec.itd.properties.IntegerProperty;
import com.dalmetec.itd.properties.StringProperty;
import com.dalmetec.types.Int32;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.entities.HEntityTree;
import uk.ac.ed.inf.hase.engine.util.HPoint;

/**
 * A link from a source port to a destination port of two entities in the same entity tree. The
 * ends are kept as entity and port names, so a derived or loaded link finds its ports again.
 */
public class HLink extends ITDClass<HLink> implements IRenderable {

	private final StringBuilder m_szSrcEntity = new StringBuilder();
	private final StringBuilder m_szSrcPort = new StringBuilder();
	private final StringBuilder m_szDestEntity = new StringBuilder();
	private final StringBuilder m_szDestPort = new StringBuilder();
	private final Int32 m_nThickness = new Int32();
	/** Bend points as "x,y;x,y". */
	private final StringBuilder m_szCorners = new StringBuilder();

	/**
	 * Null until connect() finds the named entity and port in the enclosing tree; the names above
	 * stay the lasting record.
	 */
	private HPort m_pSourcePort = null;
	private HPort m_pDestinationPort = null;

	/** Data or icon moving along the link, and the simulation times it leaves and arrives. */
	private String m_szData = null;
	private ImageIcon m_pDataIcon = null;
	private double m_dDataStart;
	private double m_dDataEnd;

	/** Constructor. */
	public HLink() {
		m_ppITDNames = new String[] { "HLink", "HLink", "HLink" };
		add(new StringProperty(m_szSrcEntity, "srcentity", "Source entity"));
		add(new StringProperty(m_szSrcPort, "srcport", "Source port"));
		add(new StringProperty(m_szDestEntity, "destentity", "Destination entity"));
		add(new StringProperty(m_szDestPort, "destport", "Destination port"));
		add(new IntegerProperty(m_nThickness, "thickness", "Width"));
		add(new StringProperty(m_szCorners, "corners", "Corners"));
		// The property wraps this same Int32, so setting it after add still gives a default width
		// of 1.
		m_nThickness.set(1);
	}

	/** @return a name made of both ends, "src.port->dest.port" */
	public String getName() {
		// Built from the stored names, so it works while the link is unconnected.
		return m_szSrcEntity + "." + m_szSrcPort + "->" + m_szDestEntity + "." + m_szDestPort;
	}

	@Override
	public String toString() {
		return getName();
	}

	/** Joins the source end to the port. */
	public void setSourcePort(HPort pPort) {
		m_pSourcePort = pPort;
		join(pPort, m_szSrcEntity, m_szSrcPort);
	}

	/** Joins the destination end to the port. */
	public void setDestinationPort(HPort pPort) {
		m_pDestinationPort = pPort;
		join(pPort, m_szDestEntity, m_szDestPort);
	}

	/** Registers this link on the port and keeps the names of the port and its entity. */
	private void join(HPort pPort, StringBuilder szEntity, StringBuilder szPort) {
		// A null port leaves both names empty, detaching that end.
		szEntity.setLength(0);
		szPort.setLength(0);
		if (pPort != null) {
			// A port holds one link, so joining replaces any link it had.
			pPort.m_pLink = this;
			szEntity.append(pPort.getEntity().getName());
			szPort.append(pPort.getName());
		}
	}

	/** Finds the ports again by their names in the entity tree holding this link. */
	public void connect() {
		// Once both ends are found this is free; a half-found link retries only the missing end on
		// each call.
		if (m_pSourcePort != null && m_pDestinationPort != null)
			return;
		HEntityTree pTree = findParent(HEntityTree.class);
		// Outside a tree nothing can be found, and later calls try again.
		if (pTree == null)
			return;
		if (m_pSourcePort == null) {
			m_pSourcePort = find(pTree, m_szSrcEntity, m_szSrcPort);
			if (m_pSourcePort != null)
				m_pSourcePort.m_pLink = this;
		}
		if (m_pDestinationPort == null) {
			m_pDestinationPort = find(pTree, m_szDestEntity, m_szDestPort);
			if (m_pDestinationPort != null)
				m_pDestinationPort.m_pLink = this;
		}
	}

	private static HPort find(HEntityTree pTree, StringBuilder szEntity, StringBuilder szPort) {
		// An empty or unknown entity name gives null, as does an unknown port name.
		HEntity pEntity = pTree.get(szEntity.toString());
		return pEntity == null ? null : pEntity.getPort(szPort.toString());
	}

	/** @return the source port, or null */
	public HPort getSourcePort() {
		// Ends resolve on demand, so this stays null until the link sits in a tree holding both
		// entities.
		connect();
		return m_pSourcePort;
	}

	/** @return the destination port, or null */
	public HPort getDestinationPort() {
		connect();
		return m_pDestinationPort;
	}

	public String getSrcEntityName() {
		return m_szSrcEntity.toString();
	}

	public String getSrcPortName() {
		return m_szSrcPort.toString();
	}

	public String getDestEntityName() {
		return m_szDestEntity.toString();
	}

	public String getDestPortName() {
		return m_szDestPort.toString();
	}

	/** @return the type name of the source entity, or null */
	public String getSrcEntityType() {
		HPort pPort = getSourcePort();
		return pPort == null ? null : pPort.getEntity().getTypeAsString();
	}

	/** @return the type name of the destination entity, or null */
	public String getDestEntityType() {
		HPort pPort = getDestinationPort();
		return pPort == null ? null : pPort.getEntity().getTypeAsString();
	}

	public int getThickness() {
		return m_nThickness.get();
	}

	public void setThickness(int nThickness) {
		m_nThickness.set(nThickness);
	}

	/** Appends a bend point. */
	public void addCorner(int nX, int nY) {
		// The separator goes only between points: (10,20) then (30,40) gives "10,20;30,40".
		if (m_szCorners.length() > 0)
			m_szCorners.append(";");
		m_szCorners.append(nX).append(",").append(nY);
	}

	/** @return a new list of the bend points in order */
	public ArrayList<HPoint> getCorners() {
		ArrayList<HPoint> alCorners = new ArrayList<HPoint>();
		// Splitting an empty string would give one empty element, so no corners is checked first.
		if (m_szCorners.length() > 0)
			for (String szCorner : m_szCorners.toString().split(";"))
				alCorners.add(new HPoint(szCorner));
		return alCorners;
	}

	/** Shows the text moving from the source to the destination between the two simulation times. */
	public void setTransiantData(String szData, double dStart, double dEnd) {
		m_szData = szData;
		// Text and icon exclude each other; render draws the icon when set.
		m_pDataIcon = null;
		m_dDataStart = dStart;
		m_dDataEnd = dEnd;
	}

	/** Shows the icon moving from the source to the destination between the two simulation times. */
	public void setTransiantData(ImageIcon pIcon, double dStart, double dEnd) {
		m_szData = null;
		m_pDataIcon = pIcon;
		m_dDataStart = dStart;
		m_dDataEnd = dEnd;
	}

	/**
	 * Writes the C++ that links the source port's object to the destination port's object. The
	 * port of a compound stands for the port of the child it exports; the trace names the port
	 * the link is drawn from.
	 */
	public void writeCreate(StringBuilder mainTrace) {
		HPort pSource = getSourcePort();
		HPort pDestination = getDestinationPort();
		if (pSource == null || pDestination == null) {
			AConsole.app_warning("The link " + getName() + " is not connected");
			return;
		}
		// Taken before the walks below, so the trace names the port the link is drawn from, not
		// the innermost child.
		String szDrawnFrom = ", \"" + pSource.getEntity().getFullName() + "\", \"" + pSource.getName() + "\");\n";
		// Follows exported ports down to the innermost child port; the object of that port's
		// entity is the one linked.
		while (pSource.getChildPort() != null)
			pSource = pSource.getChildPort();
		while (pDestination.getChildPort() != null)
			pDestination = pDestination.getChildPort();
		mainTrace.append("\thase_link(");
		pSource.getEntity().writeObjectName(mainTrace);
		mainTrace.append("->").append(pSource.getName()).append(", ");
		pDestination.getEntity().writeObjectName(mainTrace);
		mainTrace.append("->").append(pDestination.getName()).append(szDrawnFrom);
	}

	/** @return the drawn line from the source over the corners to the destination, or null */
	private ArrayList<Point> getPoints() {
		HPort pSource = getSourcePort();
		HPort pDestination = getDestinationPort();
		if (pSource == null || pDestination == null)
			return null;
		// When not null the list always has at least the two end points.
		ArrayList<Point> alPoints = new ArrayList<Point>();
		alPoints.add(pSource.getLinkPoint());
		for (HPoint ptCorner : getCorners())
			alPoints.add(ptCorner.getPoint());
		alPoints.add(pDestination.getLinkPoint());
		return alPoints;
	}

	/** @return the point at the fraction of the line's length, 0 at the source and 1 at the destination */
	private static Point getPointAt(ArrayList<Point> alPoints, double dFraction) {
		double dLength = 0;
		for (int n = 1; n < alPoints.size(); n++)
			dLength += alPoints.get(n - 1).distance(alPoints.get(n));
		// Distance still to travel along the segments. E.g. (0,0),(10,0),(10,10) at 0.75: length
		// 20, 15 left; the first segment uses 10, leaving 5, giving (10,5).
		double dLeft = dLength * dFraction;
		for (int n = 1; n < alPoints.size(); n++) {
			Point pt0 = alPoints.get(n - 1);
			Point pt1 = alPoints.get(n);
			double dSegment = pt0.distance(pt1);
			// The length check skips zero-length segments, which would divide by zero.
			if (dLeft <= dSegment && dSegment > 0)
				return new Point((int) (pt0.x + (pt1.x - pt0.x) * dLeft / dSegment), (int) (pt0.y + (pt1.y - pt0.y) * dLeft / dSegment));
			dLeft -= dSegment;
		}
		// Reached when rounding leaves a little over every segment, or all segments have zero
		// length.
		return alPoints.get(alPoints.size() - 1);
	}

	/** Draws the line in the LINKS pass and the moving data, while in transit, in the DATA pass. */
	@Override
	public void render(Graphics2D pRenderTarget, RenderFilter pFilter, float fElapsedTime, double dWorldTime) {
		ArrayList<Point> alPoints = getPoints();
		if (alPoints == null)
			return;
		if (pFilter == RenderFilter.LINKS) {
			Stroke pStroke = pRenderTarget.getStroke();
			// The previous stroke is restored afterwards so other renderables keep their own.
			pRenderTarget.setStroke(new BasicStroke(getThickness()));
			for (int n = 1; n < alPoints.size(); n++)
				pRenderTarget.drawLine(alPoints.get(n - 1).x, alPoints.get(n - 1).y, alPoints.get(n).x, alPoints.get(n).y);
			pRenderTarget.setStroke(pStroke);
		} else if (pFilter == RenderFilter.DATA && (m_szData != null || m_pDataIcon != null)
				&& dWorldTime >= m_dDataStart && dWorldTime <= m_dDataEnd) {
			// Equal start and end times put the data at the destination instead of dividing by
			// zero. E.g. start 2, end 6, time 3 gives 0.25.
			double dFraction = m_dDataEnd > m_dDataStart ? (dWorldTime - m_dDataStart) / (m_dDataEnd - m_dDataStart) : 1;
			Point pt = getPointAt(alPoints, dFraction);
			// The icon is centred on the point; text starts at it.
			if (m_pDataIcon != null)
				m_pDataIcon.paintIcon(null, pRenderTarget, pt.x - m_pDataIcon.getIconWidth() / 2, pt.y - m_pDataIcon.getIconHeight() / 2);
			else
				pRenderTarget.drawString(m_szData, pt.x, pt.y);
		}
	}

	/** @return this link if the point is within its width of the line, else null */
	@Override
	public IRenderable pick(Point pt) {
		// The tolerance is at least 3, so a link of width 1 is picked within 3 units of its line.
		ArrayList<Point> alPoints = getPoints();
		if (alPoints != null)
			for (int n = 1; n < alPoints.size(); n++)
				if (Line2D.ptSegDist(alPoints.get(n - 1).x, alPoints.get(n - 1).y, alPoints.get(n).x, alPoints.get(n).y, pt.x, pt.y) <= Math.max(3, getThickness()))
					return this;
		return null;
	}

	/** @return the size of the box around the line */
	@Override
	public Dimension getRenderSize() {
		ArrayList<Point> alPoints = getPoints();
		if (alPoints == null)
			return new Dimension(0, 0);
		// Starts with zero size at the first point; only the size is returned. E.g. (5,5),(15,10)
		// gives 10 by 5.
		Rectangle rc = new Rectangle(alPoints.get(0));
		for (Point pt : alPoints)
			rc.add(pt);
		return rc.getSize();
	}

	@Override
	public void buildRenderList(ArrayList<IRenderable> alRenderables) {
		// HPort adds the link only from its source port, so it appears once in the list.
		alRenderables.add(this);
	}
}
