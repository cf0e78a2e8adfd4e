/*
 * Keeps a typed list of the HLink items in this ITD container, updated by the add and remove
 * hooks, and finds links by name or by position in that list.
 */
package uk.ac.ed.inf.hase.engine.util;

import com.dalmetec.itd.ITDClass;
import com.dalmetec.itd.ITDContainerClass;

import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.HLink;

/**
 * Project/Link list box.
 */
public class HLinkList extends ITDContainerClass<HLinkList> {
	final ArrayList<HLink> m_alLinks = new ArrayList<HLink>();

	/** Constructor. */
	public HLinkList() {
		m_ppITDNames = new String[] { "HLinkList", "HLinkList", "HLinkList" };
	}

	@Override
	public String toString() {
		return "Links";
	}

	public ArrayList<HLink> getLinks() {
		return m_alLinks;
	}
	
	@Override
	protected void itemAdded(ITDClass<?> pItem) {
		if (HLink.class.isAssignableFrom(pItem.getClass()))
		{
			m_alLinks.add((HLink) pItem);
		}
	}
	
	@Override
	protected void itemRemoved(ITDClass<?> pItem) {
		if (HLink.class.isAssignableFrom(pItem.getClass()))
		{
			m_alLinks.remove(pItem);
		}
	}
	
	/**
	 * Returns the first link whose name equals szLinkName, or null when none matches.
	 */
	public HLink	getLink(String szLinkName)
	{
		for (int i = 0; i < super.size();i++)
		{
			if  (getLink(i).getName().equals(szLinkName))
				return getLinks().get(i);
		}
		return null;
	}
	
	/**
	 * Indexes the typed list, so an nIndex outside its range throws IndexOutOfBoundsException.
	 */
	public HLink	getLink(int nIndex)
	{
		return getLinks().get(nIndex);
	}
}
