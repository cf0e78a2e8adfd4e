/*
 * Speed-control contract: setting a slider's value and its range.
 */
package com.dalmetec.hase.elf.animation;

public interface ISpeedSlider 
{
    void setValue(int nVal);
    void setMinimum(int nVal);
    void setMaximum(int nVal);
}
