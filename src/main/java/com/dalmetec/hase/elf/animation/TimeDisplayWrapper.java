/*
 * Shows time text on a JTextField or a JLabel, whichever constructor was used; the other stays
 * null, and setText skips it.
 */
package com.dalmetec.hase.elf.animation;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class TimeDisplayWrapper implements ITimeDisplay
{
    JTextField m_pJtf = null;
    JLabel m_pJl = null;

    public TimeDisplayWrapper(JTextField jtf)
    {
        m_pJtf = jtf;
    }
    public TimeDisplayWrapper(JLabel jl)
    {
        m_pJl = jl;
    }

    @Override
    public void setText(String szTime) 
    {
        if(m_pJtf != null)
            m_pJtf.setText(szTime);
        if(m_pJl != null)
            m_pJl.setText(szTime);
    }
}
