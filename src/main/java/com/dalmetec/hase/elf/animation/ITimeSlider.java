/*
 * Time-slider contract: set the value and range, and read the maximum.
 */
package com.dalmetec.hase.elf.animation;

public interface ITimeSlider 
{
    void setValue(int nVal);
    void setMinimum(int nVal);
    void setMaximum(int nVal);
    int getMaximum();
}
