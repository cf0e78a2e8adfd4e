/*
 * Defines the common shape of a C++ toolchain wrapper. Callers pick an implementation through
 * createCompiler, set the tool commands, and fill the include, define, flag, object and library
 * lists. They then call compileCPP, linkLibrary or linkExecutable, which the subclasses build from
 * that shared state and which hand back a File. The lines printed by the last tool run are kept in
 * m_alLastOutput and read through getLastOutput.
 */
package com.dalmetec.compiler;

import com.dalmetec.console.AConsole;

import java.io.File;
import java.util.ArrayList;

public abstract class CPlusPlusCompiler {

    public static enum ECompiler {
        GnuCPlusPlus,
        MICROSOFT_VC};
    
    /**
     * Maps each enum value to its implementation; a null argument makes the switch throw
     * NullPointerException before any case is checked.
     */
    public static CPlusPlusCompiler createCompiler( ECompiler eType ){
        switch (eType ){
            case MICROSOFT_VC:
                return new MicrosoftVisualC();
            case GnuCPlusPlus:
                return new GnuCPlusPlus();
        }
        
        return null;
    }
    
    public abstract boolean compilerExists();
    
    public abstract String getCompilerName();
    
    public abstract File compileCPP(File fInputCPPFile, File fOutputDir, boolean bClean);
    
    public abstract File linkLibrary(String szName, File fOutputDir, boolean bClean);
    
    public abstract File linkExecutable(String szName, File fOutputDir, boolean bClean);
    
    
    /** Output lines of the last compiler process */
    protected ArrayList<String> m_alLastOutput = new ArrayList<String>();
    
    public String[] getLastOutput(){
        // Returns a fresh array, so a caller cannot change the stored lines through it.
        return m_alLastOutput.toArray(new String[0]);
    }
    
    /** Commands used for compilation */
    protected String m_szCompilerCmd;
    protected String m_szLibraryCmd;
    protected String m_szLinkerCmd;
    
    public void setCompilerCmd( String szCmd ){ m_szCompilerCmd = szCmd; }
    public void setLibraryCmd( String szCmd ){ m_szLibraryCmd = szCmd; }
    public void setLinkerCmd( String szCmd ){ m_szLinkerCmd = szCmd; }
    
    
    public String getCompilerCmd(){ return m_szCompilerCmd; }
    public String getLibraryCmd(){ return m_szLibraryCmd; }
    public String getLinkerCmd(String szCmd){ return m_szLinkerCmd; }
    
    
    /** values added to the command line before compile */
    protected ArrayList<String> m_alIncludeDirs;
    protected ArrayList<String> m_alPreDefines;
    protected ArrayList<String> m_alFlags;
    
    
    /** Libs and Objects to use while linking library or executable */
    protected ArrayList<String> m_alObjs;
    protected ArrayList<String> m_alLibs;
    
            
    /**
     * Every list starts empty and every command string starts as an empty string, so subclass
     * constructors can append to the lists and only need to set their own tool names.
     */
    protected CPlusPlusCompiler(){
        m_alIncludeDirs = new ArrayList<String>();
        m_alLibs = new ArrayList<String>();
        m_alObjs = new ArrayList<String>();
        m_alPreDefines = new ArrayList<String>();
        m_alFlags = new ArrayList<String>();
        m_szCompilerCmd = "";
        m_szLibraryCmd = "";
        m_szLinkerCmd = "";
    }
    
    public void clearPreDefines(){
        m_alPreDefines.clear();
    }
    /**
     * Entries are stored without any prefix; an implementation adds its own, as GnuCPlusPlus does
     * with -D.
     */
    public void addPreDefine( String szDefine ){
        m_alPreDefines.add(szDefine);
    }
    public void addFlag( String szFlag ){
        m_alFlags.add(szFlag);
    }
    
    public void clearIncludeDirs(){
        m_alIncludeDirs.clear();
    }
    public void clearLibs(){
        m_alLibs.clear();
    }
    public void clearObjs(){
        m_alObjs.clear();
    }
    public void clearFlags(){
        m_alFlags.clear();
    }
    
    /**
     * Stores the absolute path, so later commands do not depend on the working directory they run
     * in.
     */
    public void addIncludeDir(File fDir){
        // A missing path, or a file that is not a directory, is not added.
        if ( !fDir.isDirectory())
            AConsole.debug_warning("Include Directory " + fDir.getAbsolutePath() + " does not exists");
        else
             m_alIncludeDirs.add(fDir.getAbsolutePath());
    }
    /**
     * Only an existing entry that is not a directory is kept, stored as an absolute path; a
     * missing file or a directory only produces a warning, and the caller gets no result.
     */
    public void addObj( File fFile ){
        if ( !fFile.exists() || fFile.isDirectory() )
            AConsole.debug_warning("Object file " + fFile.getAbsolutePath() + " does not exists");
        else
            m_alObjs.add( fFile.getAbsolutePath() );                
    }
    
    /**
     * Applies the same check as addObj but reports the outcome: true when the absolute path was
     * added, false after the warning.
     */
    public boolean addLib( File fFile ){
        if ( !fFile.exists() || fFile.isDirectory() ){
            AConsole.debug_warning("Library file " + fFile.getAbsolutePath() + " does not exists");
            return false;
        }else{
            m_alLibs.add( fFile.getAbsolutePath() );                
            return true;
        }
    }
}
