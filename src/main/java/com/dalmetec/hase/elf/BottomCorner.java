package com.dalmetec.hase.elf;

import com.dalmetec.bnf.symbols.SymbolClass;

import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.entities.HEntityIcon;
import uk.ac.ed.inf.hase.engine.util.HPoint;

/**
 * Compiles a bottom_corner element: child 0 names the icon and child 2 must be a Point2D. The new
 * icon entity is placed at that point with z set to 0.
 */
public class BottomCorner extends SymbolClass {
	@Override
	public void compile(){
		// The name of the object we are referring too.
		String szObjectName = m_alChildren.get(0).toString();
		
		// Get the position.
		Point2D pt = (Point2D) m_alChildren.get(2);
		
		// Create the new instance of an entity.
		HEntity pEntityIcon = new HEntityIcon();
		pEntityIcon.setName(szObjectName);
		pEntityIcon.setPosition(new HPoint(pt.m_nX, pt.m_nY, 0));
		pEntityIcon.setDescription("A instance of an entity icon");
		pEntityIcon.setIcon(szObjectName);
		
		// Add to tree.
		ELFFile pELFFile = (ELFFile)(getRoot().m_alChildren.get(0));
		pELFFile.m_pProject.getEntityTree().add(pEntityIcon);
	}
}
