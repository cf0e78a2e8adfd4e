/*
 * Shows an array of ITDProperty as a two-column table. Column 0 is the read-only description and
 * column 1 the editable value. Values go out through getAsString and come back in through
 * setFromString, so every edit passes through the property's own string form.
 */
package com.dalmetec.swing;

import com.dalmetec.itd.ITDProperty;

import javax.swing.table.AbstractTableModel;

/**
 * Table model showing property descriptions and editable values.
 */
public class PropertiesTableModel extends AbstractTableModel {

    static final long serialVersionUID = 0l;

    private ITDProperty[] m_ppProperties;

    public PropertiesTableModel(ITDProperty[] ppProperties) {
        this.m_ppProperties = ppProperties;
    }

    @Override
    public int getRowCount() {
        // A null array acts as an empty table, and the other methods also return early on null.
        if (this.m_ppProperties == null) {
            return 0;
        }

        return this.m_ppProperties.length;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == 1) {
            return true;
        }

        return false;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {

        if (this.m_ppProperties == null) {
            return;
        }

        // A row past the end of the array is ignored rather than throwing.
        if (rowIndex >= this.m_ppProperties.length) {
            return;
        }

        ITDProperty pProperty = this.m_ppProperties[rowIndex];

        if (columnIndex == 0) {
            return;
        }

        // The edited object is turned into a string before it is applied. The update event then
        // makes the view read the cell back through getAsString, so it shows what the property
        // actually stored.
        if (columnIndex == 1) {
            pProperty.setFromString(value.toString());

            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        if (this.m_ppProperties == null) {
            return null;
        }

        if (rowIndex >= this.m_ppProperties.length) {
            return null;
        }

        ITDProperty pProperty = this.m_ppProperties[rowIndex];

        if (columnIndex == 0) {
            return pProperty.getDescription();
        }

        if (columnIndex == 1) {
            return pProperty.getAsString();
        }

        // Any column other than 0 or 1 gives null.
        return null;
    }
}
