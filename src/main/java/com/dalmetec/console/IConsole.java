package com.dalmetec.console;

/**
 * IConsole
 * 
 * A console interface to facilitate the different output display types
 */
public interface IConsole 
{
    /**
     * info
     * 
     * This function will output the supplied string to the desired 
     * information output display
     * @param szOutput The output string
     */
    void info( String szOutput );
    
    /**
     * warning
     * 
     * This function will output the supplied string to the desires 
     * warning output display
     * @param szOutput The output string
     */
    void warning( String szOutput );
    
    /**
     * error
     * 
     * This function will output the supplied string to the desired
     * error output display
     * @param szOutput The output string
     */
    void error( String szOutput );
}
