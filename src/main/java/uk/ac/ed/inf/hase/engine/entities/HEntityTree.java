package uk.ac.ed.inf.hase.engine.entities;

import com.dalmetec.itd.ITDClass;
import com.dalmetec.itd.ITDContainerClass;

import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.util.HLinkList;

/**
 * A structure of entity instances and the links between their ports: the project's top level or
 * the inside of a subdivided entity.
 */
public class HEntityTree extends ITDContainerClass<HEntityTree> {

	final ArrayList<HEntity> m_alEntities = new ArrayList<HEntity>();
	/**
	 * Set by itemAdded. It is replaced whenever another link list is added as a child.
	 */
	HLinkList m_pLinks;

	/** Constructor. */
	public HEntityTree() {
		m_ppITDNames = new String[] { "HEntityTree", "HEntityTree", "HEntityTree" };
		// getLinks relies on this add reaching itemAdded, which sets m_pLinks.
		add(new HLinkList());
	}

	/** @return the child entity with that name, or null */
	public HEntity get(String szName) {
		for (HEntity pEntity : m_alEntities)
			if (pEntity.getName().equals(szName))
				return pEntity;
		return null;
	}

	public ArrayList<HEntity> getEntities() {
		return m_alEntities;
	}

	/** @return the links between the children, never null */
	public HLinkList getLinks() {
		return m_pLinks;
	}

	/** Writes the define values of all children. */
	public void writeDefineValues(StringBuilder mainTrace, ArrayList added, String instance) {
		for (HEntity pEntity : m_alEntities)
			pEntity.writeDefineValues(mainTrace, added, instance);
	}

	@Override
	public String toString() {
		return "Entities";
	}

	/** Takes over a newly added link list, e.g. from derive, keeping any links of the old one. */
	@Override
	protected void itemAdded(ITDClass<?> pItem) {
		if (pItem instanceof HEntity)
			m_alEntities.add((HEntity) pItem);
		else if (pItem instanceof HLinkList) {
			// The old list's links are moved into the new list before the old list is removed. No
			// link is lost, and only one link list stays a child.
			HLinkList pOld = m_pLinks;
			m_pLinks = (HLinkList) pItem;
			if (pOld != null) {
				pOld.moveAll(m_pLinks);
				// itemRemoved ignores link lists, so m_pLinks keeps the new list.
				remove(pOld);
			}
		}
	}

	@Override
	protected void itemRemoved(ITDClass<?> pItem) {
		m_alEntities.remove(pItem);
	}
}
