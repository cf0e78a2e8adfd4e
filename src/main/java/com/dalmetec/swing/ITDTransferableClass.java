/*
 * Wraps one ITDClass so a drag can carry it, offering only the flavor from
 * ITDClassTransferHandler.
 */
package com.dalmetec.swing;

import com.dalmetec.itd.ITDClass;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Transferable wrapper for an ITDClass.
 */
public class ITDTransferableClass implements Transferable {

    ITDClass<?> m_pITDClass;
    /**
     * This one static array is shared by every instance and returned as it is.
     */
    protected static DataFlavor[] m_pSupportedFlavors = {
        ITDClassTransferHandler.g_pDataFlavor
    };

    public ITDTransferableClass(ITDClass<?> pObject) {
        this.m_pITDClass = pObject;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return m_pSupportedFlavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Support is checked by equality with the handler's flavor, so only that exact flavor
        // matches.
        if (ITDClassTransferHandler.g_pDataFlavor.equals(flavor)) {
            return true;
        }
        return false;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Hands back the wrapped object itself, so the drop target gets the same instance the tree
        // holds.
        return this.m_pITDClass;
    }
}
