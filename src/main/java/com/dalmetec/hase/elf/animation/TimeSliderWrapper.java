package com.dalmetec.hase.elf.animation;

import javax.swing.JSlider;

/**
 * Adapts a JSlider to ITimeSlider. With a null slider setters do nothing, and setValue leaves the
 * value alone while the user holds the thumb.
 */
public class TimeSliderWrapper implements ITimeSlider
{
    JSlider m_pJSlider = null;

    public TimeSliderWrapper(JSlider jSlider)
    {
        m_pJSlider = jSlider;
    }
    
    @Override
    public void setValue(int nVal) 
    {
        if(m_pJSlider != null && !m_pJSlider.getValueIsAdjusting())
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
    
    @Override
    public int getMaximum() 
    {
        if(m_pJSlider != null)
            return m_pJSlider.getMaximum();                
        
        // -1 tells callers that no slider is present, because a real maximum is never read in that
        // case.
        return -1;
    }
}
