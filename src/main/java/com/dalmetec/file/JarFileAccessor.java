package com.dalmetec.file;

import java.security.CodeSource;
import java.util.jar.JarFile;

/**
 * JarFileAccessor
 * 
 * Class that provides access to the _actual_ Jar file we are running within
 */
public class JarFileAccessor 
{
    /**
     * getJarFile
     * 
     * Get a reference to the Jar file we are running within. If not running
     * in a Jar file then this will return null
     * @return The Jar file we are running from or null if not running from one
     */
    public static JarFile getJarFile( )
    {
        // This is the location this class was loaded from. When the classes are not packaged, it
        // is a directory.
        CodeSource pCodeSource      = JarFileAccessor.class.getProtectionDomain().getCodeSource();
        JarFile    pJarFile         = null;
       
        try
        {
            // toURI().getPath() decodes escapes such as %20, so paths containing spaces open. The
            // caller owns the open JarFile and must close it.
            pJarFile = new JarFile( pCodeSource.getLocation().toURI().getPath() );
        }
        catch (Exception ex)    // Could not find the file.. maybe we're not running in an app.jar
        {
            // Any failure, including a directory location or a null code source, gives null.
            pJarFile = null;
        }
        
        return pJarFile;
    }
}
