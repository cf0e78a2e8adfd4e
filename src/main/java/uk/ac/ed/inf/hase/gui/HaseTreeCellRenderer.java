package uk.ac.ed.inf.hase.gui;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell renderer for the design tree
 */
class HaseTreeCellRenderer extends DefaultTreeCellRenderer
{

	private static final long serialVersionUID = -6632632061177344208L;
	ImageIcon portIcon, linkIcon, stateIcon, paramIcon, nodeIcon, entityIcon, projectIcon;

	public HaseTreeCellRenderer()
	{
		entityIcon = new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/toolbaricons/sqgreen.png"));
		portIcon = new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/toolbaricons/circleyellow.png"));
		linkIcon = new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/toolbaricons/circlegreen.png"));
		stateIcon = new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/toolbaricons/sqdb.png"));
		paramIcon = new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/toolbaricons/sqlb.png"));
		nodeIcon = new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/toolbaricons/tranglelb.png"));
		projectIcon = new ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/bitmaps/toolbaricons/closenode.png"));
	}

	/**
	 * Render the node for the tree with an icon chosen from the node text
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
												  boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		// Folder and leaf defaults are set each call; a matching prefix then replaces the icon for
		// this node only.
		setClosedIcon(projectIcon);
		setOpenIcon(projectIcon);
		setLeafIcon(nodeIcon);

		// Checks stop at the first match, so a text starting with one prefix never reaches later
		// ones.
		if (isEntity(value))
		{
			setIcon(entityIcon);
		}
		else if (isPort(value))
		{
			setIcon(portIcon);
		}
		else if (isLink(value))
		{
			setIcon(linkIcon);
		}
		else if (isState(value))
		{
			setIcon(stateIcon);
		}
		else if (isParam(value))
		{
			setIcon(paramIcon);
		}

		return this;
	}


	/**
	 * Determine if node is an entity based on node text
	 * @param value The node object
	 * @return boolean True if explorer item is an entity
	 */
	protected boolean isEntity(Object value)
	{
		// Every value must be a DefaultMutableTreeNode with a non-null user object, otherwise this
		// throws.
		DefaultMutableTreeNode pDefaultMutableTreeNode = (DefaultMutableTreeNode)value;

		// True only when the text starts with the word, e.g. "Entity cpu" matches but "An Entity"
		// does not.
		if (pDefaultMutableTreeNode.getUserObject().toString().indexOf("Entity")==0)
			return true;

		return false;
	}

	/**
	 * Determine if node is an port based on node text
	 * @param value The node object
	 * @return boolean True if explorer item is a port
	 */
	protected boolean isPort(Object value)
	{
		DefaultMutableTreeNode pDefaultMutableTreeNode = (DefaultMutableTreeNode)value;

		if (pDefaultMutableTreeNode.getUserObject().toString().indexOf("Port")==0)
			return true;

		return false;
	}

	/**
	 * Determine if node is a state variable based on node text
	 * @param value The node object
	 * @return boolean True if explorer item is a state variable
	 */
	protected boolean isState(Object value)
	{
		DefaultMutableTreeNode pDefaultMutableTreeNode = (DefaultMutableTreeNode)value;

		if (pDefaultMutableTreeNode.getUserObject().toString().indexOf("State")==0)
			return true;

		return false;
	}

	/**
	 * Determine if node is a param based on node text
	 * @param value The node object
	 * @return boolean True if explorer item is a param
	 */
	protected boolean isParam(Object value)
	{
		DefaultMutableTreeNode pDefaultMutableTreeNode = (DefaultMutableTreeNode)value;

		if (pDefaultMutableTreeNode.getUserObject().toString().indexOf("Param")==0)
			return true;

		return false;
	}

	/**
	 * Determine if this node is a link based on node text
	 * @param value The node object
	 * @return boolean True if explorer item is a link
	 */
	protected boolean isLink(Object value)
	{
		DefaultMutableTreeNode pDefaultMutableTreeNode = (DefaultMutableTreeNode)value;

		if (pDefaultMutableTreeNode.getUserObject().toString().indexOf("Link")==0)
			return true;

		return false;
	}
}
