package com.dalmetec.swing;

import com.dalmetec.itd.ITDClass;

/**
 * Callback for an ITDClass selected in an ITDTreeView.
 */
public interface ITDTreeViewSelected{
    /**
     * Called on every listener each time an ITDClass node becomes selected.
     */
    public void selected(ITDClass<? extends ITDClass<?>> pClass);
}
