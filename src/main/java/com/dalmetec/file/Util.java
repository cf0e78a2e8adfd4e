package com.dalmetec.file;

/**
 * Util
 * 
 * Functions for file Util
 */
public class Util 
{
    /**
     * Not synchronized, unlike the console fields. It stays null until setCurrentDirectory is
     * called and is separate from the JVM working directory.
     */
    private static String g_szCurrentDirectory = null;
    
    /**
     * getCurrentDirectory
     * 
     * Fetch the current working directory
     * @return The directory path
     */
    public static String getCurrentDirectory()
    {
        return g_szCurrentDirectory;
    }
    
    /**
     * setCurrentDirectory
     * 
     * Set the current working directory
     * @param szCurrentDirectory The directory path
     */
    public static void setCurrentDirectory( String szCurrentDirectory )
    {
        g_szCurrentDirectory = szCurrentDirectory;
    }
}
