/*
 * Holds an entity's states in a list that follows the items reported through itemAdded and
 * itemRemoved, so get can look a state up by name.
 */
package uk.ac.ed.inf.hase.engine.entities;

import com.dalmetec.itd.ITDClass;
import com.dalmetec.itd.ITDContainerClass;

import java.util.ArrayList;

/**
 * The states of an entity, in declaration order.
 */
public class HEntityStateList extends ITDContainerClass<HEntityStateList> {

	/**
	 * Only HEntityState items enter, in the order they are added.
	 */
	final ArrayList<HEntityState> m_alStates = new ArrayList<HEntityState>();

	/** Constructor. */
	public HEntityStateList() {
		m_ppITDNames = new String[] { "HEntityStateList", "HEntityStateList", "HEntityStateList" };
	}

	public ArrayList<HEntityState> getStates() {
		return m_alStates;
	}

	/** @return the state with that name, or null */
	public HEntityState get(String szName) {
		// Linear search: if two states share a name, the one added first is returned.
		for (HEntityState pState : m_alStates)
			if (pState.getName().equals(szName))
				return pState;
		return null;
	}

	@Override
	public String toString() {
		return "States";
	}

	@Override
	protected void itemAdded(ITDClass<?> pItem) {
		// Items of other kinds are not listed as states.
		if (pItem instanceof HEntityState)
			m_alStates.add((HEntityState) pItem);
	}

	@Override
	protected void itemRemoved(ITDClass<?> pItem) {
		m_alStates.remove(pItem);
	}
}
