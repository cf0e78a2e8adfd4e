/*
 * Shows an array parameter as a two-column table of index (or label) and element text, and writes
 * edits back to the wrapped HaseDataValue. Edits are committed when the table or its value editor
 * loses focus, or on Enter, Accept or Tab. Every element is then rewritten and the array is saved
 * as its initial value. lockInput turns editing off, updateDisplayValue refreshes rows from the
 * parameter, and selectIndex highlights and scrolls to a row.
 */
package uk.ac.ed.inf.hase.gui.parameters;

import com.dalmetec.console.AConsole;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class HaseArrayViewer extends HaseParameters implements FocusListener
{   private static final long serialVersionUID = 5437885329293480484L;
    /**
     * Editing is allowed only when the viewer is unlocked and the parameter is not read-only; the
     * label column also needs the array to carry labels.
     */
    @Override public void lockInput(boolean bLockInput)
    {
        // A cell editor still open shows a value from before the trace was loaded or dropped
        if(m_jTable.isEditing())m_jTable.getCellEditor().cancelCellEditing();
        // setNewValue checks this same editable flag, so locking stops write-back as well as
        // typing.
        m_jtfValue.setEditable(!bLockInput && !m_pHaseDataValue.isReadOnly());
        m_jtfLabel.setEditable(m_pHaseDataValue.isArrayLabeled() && !bLockInput && !m_pHaseDataValue.isReadOnly());
    }

    HaseDataValue m_pHaseDataValue;
    /**
     * A negative index refreshes every row; otherwise only that row is refreshed, and an index
     * past the last element is ignored, e.g. 5 with three elements changes nothing.
     */
    @Override public void updateDisplayValue(int nIndex)
    {
         if(nIndex >-1)
        {
            if(nIndex< m_pHaseDataValue.getArrayValue().size())
                m_jTable.getModel().setValueAt(m_pHaseDataValue.getArrayValue().get(nIndex), nIndex, 1);
        }
        else
        {
           ArrayList<String> alArrayValues = m_pHaseDataValue.getArrayValue();
           for(int n=0;n<m_jTable.getModel().getRowCount();n++)
              if(n<alArrayValues.size())
                m_jTable.getModel().setValueAt(alArrayValues.get(n), n, 1);
        }
    }
    @Override public void focusGained(FocusEvent e){}
    /**
     * Both the table and the value editor register this listener, so leaving either one commits
     * the whole table.
     */
    @Override public void focusLost(FocusEvent e){ setNewValue(); }
    /**
     * Writes every row back, not only the edited one. A rejected value is logged and the previous
     * element text is put back. Each cell is then redisplayed from the stored value, so the table
     * shows the parameter's own text form, and the array's value becomes its initial value.
     */
    private void setNewValue()
    {
        // A locked table shows the trace's values, which are not initial values
        if(!m_jtfValue.isEditable())return;
        // For example, if 7 is stored in row 2 and the new text there is rejected, the error is
        // reported through AConsole, 7 is set again and the cell shows 7.
        for(int nIndex = 0;nIndex < m_jTable.getRowCount();nIndex++)
        {
            String szOldValue = m_pHaseDataValue.getArrayValue().get(nIndex);
            if(!m_pHaseDataValue.setValue((String)m_jTable.getModel().getValueAt(nIndex, 1),nIndex))
            {
                AConsole.app_error("Specified value is out of acceptable range: " +m_jTable.getModel().getValueAt(nIndex, 1));
                m_pHaseDataValue.setValue(szOldValue,nIndex);
            }
            m_jTable.getModel().setValueAt(m_pHaseDataValue.getArrayValue().get(nIndex), nIndex, 1);
        }
        // Saved once after all rows, so accepted rows keep their new values even when other rows
        // were rejected.
        m_pHaseDataValue.saveValueToModel();
    }
    private void restoreValue()
    {
        // Restores only the selected row, discarding the typed text by showing the stored element
        // again.
        int nIndex = m_jTable.getSelectedRow();
        m_jTable.getModel().setValueAt(m_pHaseDataValue.getArrayValue().get(nIndex),nIndex, 1);
    }
    /**
     * Editor field for the value column; its editable flag gates both typing and setNewValue.
     */
    private JTextField m_jtfValue = new JTextField();
    private JTextField m_jtfLabel = new JTextField();
    /** Creates new form HaseArrayViewer */
    public HaseArrayViewer(HaseDataValue pHaseDataValue)
    {
        initComponents();
        m_pHaseDataValue = pHaseDataValue;

        if(m_pHaseDataValue.isReadOnly())
        {
            jLabelParamName.setEnabled(false);
            m_jtfValue.setEnabled(false);
            m_jtfLabel.setEnabled(false);
            m_jTable.setEnabled(false);
        }

        // Row n starts as index n and its element text; for example, elements 4 and 7 give rows
        // (0, 4) and (1, 7).
        Object[][] pArrayModel= new Object[pHaseDataValue.getArrayValue().size()][2];
        int nIndex = 0;
        for(String szValue:pHaseDataValue.getArrayValue())
        {
            pArrayModel[nIndex][0] = nIndex;
            pArrayModel[nIndex++][1] = szValue;
        }
        m_jTable.setModel(new DefaultTableModel(pArrayModel,new String[] {"Index", "Value"})
            {
                // Both columns report String, so the table renders and edits them as text.
                Class[] types = new Class[]{String.class,String.class};
                @Override public Class getColumnClass(int columnIndex){return types[columnIndex];}
            });
        
        m_jTable.addFocusListener(this);
        m_jTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(m_jtfLabel));
        m_jTable.getColumnModel().getColumn(0).setPreferredWidth(20);
        if(m_pHaseDataValue.isArrayLabeled())
        {
            m_jtfLabel.setEditable(m_pHaseDataValue.isArrayLabeled());
            // The label list must hold at least one entry per row; the labels replace the indices
            // in column 0.
            for(int n=0;n<m_jTable.getRowCount();n++)
                m_jTable.getModel().setValueAt(m_pHaseDataValue.getArrayValueLabels().get(n), n, 0);
        }
        m_jtfValue.addFocusListener(this);
        m_jtfValue.addKeyListener(new KeyAdapter()
            {
                @Override public void keyPressed(KeyEvent e)
                {
                    int key=e.getKeyCode();
                    // Escape or Cancel drops the edit, while Enter, Accept and Tab commit all
                    // rows.
                    if(key==KeyEvent.VK_CANCEL || key==KeyEvent.VK_ESCAPE)restoreValue();
                    if(key==KeyEvent.VK_ENTER || key==KeyEvent.VK_ACCEPT || key==KeyEvent.VK_TAB)setNewValue();
                };
            });
        m_jTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(m_jtfValue));
        
        jLabelParamName.setText(m_pHaseDataValue.getName());
    }
    @Override public void clearSelection()
    {
        m_jTable.getSelectionModel().clearSelection();
    }
    /**
     * Picks the selection colour from bWrite, then scrolls by treating each row as an equal share
     * of the scroll bar maximum, aiming at the row above. With a maximum of 1000 and 10 rows, row
     * 5 scrolls to 400, and rows 1 and 2 both scroll to 100. An empty table skips the scroll,
     * which avoids dividing by zero. The row is added to the selection rather than replacing it,
     * so earlier highlights stay until clearSelection.
     */
    @Override public void selectIndex(int nSelect,boolean bWrite)
    {
        
        if(bWrite)m_jTable.setSelectionBackground(HaseDataValue.WRITE_COLOUR);
        else m_jTable.setSelectionBackground(HaseDataValue.READ_COLOUR);

        // scroll so the selected row (or the one above it) is in view
        if(m_jTable.getRowCount()!=0)
        jScrollPane1.getVerticalScrollBar().setValue((jScrollPane1.getVerticalScrollBar().getMaximum()/m_jTable.getRowCount())*(nSelect-1>0?nSelect-1:nSelect));
        m_jTable.getSelectionModel().addSelectionInterval(nSelect, nSelect);
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        buttonGroup1 = new javax.swing.ButtonGroup();
        jLabelParamName = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        m_jTable = new javax.swing.JTable();

        setPreferredSize(new java.awt.Dimension(120, 150));
        setLayout(new java.awt.BorderLayout());

        jLabelParamName.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelParamName.setText("jLabel1");
        add(jLabelParamName, java.awt.BorderLayout.NORTH);

        // Placeholder model; the constructor replaces it with one built from the array.
        m_jTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][]
            {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String []
            {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(m_jTable);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);

    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel jLabelParamName;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable m_jTable;
    // End of variables declaration//GEN-END:variables

}
