package com.dalmetec.file;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * FileAccess
 * 
 * Static class that helps with file access
 */
public class FileAccess 
{
    /**
     * chooseDirectoryAsString
     * 
     * Show a file chooser dialog and allow the user to choose a target directory
     * @param szStartDirectory The directory to start in and preset
     * @return null on failure (user failed to choose something), else the full path to the directory chosen
     */
    public static String chooseDirectoryAsString( String szStartDirectory )
    {
        // A null start directory makes the chooser open in the user's default directory.
        JFileChooser jfcDirChooser = new JFileChooser( szStartDirectory );
        // Single selection means getSelectedFile() holds the only result.
        jfcDirChooser.setMultiSelectionEnabled(false);  // no showMultiDialog() stuff and ugly try-catch constructs here
        jfcDirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        // There is no parent component, so the dialog has no owner. Cancelling or closing it
        // returns null.
        if (jfcDirChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
        {
            return jfcDirChooser.getSelectedFile().getAbsolutePath();
        } 
        else
        {
            return (null);
        }
    }
    
    /**
     * chooseSingleFileAsString
     * 
     * Show a file chooser dialog and allow the user to choose a single file
     * @param szStartDirectory The directory to start in and preset
     * @return null on failure (user failed to choose something), else the file name in the directory
     */
    public static String chooseSingleFileAsString( String szStartDirectory )
    {
        JFileChooser jfcFileChooser = new JFileChooser(szStartDirectory);
        jfcFileChooser.setMultiSelectionEnabled(false);  // no showMultiDialog() stuff and ugly try-catch constructs here
        jfcFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        if (jfcFileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
        {
            // Returns only the part after the last separator, not the full path: "/data/in/a.txt"
            // gives "a.txt". The caller must keep track of the directory.
            return ( jfcFileChooser.getSelectedFile().getAbsolutePath().substring(jfcFileChooser.getSelectedFile().getAbsolutePath().lastIndexOf(File.separator)+1) );
        } 
        else
        {
            return (null);
        }
    }
}
