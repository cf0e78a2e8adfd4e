package com.dalmetec.file;

import com.dalmetec.console.AConsole;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * ZipFile
 * 
 * Collection of files that can be put into a Zip file. Write it out and that's it.
 */
public class ZipFile 
{
    /**
     * These two lists are kept parallel: element i of m_alZipFileDir is the folder for file i.
     * Both add methods append to both lists.
     */
    protected ArrayList<File>           m_alZipFileContent  = new ArrayList<>();
    protected ArrayList<String>         m_alZipFileDir      = new ArrayList<>();
    
    public ZipFile()
    {
        
    }
    
    /**
     * add
     * 
     * Add a file to the zip file
     * @param hFile The file to add
     */
    public void add( File hFile )
    {
        m_alZipFileContent.add(hFile);
        // An empty folder places the file at the archive root.
        m_alZipFileDir.add("");
    }
    
    /**
     * add
     * 
     * Add a file to the zip file
     * @param hFile The file to add
     * @param szPath The containing subDir, can be short path.
     */
    public void add( File hFile, String szPath )
    {
        m_alZipFileContent.add(hFile);
        m_alZipFileDir.add(szPath);
    }
    
    /**
     * writeFile
     * 
     * Create a Zip file from the files provided
     * @param hZipFile The zip file we want
     */
    public void writeFile( File hZipFile ) 
    {
        if (hZipFile == null)
        {
            AConsole.app_error("Null pointer error in ZipFile.writeFile");
            return;
        }
                
        // Delete original file
        if (hZipFile.exists())
        {
            // The result of delete is ignored; opening the FileOutputStream truncates the file
            // anyway.
            hZipFile.delete();
        }

        FileOutputStream            hFileStream             = null;
        ZipOutputStream             pZip                    = null;        
        // One 64 KiB buffer is reused for every input file.
        byte[]                      pBuffer                 = new byte[65536];

        try
        {
            hFileStream = new FileOutputStream( hZipFile );
            pZip        = new ZipOutputStream( hFileStream );
                                         
            // Level 9 gives the smallest output at the cost of speed.
            pZip.setMethod( ZipOutputStream.DEFLATED );
            pZip.setLevel ( Deflater.BEST_COMPRESSION );

            // Insert each of the files we want to zip
            for( int nFile = 0; nFile < m_alZipFileContent.size(); nFile++ )
            {
                File hInputFile = m_alZipFileContent.get(nFile);
                // The input file is closed also when its entry fails
                try ( FileInputStream in = new FileInputStream( hInputFile ) )
                {
                    // The folder comes from the parallel list at the file's position.
                    String szPath = m_alZipFileDir.get(nFile);
                    
                    if (szPath != null && (!szPath.isEmpty()) )
                    {
                        // The entry name is the folder plus the file's base name; the file's own
                        // directory is not kept. Two inputs that produce the same entry name cause
                        // a duplicate-entry exception, which the catch below reports.
                        // Zip entry names always separate folders with a forward slash.
                        pZip.putNextEntry( new ZipEntry( szPath+"/"+hInputFile.getName() ) );
                    }
                    else
                    {
                        pZip.putNextEntry( new ZipEntry( hInputFile.getName() ) );
                    }                                        
                    
                    // Now transfer the content
                    int nReadBytes = 0;

                    // read returns -1 at end of file, which ends the loop.
                    while ((nReadBytes = in.read( pBuffer, 0, pBuffer.length) ) > 0)
                    {
                        pZip.write(pBuffer, 0, nReadBytes);
                    }

                    pZip.closeEntry();
                }
                catch( Exception e )
                {
                    // A failure on one file is reported, and the loop continues with the next
                    // file.
                    AConsole.app_error("Could not write "+hInputFile.getName()+" into "+hZipFile.getName());
                }
                
                AConsole.debug_info("Added "+hInputFile.getName()+" to "+hZipFile.getName());                
            }                        
        }
        catch( Exception e )
        {
            // Reached when the output file cannot be opened; no entries are written.
            AConsole.app_error("Could not write "+hZipFile.getName());
        }        
        
        // Close down the file
        if (pZip != null)
        {
            try
            {
                // Closing writes the zip central directory; without it the archive cannot be read.
                // Closing also closes the underlying file stream.
                pZip.close();
            }
            catch( Exception e )
            {
                AConsole.app_error("Could not close "+hZipFile.getName());
            }
        }        
    }
}
