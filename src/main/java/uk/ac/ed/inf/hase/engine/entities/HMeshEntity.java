package uk.ac.ed.inf.hase.engine.entities;

import com.dalmetec.itd.properties.BooleanProperty;
import com.dalmetec.itd.properties.IntegerProperty;
import com.dalmetec.itd.properties.StringProperty;
import com.dalmetec.types.Bool;
import com.dalmetec.types.Int32;

import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.HEnumTypes;
import uk.ac.ed.inf.hase.engine.HLink;
import uk.ac.ed.inf.hase.engine.HPort;
import uk.ac.ed.inf.hase.engine.util.HPoint;

/**
 * A mesh: a grid of instances of one entity type, named by their indices ("[i]", "[i][j]", ...)
 * and linked to their neighbours.
 */
public class HMeshEntity extends HSubDividedEntity {

	/** Size of each dimension, e.g. "4,4". */
	private final StringBuilder m_szSizes = new StringBuilder();
	/** Layout spacing of each dimension, e.g. "40,40". */
	private final StringBuilder m_szSpacing = new StringBuilder();
	/** True to lay the first dimension out horizontally. */
	private final Bool m_bHorizontal = new Bool();
	/** Child entity type, links of each node and wrap, as given to init. */
	private final StringBuilder m_szChildType = new StringBuilder();
	/**
	 * The type name, link count and wrap are recorded as they were given to init; init builds the
	 * mesh from its arguments.
	 */
	private final Int32 m_nLinks = new Int32();
	private final Bool m_bWrap = new Bool();

	/** Constructor. */
	public HMeshEntity() {
		setEntityType(HEnumTypes.HEntityType.MESH);
		add(new StringProperty(m_szSizes, "sizes", "Size of each dimension"));
		add(new StringProperty(m_szSpacing, "spacing", "Spacing of each dimension"));
		add(new BooleanProperty(m_bHorizontal, "horizontal", "Horizontal layout"));
		add(new StringProperty(m_szChildType, "child", "Child entity type"));
		add(new IntegerProperty(m_nLinks, "links", "Links of each node"));
		add(new BooleanProperty(m_bWrap, "wrap", "Wrap around at the edges"));
	}

	/**
	 * Builds the grid of derived children and the links between them, then exports the unlinked
	 * ports. Link k of a node runs along dimension k mod d: to the next node for k &lt; d, to the
	 * previous one for d &lt;= k &lt; 2d, and so on. It joins the node's k-th SOURCE port to the
	 * neighbour's k-th DESTINATION port. With wrap, the last node of a dimension links to the
	 * first.
	 * @param pType The child entity type
	 * @param anSizes The size of each dimension
	 * @param nLinks The links of each node
	 * @param bWrap True to wrap around at the edges
	 */
	public void init(HEntity pType, int[] anSizes, int nLinks, boolean bWrap) {
		// Sizes and spacing are rebuilt from scratch, and every dimension starts with spacing 0
		// until setSpacing changes it.
		m_szSizes.setLength(0);
		m_szSpacing.setLength(0);
		m_szChildType.setLength(0);
		m_szChildType.append(pType.getName());
		m_nLinks.set(nLinks);
		m_bWrap.m_bVal = bWrap;
		for (int n = 0; n < anSizes.length; n++) {
			m_szSizes.append(n > 0 ? "," : "").append(anSizes[n]);
			m_szSpacing.append(n > 0 ? ",0" : "0");
		}
		// No dimensions give no children rather than one. For example, {4,4} gives 16 children and
		// {3,0} gives none.
		int nCount = anSizes.length > 0 ? 1 : 0;
		for (int nSize : anSizes)
			nCount *= nSize;
		// Children are added in index order, so later lookups by n assume the tree held no
		// children before init. For example, in a 4x4 grid, n=5 is named "[1][1]".
		for (int n = 0; n < nCount; n++) {
			HEntity pChild = pType.derive();
			StringBuilder szName = new StringBuilder();
			for (int nIndex : getCoordinates(n, anSizes))
				szName.append("[").append(nIndex).append("]");
			pChild.setName(szName.toString());
			getEntityTree().add(pChild);
		}
		ArrayList<String> alSources = new ArrayList<String>();
		ArrayList<String> alDestinations = new ArrayList<String>();
		// Sources and destinations are paired by their order in the type's port list; other port
		// types take no part.
		for (HPort pPort : pType.getPortList().getPorts()) {
			if (pPort.getPortType() == HEnumTypes.HPortType.SRC)
				alSources.add(pPort.getName());
			else if (pPort.getPortType() == HEnumTypes.HPortType.DEST)
				alDestinations.add(pPort.getName());
		}
		ArrayList<HEntity> alChildren = getEntityTree().getEntities();
		for (int n = 0; n < nCount; n++) {
			// A node makes at most the smallest of nLinks, its source count and its destination
			// count.
			for (int k = 0; k < nLinks && k < alSources.size() && k < alDestinations.size(); k++) {
				int[] anCoordinates = getCoordinates(n, anSizes);
				// nCount is 0 with no dimensions, so this division never sees a length of 0. For
				// d=2 and nLinks=4, k=0 is next in dimension 0, k=1 next in dimension 1, k=2
				// previous in dimension 0 and k=3 previous in dimension 1.
				int nDim = k % anSizes.length;
				int nIndex = anCoordinates[nDim] + ((k / anSizes.length) % 2 == 0 ? 1 : -1);
				if (nIndex < 0 || nIndex >= anSizes[nDim]) {
					if (!bWrap)
						continue;
					// Adding the size first keeps -1 from giving a negative remainder. With size
					// 4, -1 becomes 3 and 4 becomes 0.
					nIndex = (nIndex + anSizes[nDim]) % anSizes[nDim];
				}
				anCoordinates[nDim] = nIndex;
				int nNeighbour = getIndex(anCoordinates, anSizes);
				// With wrap, a dimension of size 1 would otherwise link a node to itself.
				if (nNeighbour == n)
					continue;
				HLink pLink = new HLink();
				getEntityTree().getLinks().add(pLink);
				pLink.setSourcePort(alChildren.get(n).getPort(alSources.get(k)));
				pLink.setDestinationPort(alChildren.get(nNeighbour).getPort(alDestinations.get(k)));
			}
		}
		// Runs after all links exist, so only ports left unlinked are exported.
		combine();
	}

