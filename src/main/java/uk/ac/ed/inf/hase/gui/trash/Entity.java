package uk.ac.ed.inf.hase.gui.trash;

import javax.swing.ImageIcon;

import uk.ac.ed.inf.hase.engine.entities.HEntity;

/**
 * The entity a Label or Port is drawn on: an HEntity seen through the old drawing model, at the
 * place it is drawn.
 */
public class Entity
{
	private final HEntity m_pEntity;

	public Entity( final HEntity pEntity )
	{
		m_pEntity = pEntity;
	}

	public boolean isVisable()
	{
		return m_pEntity.isVisable();
	}

	public int getX()
	{
		// Read from the entity's origin on every call, so a moved entity is drawn at its new
		// place.
		return m_pEntity.getOrigin().x;
	}

	public int getY()
	{
		return m_pEntity.getOrigin().y;
	}

	public String getName()
	{
		return m_pEntity.getName();
	}

	public ImageIcon getIcon()
	{
		return m_pEntity.getIcon();
	}
}
