/*
 * Common contract for the parameter viewer panels: highlight or clear an accessed index, refresh
 * shown values, and lock or unlock input.
 */
package uk.ac.ed.inf.hase.gui.parameters;

import javax.swing.JPanel;

public abstract class HaseParameters extends JPanel
{
    private static final long serialVersionUID = 5158742072272341580L;
    public abstract void clearSelection();
    public abstract void selectIndex(int nSelect,boolean bWrite);
    public abstract void updateDisplayValue(int nIndex);
    public abstract void lockInput(boolean bLockInput);
}
