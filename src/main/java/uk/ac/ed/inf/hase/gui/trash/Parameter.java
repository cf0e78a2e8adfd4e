/*
 * Pairs a Label with a VarableViewer so both can be reached together, and builds a tree node that
 * describes the viewer's parameter. The label may be null, in which case the node leaves out the
 * position. The viewer must be non-null, since makeNode reads its m_hValue.
 */
package uk.ac.ed.inf.hase.gui.trash;

import javax.swing.tree.DefaultMutableTreeNode;

import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.gui.parameters.VarableViewer;

public class Parameter
{
	private VarableViewer   m_pVarableViewer;
	
	private Label           m_pLabel;
	
	
	public Parameter( Label pLabel, VarableViewer pVarableViewer )
	{
		m_pLabel = pLabel;
		m_pVarableViewer = pVarableViewer;
	}
	
	Label getLabel()
	{
		return m_pLabel;
	}
	
	VarableViewer getVarableViewer()
	{
		return m_pVarableViewer;
	}
	
	public DefaultMutableTreeNode makeNode()
	{
		HParameter pParam = m_pVarableViewer.m_hValue;
		DefaultMutableTreeNode tempLinkNode = new DefaultMutableTreeNode("Param: " + m_pVarableViewer.getName());
		tempLinkNode.add(new DefaultMutableTreeNode("Type = " + m_pVarableViewer.getType()));
		tempLinkNode.add(new DefaultMutableTreeNode("Visable = " + pParam.isDisplayed()));
		if (m_pLabel != null) {
			tempLinkNode.add(new DefaultMutableTreeNode("Position = (" + m_pLabel.getX() +","+ m_pLabel.getY() + ")"));
		}
		tempLinkNode.add(new DefaultMutableTreeNode("Mode = " + pParam.getDisplayMode().name()));
		
		return tempLinkNode;
	}
}
