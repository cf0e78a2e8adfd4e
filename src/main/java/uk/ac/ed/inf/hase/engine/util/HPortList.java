package uk.ac.ed.inf.hase.engine.util;

import com.dalmetec.itd.ITDClass;
import com.dalmetec.itd.ITDContainerClass;

import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.HPort;

/**
 * Project/HUDLPort list.
 */
public class HPortList extends ITDContainerClass<HPortList> {

	final ArrayList<HPort> m_alPorts = new ArrayList<HPort>();
	
	/** Constructor. */
	public HPortList() {
		m_ppITDNames = new String[] { "HPortList", "HPortList", "HPortList" };
	}
	
	public ArrayList<HPort> getPorts() { return m_alPorts; }

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalmetec.itd.ITDClass#toString()
	 */
	@Override
	public String toString() {
		return "Ports";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalmetec.itd.ITDContainerClass#itemAdded(com.dalmetec.itd.ITDClass)
	 */
	@Override
	protected void itemAdded(ITDClass<?> pItem) {
		// The container is updated before the typed list here, and after it on removal.
		super.itemAdded(pItem);
		if (HPort.class.isAssignableFrom(pItem.getClass()))
		{
			m_alPorts.add((HPort) pItem);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalmetec.itd.ITDContainerClass#itemRemoved(com.dalmetec.itd.ITDClass)
	 */
	@Override
	protected void itemRemoved(ITDClass<?> pItem) {
		if (HPort.class.isAssignableFrom(pItem.getClass()))
			m_alPorts.remove(pItem);
		super.itemRemoved(pItem);
	}

	public HPort get(String portName) {
		for (HPort port : getPorts())
			if (portName.equals(port.getName()))
				return port;
		return null;
	}
	
	/**
	 * @param port
	 * @return true if the port was not yet in the list and has been added
	 */
	public boolean	add(HPort port)
	{
		// Duplicates by the container's indexOf are not added and give false.
		if (indexOf(port) == -1)
		{
			super.add(port);
			return true;
		}
		return false;
	}
	
	/**
	 * Append the child port's entity name to the port name.
	 * 
	 * @param port
	 */
	public void updatePortName(HPort port)
	{
		// The container index is used on m_alPorts, which agree only while every item is a port.
		// Example: "in" with child entity "cpu" becomes "in_cpu". Calling again appends once more.
		int index = indexOf(port);
		if (index != -1)
		{
			HPort p = getPorts().get(index);
			p.setName(p.getName()+"_"+p.getChildPort().getEntity().getName());
		}
	}
	
	/**
	 * Clear the parent port of the given port.
	 * 
	 * @param port
	 */
	public void updateParent(HPort port)
	{
		int index = indexOf(port);
		if (index != -1)
		{
			getPorts().get(index).setParentPort(null);
		}
	}
}
