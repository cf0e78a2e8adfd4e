/*
 * Shows a range parameter as a label with its name and current value beside a slider. The
 * constructor builds the layout and then adds a change listener, so each later slider move runs
 * changeValue, which writes the position through HaseDataValue, saves it to the model, relabels
 * and lays the panel out again. updateDisplayValue also moves the slider, and that fires the
 * listener; the equality check in changeValue stops that echo from writing back. lockInput,
 * clearSelection and selectIndex let the owner disable input and colour the slider for idle, read
 * and write trace events.
 */
package uk.ac.ed.inf.hase.gui.parameters;

import com.dalmetec.hase.gui.elf.ElfPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Slider editor for a range parameter, from its lower to its upper bound. Each move is written
 * straight to the parameter as its initial value.
 */
public class HaseSliderVarableViewer extends HaseParameters
{
    private static final long serialVersionUID = -2947316508163457291L;
    private final HaseDataValue m_pHaseDataValue;
    private final ElfPanel m_pElfPanel;
    private final JLabel m_jlName = new JLabel();
    private final JSlider m_jSlider;

    public HaseSliderVarableViewer(ElfPanel pElfPanel, HaseDataValue pHaseDataValue)
    {
        m_pElfPanel = pElfPanel;
        m_pHaseDataValue = pHaseDataValue;
        // JSlider takes minimum, maximum, then initial value, and it throws
        // IllegalArgumentException unless the initial value lies between the bounds.
        m_jSlider = new JSlider(pHaseDataValue.getMinValue(), pHaseDataValue.getMaxValue(), pHaseDataValue.getIntValue());
        m_jSlider.setEnabled(!pHaseDataValue.isReadOnly());
        // Keeps the natural height but fixes the preferred width at 100, which gives the centre of
        // the BorderLayout a definite base size.
        m_jSlider.setPreferredSize(new Dimension(100, m_jSlider.getPreferredSize().height));
        setLayout(new BorderLayout());
        add(m_jlName, BorderLayout.WEST);
        add(m_jSlider, BorderLayout.CENTER);
        // Runs before the listener is added, so setting the slider here cannot cause a write.
        updateDisplayValue(-1);
        m_jSlider.addChangeListener(new ChangeListener()
            {
                @Override public void stateChanged(ChangeEvent e)
                {
                    changeValue();
                }
            });
    }

    /** Writes the slider position, unless it only shows the value the parameter already has. */
    private void changeValue()
    {
        if (m_jSlider.getValue() == m_pHaseDataValue.getIntValue())
            return;
        // The position is passed as decimal text, e.g. position 7 becomes "7".
        m_pHaseDataValue.setValue("" + m_jSlider.getValue());
        m_pHaseDataValue.saveValueToModel();
        m_pHaseDataValue.updateLabel();
        updateDisplayValue(-1);
        // The label text can change length, e.g. from 9 to 10, so the ElfPanel is asked to lay out
        // again.
        m_pElfPanel.revalidate();
    }

    @Override public void updateDisplayValue(int nIndex)
    {
        m_jlName.setText(m_pHaseDataValue.getName() + ": " + m_pHaseDataValue.getIntValue());
        m_jSlider.setValue(m_pHaseDataValue.getIntValue());
    }

    @Override public void lockInput(boolean bLockInput)
    {
        // A read-only parameter stays disabled even when input is unlocked.
        m_jSlider.setEnabled(!bLockInput && !m_pHaseDataValue.isReadOnly());
    }

    @Override public void clearSelection()
    {
        m_jSlider.setBackground(HaseDataValue.READY_COLOUR);
    }

    @Override public void selectIndex(int nSelect, boolean bWrite)
    {
        // nSelect is ignored: a slider shows one value, so only the read or write colour matters.
        m_jSlider.setBackground(bWrite ? HaseDataValue.WRITE_COLOUR : HaseDataValue.READ_COLOUR);
    }
}
