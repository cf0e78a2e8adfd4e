package com.dalmetec.hase.elf;

import com.dalmetec.bnf.symbols.SymbolClass;
import com.dalmetec.console.AConsole;

import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.HEnumTypes;
import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.entities.HEntityIcon;
import uk.ac.ed.inf.hase.engine.entities.HMeshEntity;
import uk.ac.ed.inf.hase.engine.util.HPoint;

/**
 * Compiles an entity_position element. Child 0 names an entity, whose position and mesh settings
 * are then applied. If no entity has that name, a new icon entity is created instead.
 */
public class EntityLayout extends SymbolClass {

	@Override
	public void compile(){
		int nCount = m_alChildren.size();
		
	    // These are present in all entity definitions for layout.
		String szObjectName = m_alChildren.get(0).toString();
		
		// Check the name isnt the reserved name toplevel.
		if(szObjectName.toLowerCase().equals("toplevel")){
			int nLine = m_pDataSource.GetLineNumber(m_nStart);
			AConsole.app_warning("toplevel should not have position on line: " +
					nLine);
			AConsole.app_info(m_pDataSource.GetLine(nLine));
			return;
		}
		
		// Check the name isnt the reserved name global.
		if(szObjectName.toLowerCase().equals("global")){
			int nLine = m_pDataSource.GetLineNumber(m_nStart);
			AConsole.app_warning("global should not have position on line " +
					nLine);
			AConsole.app_info(m_pDataSource.GetLine(nLine));
			return;
		}
		
		// We could have either a 2d or 3d point.
		Point2D pt2D = (Point2D)findFirst(Point2D.class);
		Point3D pt3D = (Point3D)findFirst(Point3D.class);
			
		// Collect any integer values, used as mesh spacing.
		ArrayList<Integer> alParameters = new ArrayList<Integer>();
		// Children from index 3 are scanned, and failed casts simply skip non-Integer symbols. The
		// list therefore keeps the integers in file order.
		for (int n=3;n<nCount;n++){
			try {
				Integer i = (Integer)m_alChildren.get(n);
				alParameters.add(i);
			}catch(ClassCastException e){
			}
		}
		
		// This is only present in mesh entities.
		MeshLayoutOrder pMeshLayoutOrder = null;
		// Only the first MeshLayoutOrder child from index 3 is kept.
		for (int n=3;n<nCount;n++){
			try {
				pMeshLayoutOrder = (MeshLayoutOrder)m_alChildren.get(n);
				break;
			}catch(ClassCastException e){
			}
		}
		
		// Get the root class.
		ELFFile pELFFile = (ELFFile)(getRoot().m_alChildren.get(0));
		
		// Find the object in the project.
		HEntity pEntity = pELFFile.m_pProject.findEntity(szObjectName);
		
		// Have we found the entity?
		if(pEntity != null){
			// Set the position of the entity.
			if(pt2D != null){
				pEntity.setPosition(new HPoint(pt2D.m_nX, pt2D.m_nY, 0));
			}else if(pt3D != null){
				pEntity.setPosition(new HPoint(pt3D.m_nX, pt3D.m_nY, pt3D.m_nZ));
			} else {
				int nLine = m_pDataSource.GetLineNumber(m_nStart);
				AConsole.app_warning("Position not found for '" + szObjectName +
						"' on line: " + nLine);
				AConsole.app_info(m_pDataSource.GetLine(nLine));
			}
			
			// If it is a mesh entity, set the spacing to the right dimensionality.
			if(pEntity.getEntityType().equals(HEnumTypes.HEntityType.MESH)){
				// An entity of type MESH is taken to be an HMeshEntity.
				HMeshEntity pMeshEntity = (HMeshEntity)pEntity;
				
				// Parse the spacing information.
				int nDimLim = alParameters.size();
				// Dimensions are numbered from 1, so integers 4 and 8 give setSpacing(1, 4) and
				// setSpacing(2, 8).
				for(int n=0;n< nDimLim; n++){
					pMeshEntity.setSpacing(n+1, alParameters.get(n).m_nValue);
				}
				
				// Set the mesh layout order.
				if(pMeshLayoutOrder != null){
					// Any layout text other than HORIZONTAL, ignoring case, passes false.
					pMeshEntity.setLayout(pMeshLayoutOrder.toString().equalsIgnoreCase("HORIZONTAL"));
				}
			}
			
		// Is it a reference to a sub type. Only icons are valid.	
		} else {
			// Names with a square bracket or a dot cannot be icons.
			if(!szObjectName.contains("[") && !szObjectName.contains(".")){				
				// Is it a 3 point or 2 point.
				if(pt2D != null){
					// Create the new instance of an entity.
					HEntity pEntityIcon = new HEntityIcon();
					pEntityIcon.setName(szObjectName);
					pEntityIcon.setPosition(new HPoint(pt2D.m_nX, pt2D.m_nY, 0));
					pEntityIcon.setDescription("A instance of an entity icon");
					pEntityIcon.setIcon(szObjectName);
					
					// Add to tree.
					pELFFile.m_pProject.getEntityTree().add(pEntityIcon);
					
				} else if(pt3D != null){
					// Create the new instance of an entity.
					HEntity pEntityIcon = new HEntityIcon();
					pEntityIcon.setName(szObjectName);
					pEntityIcon.setPosition(new HPoint(pt3D.m_nX, pt3D.m_nY, pt3D.m_nZ));
					pEntityIcon.setDescription("A instance of an entity icon");
					pEntityIcon.setIcon(szObjectName);
					
					// Add to tree.
					pELFFile.m_pProject.getEntityTree().add(pEntityIcon);
				} else {
					int nLine = m_pDataSource.GetLineNumber(m_nStart);
					AConsole.app_warning("Position not found for '" + szObjectName +
							"' on line: " + nLine);
					AConsole.app_info(m_pDataSource.GetLine(nLine));
				}
			} else {
				int nLine = m_pDataSource.GetLineNumber(m_nStart);
				AConsole.app_error("Could not find entity named '" + szObjectName +
						"' on line: " + nLine);
				AConsole.app_info(m_pDataSource.GetLine(nLine));
			}
		}
	}
}
