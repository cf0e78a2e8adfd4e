/*
 * Edits a scalar parameter as text in a field beside its name. Text is committed on Enter, Accept
 * or loss of focus. Accepted text is saved as the initial value and shown on the label; rejected
 * text is reported and the old value is put back. Escape or Cancel just redisplays the stored
 * value. Locking makes the field read-only, which also stops commits.
 */
package uk.ac.ed.inf.hase.gui.parameters;

import com.dalmetec.console.AConsole;
import com.dalmetec.hase.gui.elf.ElfPanel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class HaseSimpleVarableViewer extends HaseParameters implements FocusListener
{
    private static final long serialVersionUID = -5209130871916572485L;
    @Override public void lockInput(boolean bLockInput)
    {
        // Only the lock flag sets editability; read-only parameters are disabled in the
        // constructor instead.
        m_jtfValue.setEditable(!bLockInput);
    }
    private HaseDataValue m_pHaseDataValue;
    ElfPanel m_pElfPanel;
    @Override public void focusGained(FocusEvent e){}
    @Override public void focusLost(FocusEvent e){ setNewValue(); }
    /**
     * Ignores nIndex, since a scalar has one value.
     */
    @Override public void updateDisplayValue(int nIndex)
    {
        m_jtfValue.setText(m_pHaseDataValue.toString());
    }
    private void setNewValue()
    {
        // A locked field shows the trace's value, which is not an initial value
        if(!m_jtfValue.isEditable())return;
        // Captured before setValue so that a rejected entry can be undone.
        String szOldValue = m_pHaseDataValue.toString();
        // For example, if 12 is stored and 300 is rejected, the error names 300, 12 is set again
        // and the field shows 12.
        if(m_pHaseDataValue.setValue(m_jtfValue.getText())) { m_pHaseDataValue.saveValueToModel(); m_pHaseDataValue.updateLabel(); m_pElfPanel.revalidate(); }
        else { AConsole.app_error("Specified value is out of acceptable range: "+ m_jtfValue.getText()); m_pHaseDataValue.setValue(szOldValue); }
        // Redisplays the value in the parameter's own text form, so accepted input shows as it was
        // stored.
        m_jtfValue.setText(m_pHaseDataValue.toString());     
    }
    private void restoreValue()
    {
        m_jtfValue.setText(m_pHaseDataValue.toString());
    }
    /** Creates new form HaseSimpleVarableViewer */
    public HaseSimpleVarableViewer(ElfPanel pElfPanel,HaseDataValue pHaseDataValue)
    {
        initComponents();
        m_pElfPanel=pElfPanel;
        m_pHaseDataValue = pHaseDataValue;
        if(m_pHaseDataValue.isReadOnly()){ m_jtfValue.setEnabled(false); jParamName.setEnabled(false); }
        jParamName.setText(m_pHaseDataValue.getName()+": ");
        m_jtfValue.setText(m_pHaseDataValue.toString());
        m_jtfValue.addKeyListener(new KeyAdapter()
            {
                @Override public void keyPressed(KeyEvent e)
                {
                    int key=e.getKeyCode();
                    if(key==KeyEvent.VK_CANCEL || key==KeyEvent.VK_ESCAPE)restoreValue();
                    // Unlike the array viewer, Tab does not commit here; moving focus away does,
                    // through focusLost.
                    if(key==KeyEvent.VK_ENTER || key==KeyEvent.VK_ACCEPT)setNewValue();
                };
            });
        // Leaving the field commits its text, as Enter does.
        m_jtfValue.addFocusListener(this);
    }
    @Override public void clearSelection()
    {
        m_jtfValue.setBackground(HaseDataValue.READY_COLOUR);
    }
    @Override public void selectIndex(int nSelect,boolean bWrite)
    {
        
        // nSelect is ignored; the field's background shows whether the access was a write or a
        // read.
        if(bWrite)
        {
            m_jtfValue.setBackground(HaseDataValue.WRITE_COLOUR);
        }
        else
        {
            m_jtfValue.setBackground(HaseDataValue.READ_COLOUR);
        }
    }
    
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        jParamName = new javax.swing.JLabel();
        m_jtfValue = new javax.swing.JTextField();

        setMinimumSize(new java.awt.Dimension(10, 17));
        setPreferredSize(new java.awt.Dimension(150, 17));
        setLayout(new java.awt.BorderLayout());

        jParamName.setText("#NO NAME#: ");
        jParamName.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jParamName.setName(""); // NOI18N
        jParamName.setOpaque(true);
        jParamName.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        add(jParamName, java.awt.BorderLayout.WEST);

        m_jtfValue.setText("jTextField1");
        add(m_jtfValue, java.awt.BorderLayout.CENTER);

    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jParamName;
    private javax.swing.JTextField m_jtfValue;
    // End of variables declaration//GEN-END:variables
    
}
