/*
 * Edits an enumeration parameter through a combo box of its item names. Choosing an item stores
 * it, saves it as the initial value, refreshes the label and revalidates the panel.
 * updateDisplayValue shows the current value without triggering that save. selectIndex and
 * clearSelection colour the box for read, write or ready.
 */
package uk.ac.ed.inf.hase.gui.parameters;

import com.dalmetec.hase.gui.elf.ElfPanel;

import javax.swing.JComboBox;

public class HaseEmunViewer extends HaseParameters
{
    private static final long serialVersionUID = 3751874933226666060L;
    @Override public void lockInput(boolean bLockInput)
    {       
        // Disabled while locked, and always disabled for read-only parameters.
        jComboBoxValue.setEnabled(!bLockInput && !m_pHaseDataValue.isReadOnly());
    }
    private HaseDataValue m_pHaseDataValue;
    /**
     * Set only during updateDisplayValue, so changeValue ignores that programmatic selection.
     */
    boolean bSuppress=false;
    ElfPanel m_pElfPanel;
    @Override public void updateDisplayValue(int nIndex)
    {
        // The combo box fires its action here too, which must not save the shown value.
        bSuppress=true;
        jComboBoxValue.setSelectedIndex(m_pHaseDataValue.getIntValue());
        bSuppress=false;
    }
    /** Creates new form HaseEmunViewer */
    public HaseEmunViewer(ElfPanel pElfPanel,HaseDataValue pHaseDataValue)
    {
        m_pElfPanel=pElfPanel;
        initComponents();
        m_pHaseDataValue=pHaseDataValue;
        jLabelName.setText(m_pHaseDataValue.getName()+":");
        // replace the generated combo box with one holding the enumeration items
        remove(jComboBoxValue);
        jComboBoxValue=new JComboBox<>(m_pHaseDataValue.getComboItems());
        // Selected before the listener is attached, so the initial selection is not saved back.
        jComboBoxValue.setSelectedIndex(m_pHaseDataValue.getIntValue());
        add(jComboBoxValue);
        if(m_pHaseDataValue.isReadOnly())jComboBoxValue.setEnabled(false);
        jComboBoxValue.addActionListener(new java.awt.event.ActionListener()
            {public void actionPerformed(java.awt.event.ActionEvent evt){changeValue(evt);}});
    }
    /**
     * Passes the item text to setValue, which maps it back to an index; a null selection passes
     * empty text. The value is then saved and the label updated whatever setValue returned.
     */
    public void changeValue(java.awt.event.ActionEvent evt)
    {
        if(bSuppress)return;
        Object pSelected = jComboBoxValue.getSelectedItem();
        if(pSelected!=null)m_pHaseDataValue.setValue(""+pSelected.toString());
        else m_pHaseDataValue.setValue("");
        m_pHaseDataValue.saveValueToModel();
        m_pHaseDataValue.updateLabel();

        m_pElfPanel.revalidate();
    }
    @Override public void clearSelection()
    {
        // Resets the box to the white ready colour, and the repaint makes the change show.
        jComboBoxValue.setBackground(HaseDataValue.READY_COLOUR);
        jComboBoxValue.repaint();
    }
    @Override public void selectIndex(int nSelect,boolean bWrite)
    {
        // Colours the whole box, since a scalar has no index to select; nSelect is ignored.
        if(bWrite)
        {
            jComboBoxValue.setBackground(HaseDataValue.WRITE_COLOUR);
        }
        else
        {
            jComboBoxValue.setBackground(HaseDataValue.READ_COLOUR);
        }
        jComboBoxValue.repaint();
    }
    
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        jLabelName = new javax.swing.JLabel();
        jComboBoxValue = new javax.swing.JComboBox<>();

        setLayout(new java.awt.BorderLayout());

        jLabelName.setText("jLabel1");
        add(jLabelName, java.awt.BorderLayout.WEST);

        add(jComboBoxValue, java.awt.BorderLayout.CENTER);

    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox jComboBoxValue;
    private javax.swing.JLabel jLabelName;
    // End of variables declaration//GEN-END:variables
    
}
