/*
 * Receives the formatted simulation time as text.
 */
package com.dalmetec.hase.elf.animation;

public interface ITimeDisplay 
{
     void setText(String szTime);
}
