/*
 * Makes a JTree a drag source for ITDClass objects. Only copying is offered, and a drag wraps the
 * selected node's user object in an ITDTransferableClass, which carries it under the single flavor
 * defined here.
 */
package com.dalmetec.swing;

import com.dalmetec.itd.ITDClass;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Drag and drop handler for ITDClass
 *
 */
public class ITDClassTransferHandler extends TransferHandler {

    private static final long serialVersionUID = -3904916636132211125L;
    /**
     * Built on the JVM-local object MIME type, so the dragged ITDClass is handed over by reference
     * to drop targets in this same JVM.
     */
    public static final DataFlavor g_pDataFlavor = new DataFlavor(
            DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + ITDClass.class.getName() + "\"", "ITDClass.class");

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {

        // The component must be a JTree whose nodes are DefaultMutableTreeNode, or these casts
        // throw ClassCastException.
        JTree tree = (JTree) c;

        TreePath path = tree.getSelectionPath();

        if (path != null) {
            Object o = path.getLastPathComponent();

            DefaultMutableTreeNode pDefaultMutableTreeNode = (DefaultMutableTreeNode) o;

            o = pDefaultMutableTreeNode.getUserObject();

            if (ITDClass.class.isAssignableFrom(o.getClass())) {
                return new ITDTransferableClass((ITDClass<?>) o);
            }
        }
        // Returning null here means no drag starts.
        return null;
    }
}
