package uk.ac.ed.inf.hase.engine.entities;

import com.dalmetec.itd.ITDClass;
import com.dalmetec.itd.ITDContainerClass;
import com.dalmetec.itd.properties.StringProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The entity types of a project (EDL ENTITYLIB) in definition order, and the external modules
 * built with them.
 */
public class HEntityLibrary extends ITDContainerClass<HEntityLibrary> {

	/**
	 * Kept in step with this container's HEntity children by itemAdded and itemRemoved, so it
	 * holds them in the order they were added.
	 */
	final ArrayList<HEntity> m_alEntities = new ArrayList<HEntity>();
	/** External module names separated by spaces. */
	private final StringBuilder m_szExternalModules = new StringBuilder();

	/** Constructor. */
	public HEntityLibrary() {
		m_ppITDNames = new String[] { "HEntityLibrary", "HEntityLibrary", "HEntityLibrary" };
		add(new StringProperty(m_szExternalModules, "externals", "External modules"));
	}

	/** @return the entity type with that name, or null */
	public HEntity get(String szName) {
		// If names repeat, the first entity type in definition order wins.
		for (HEntity pEntity : m_alEntities)
			if (pEntity.getName().equals(szName))
				return pEntity;
		return null;
	}

	public ArrayList<HEntity> getEntities() {
		return m_alEntities;
	}

	public ArrayList<String> getExternalModules() {
		ArrayList<String> alModules = new ArrayList<String>();
		// Without this check, splitting an empty text would give one empty module name.
		if (m_szExternalModules.length() > 0)
			alModules.addAll(Arrays.asList(m_szExternalModules.toString().split(" ")));
		return alModules;
	}

	public void setExternalModules(ArrayList<String> alModules) {
		m_szExternalModules.setLength(0);
		// A name containing a space would come back as two names from getExternalModules.
		m_szExternalModules.append(String.join(" ", alModules));
	}

	/**
	 * Writes the body file of each entity type that is simulated, i.e. not abstract and not a
	 * compound that only groups others.
	 * @return the body files, or null if one could not be written
	 */
	public ArrayList<File> writeEntityBodies(boolean bClean) {
		ArrayList<File> alFiles = new ArrayList<File>();
		for (HEntity pEntity : m_alEntities) {
			if (!pEntity.m_bSimulationLevel || pEntity instanceof HAbstractEntity)
				continue;
			// One failure ends the loop; bodies already written stay on disk, but no list is
			// returned.
			if (!pEntity.writeEntityBody(bClean))
				return null;
			alFiles.add(pEntity.getBodyFile());
		}
		return alFiles;
	}

	@Override
	public String toString() {
		return "Entity Library";
	}

	@Override
	protected void itemAdded(ITDClass<?> pItem) {
		if (pItem instanceof HEntity)
			m_alEntities.add((HEntity) pItem);
	}

	@Override
	protected void itemRemoved(ITDClass<?> pItem) {
		m_alEntities.remove(pItem);
	}
}