	/** Sets the layout spacing of a dimension, numbered from 1, and places the children again. */
	public void setSpacing(int nDim, int nSpacing) {
		// A dimension outside 1 to the dimension count is ignored.
		int[] anSpacing = toArray(m_szSpacing);
		if (nDim < 1 || nDim > anSpacing.length)
			return;
		anSpacing[nDim - 1] = nSpacing;
		m_szSpacing.setLength(0);
		for (int n = 0; n < anSpacing.length; n++)
			m_szSpacing.append(n > 0 ? "," : "").append(anSpacing[n]);
		layout();
	}

	/** @param bHorizontal true to lay the first dimension out horizontally, false vertically */
	public void setLayout(boolean bHorizontal) {
		m_bHorizontal.m_bVal = bHorizontal;
		layout();
	}

	/**
	 * Places the children: odd dimensions (1, 3, ...) step along the layout direction, even ones
	 * across it, each by its spacing.
	 */
	private void layout() {
		int[] anSizes = toArray(m_szSizes);
		int[] anSpacing = toArray(m_szSpacing);
		ArrayList<HEntity> alChildren = getEntityTree().getEntities();
		for (int n = 0; n < alChildren.size(); n++) {
			int[] anCoordinates = getCoordinates(n, anSizes);
			int nAlong = 0;
			int nAcross = 0;
			for (int d = 0; d < anCoordinates.length && d < anSpacing.length; d++) {
				// Array dimension 0 is dimension 1 of the setSpacing numbering. For example, with
				// spacing "40,20" and horizontal layout, child [2][3] goes to (80,60); with
				// vertical layout it goes to (60,80).
				if (d % 2 == 0)
					nAlong += anCoordinates[d] * anSpacing[d];
				else
					nAcross += anCoordinates[d] * anSpacing[d];
			}
			if (m_bHorizontal.m_bVal)
				alChildren.get(n).setPosition(new HPoint(nAlong, nAcross, 0));
			else
				alChildren.get(n).setPosition(new HPoint(nAcross, nAlong, 0));
		}
	}

	/** @return the size of each dimension */
	public int[] getSizes() {
		return toArray(m_szSizes);
	}

	/** @return the name of the child entity type */
	public String getChildType() {
		return m_szChildType.toString();
	}

	/** @return the links of each node */
	public int getLinkCount() {
		return m_nLinks.get();
	}

	/** @return true if the mesh wraps around at the edges */
	public boolean getWrap() {
		return m_bWrap.m_bVal;
	}

	/** @return the values of a comma separated list, e.g. "4,4" */
	private static int[] toArray(StringBuilder szValues) {
		// Without this check, splitting an empty text would give one empty value, and parseInt
		// would throw.
		if (szValues.length() == 0)
			return new int[0];
		String[] aszValues = szValues.toString().split(",");
		int[] anValues = new int[aszValues.length];
		for (int n = 0; n < aszValues.length; n++)
			anValues[n] = Integer.parseInt(aszValues[n].trim());
		return anValues;
	}

	/** @return the indices of child n; the last dimension counts fastest */
	private static int[] getCoordinates(int n, int[] anSizes) {
		int[] anCoordinates = new int[anSizes.length];
		for (int d = anSizes.length - 1; d >= 0; d--) {
			// For example, in a 4x4 grid n=6 gives [1][2].
			anCoordinates[d] = n % anSizes[d];
			n /= anSizes[d];
		}
		return anCoordinates;
	}

	/** @return the child number of the indices, the inverse of getCoordinates */
	private static int getIndex(int[] anCoordinates, int[] anSizes) {
		int n = 0;
		for (int d = 0; d < anSizes.length; d++)
			n = n * anSizes[d] + anCoordinates[d];
		return n;
	}
}
