package com.dalmetec.hase.elf;

import com.dalmetec.bnf.symbols.SymbolClass;
import com.dalmetec.console.AConsole;

import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.HLink;
import uk.ac.ed.inf.hase.engine.HPort;
import uk.ac.ed.inf.hase.engine.entities.HEntity;

/**
 * Compiles a link_corner element. Children 1 and 3 name the source entity and port, children 5 and
 * 7 the destination, and Point2D children from index 8 are the corners.
 */
public class LinkCorner extends SymbolClass {

	@Override
	public void compile(){
		// The name of the object we are referring too.
		String szObjectName0 = m_alChildren.get(1).toString();
		String szPortName0 = m_alChildren.get(3).toString();
		String szObjectName1 = m_alChildren.get(5).toString();
		String szPortName1 = m_alChildren.get(7).toString();
		
		int nCount = m_alChildren.size();
		
		// Obtain a list of points, starting at index 8.
		ArrayList<Point2D> alPoint = new ArrayList<Point2D>();
		// Failed casts skip the non-point children, so the corners keep their file order.
		for (int n=8;n<nCount;n++){
			try {
				Point2D pPoint = (Point2D)m_alChildren.get(n);
				alPoint.add(pPoint);
			}catch(ClassCastException e){
			}
		}
		
		// Get the root class.
		ELFFile pELFFile = (ELFFile)(getRoot().m_alChildren.get(0));
		
		// Find the link properties to set.
		HEntity pEntity0 = pELFFile.m_pProject.findEntity(szObjectName0);
		// A missing entity or port on either end stops here with an error, before any corner is
		// added.
		if(pEntity0 == null){
			AConsole.app_error("No entity named " + szObjectName0 + " could be found.");
			return;
		}
		HPort pPort0 = pEntity0.getPort(szPortName0);
		if(pPort0 == null){
			AConsole.app_error("No port named " + szPortName0 + 
					" could be found on entity named " + szObjectName0 + ".");
			return;
		}
		
		// again for the second entity.
		HEntity pEntity1 = pELFFile.m_pProject.findEntity(szObjectName1);
		if(pEntity1 == null){
			AConsole.app_error("No entity named " + szObjectName1 + " could be found.");
			return;
		}
		HPort pPort1 = pEntity1.getPort(szPortName1);
		if(pPort1 == null){
			AConsole.app_error("No port named " + szPortName1 + 
					" could be found on entity named " + szObjectName1 + ".");
			return;
		}
		
		// And find the link based on the source port.
		HLink pLink = pPort0.getLink();
		if(pLink != null){
			// Parse all points into the corner list.
			for(Point2D pPoint : alPoint){
				// Add the current corner.
				pLink.addCorner(pPoint.m_nX, pPoint.m_nY);				
			}
		}
	}
}
