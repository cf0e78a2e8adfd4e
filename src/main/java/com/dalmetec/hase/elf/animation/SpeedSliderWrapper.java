/*
 * Forwards speed-slider calls to a JSlider. Every setter does nothing when the wrapped slider is
 * null, so the wrapper can be built without a widget.
 */
package com.dalmetec.hase.elf.animation;

import javax.swing.JSlider;

public class SpeedSliderWrapper implements ISpeedSlider
{
    JSlider m_pJSlider = null;

    public SpeedSliderWrapper(JSlider jSlider)
    {
        m_pJSlider = jSlider;
    }
    
    @Override
    public void setValue(int nVal) 
    {
        if(m_pJSlider != null)
            m_pJSlider.setValue(nVal);
    }

    @Override
    public void setMinimum(int nVal) 
    {
        if(m_pJSlider != null)
            m_pJSlider.setMinimum(nVal);        
    }

    @Override
    public void setMaximum(int nVal) 
    {
        if(m_pJSlider != null)
            m_pJSlider.setMaximum(nVal);                
    }
    
}
