/*
 * Keeps a typed list of the HProject items in this ITD container. The container calls itemAdded
 * and itemRemoved, which filter items by class, so getLibraries returns projects without casting.
 */
package uk.ac.ed.inf.hase.engine.util;

import com.dalmetec.itd.ITDClass;
import com.dalmetec.itd.ITDContainerClass;

import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.HProject;

/**
 * HUDL library list.
 */
public class HLibraryList extends ITDContainerClass<HProject> {

	/**
	 * Kept in step with the container only through the two hooks; getLibraries returns this same
	 * list, so edits made through it bypass the container.
	 */
	final ArrayList<HProject> m_alLibraries = new ArrayList<HProject>();
	
	/** Constructor. */
	public HLibraryList() {
		m_ppITDNames = new String[] { "HLibraryList", "HLibraryList", "HLibraryList" };
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalmetec.itd.ITDClass#toString()
	 */
	@Override
	public String toString() {
		return "Libraries";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalmetec.itd.ITDContainerClass#itemAdded(com.dalmetec.itd.ITDClass)
	 */
	@Override
	protected void itemAdded(ITDClass<?> pItem) {
		// isAssignableFrom also accepts HProject subclasses; other items stay only in the
		// container.
		if (HProject.class.isAssignableFrom(pItem.getClass()))
			m_alLibraries.add((HProject) pItem);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalmetec.itd.ITDContainerClass#itemRemoved(com.dalmetec.itd.ITDClass)
	 */
	@Override
	protected void itemRemoved(ITDClass<?> pItem) {
		if (HProject.class.isAssignableFrom(pItem.getClass()))
			m_alLibraries.remove(pItem);
	}

	public ArrayList<HProject> getLibraries()
	{
		return m_alLibraries;
	}
}
