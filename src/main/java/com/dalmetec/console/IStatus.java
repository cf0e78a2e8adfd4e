package com.dalmetec.console;

/**
 * IStatus
 * 
 * A status interface to facilitate the different output display types
 */
public interface IStatus 
{
    /**
     * status
     * 
     * This function will output to the designated status output
     * @param szOutput The output string
     */
    void status( String szOutput );
    
    /**
     * clear
     * 
     * Clear the status output
     */
    void clear();
}
