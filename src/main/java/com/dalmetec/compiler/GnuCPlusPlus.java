/*
 * Drives the GNU toolchain through bash. Each operation builds an argument list, joins it into one
 * string and runs it with bash -c through ShellCommand, then logs the output lines and keeps them
 * in m_alLastOutput. compileCPP turns one .cpp file into a .o, linkLibrary archives the collected
 * objects with ar and ranlib, and linkExecutable links objects and libraries with g++. Include
 * dirs, defines, flags, objects and libraries come from the base-class lists, so these must be
 * filled before the calls. A step is skipped when its output exists, no clean build is asked for
 * and no input is newer.
 */
package com.dalmetec.compiler;

import com.dalmetec.console.AConsole;
import com.dalmetec.os.ShellCommand;

import java.io.File;
import java.util.ArrayList;

public class GnuCPlusPlus extends CPlusPlusCompiler{
        
    /**
     * Sets the GNU tool names as defaults, which the base-class setters can still replace. It also
     * adds -Wno-write-strings, so g++ does not warn when string literals are converted to
     * non-const char pointers.
     */
    public GnuCPlusPlus(){
        m_szCompilerCmd = "g++";
        m_szLibraryCmd = "ar";
        m_szLinkerCmd = "g++";
        
        m_alFlags.add("-Wno-write-strings");
    }

    @Override
    public String getCompilerName() {
        return "g++";
    }

    /** Quotes a single argument so that bash passes it on as one literal word */
    private static String shellQuote(String szArg) {
        // Inside single quotes bash treats every character literally. Each embedded quote
        // therefore becomes '\'' (close the quote, add an escaped quote, reopen). For example, a b
        // becomes 'a b', and it's becomes 'it'\''s'.
        return "'" + szArg.replace("'", "'\\''") + "'";
    }
        
    @Override
    public boolean compilerExists() {
        // Clearing first means the stored output belongs to this call only.
        m_alLastOutput.clear();
        /** Check if the executable exists */        
        ShellCommand cmd;
        
        try{
            ArrayList<String> alCommand = new ArrayList<String>();
            alCommand.add("bash");
            alCommand.add("-c");
            // The compiler command is inserted unquoted, so bash splits it into words as written.
            // --version makes the tool print its version and exit, which is enough to tell whether
            // bash can find and start it.
            alCommand.add( m_szCompilerCmd + " --version" );
            String[] pCmd = alCommand.toArray(new String[0]);
            // The working directory is the filesystem root; this check does not depend on it.
            cmd = new ShellCommand("Compiler Check", pCmd, new File("/") );

            AConsole.debug_info( cmd.getCmd() );
            
            // Success is decided only by the execution result. On both branches the lines are kept
            // in m_alLastOutput, so callers can show them through getLastOutput.
            if ( cmd.Execute() == ShellCommand.ExecutionResult.ExecOK ){
                /** Report the output of the command */
                String[] alResults = cmd.GetResults();
                for ( String szLine : alResults )
                {
                    m_alLastOutput.add(szLine);
                    AConsole.debug_info( szLine );
                }
                AConsole.debug_info( "Compiler exists" );
                return true;
            }else{
                /** Report the output of the command */
                String[] alResults = cmd.GetResults();
                for ( String szLine : alResults )
                {
                    m_alLastOutput.add(szLine);
                    AConsole.debug_info( szLine );
                }  
                AConsole.debug_warning( "Could not confirm that compiler is accessable" );
                return false;
            }            
        }catch( Exception ex ){
            // Any exception while building or running the command counts as no compiler, and
            // m_alLastOutput may then hold none or only some of the lines.
            AConsole.app_error("An exception occured checking for a compiler." );
            AConsole.debug_info(ex);
            return false;
        }
    }

    
    @Override
    public File compileCPP(File fInputCPPFile, File fOutputDir, boolean bClean){
        m_alLastOutput.clear();
        
        // A missing source gives null before any command runs, with the last output already
        // cleared.
        if ( ! fInputCPPFile.exists() ){
            AConsole.app_error(fInputCPPFile.getName() + " does not exist" );
            return null;
        }
        
        /** Create the output name */
        String szInputFile = fInputCPPFile.getAbsolutePath();
        // A trailing .cpp is swapped for .o, so main.cpp becomes main.o in fOutputDir; a name
        // without that suffix is used unchanged.
        String szOutputFile = fInputCPPFile.getName().replaceAll("\\.cpp$", ".o" );
        File fOutputFile = new File( fOutputDir.getAbsolutePath() + File.separator + szOutputFile );
        
        /** See what we are doing with the output in the case of "Clean" */
        if ( bClean ){
            /** If it exists then if this is a clean, delete it */
            if ( fOutputFile.exists() ){
                // A clean build removes the old object first, so the existence check after
                // compiling can only pass if this run produced the file.
                fOutputFile.delete();                  
            }
        } else {
            /** Keep an existing output file if it is not older than the source */
            if ( fOutputFile.exists() ){
                // Timestamps decide staleness. With the source modified at 1000 and the object at
                // 1500, the object is returned without compiling. With the source at 2000, the
                // object is deleted and rebuilt. Equal times count as up to date.
                if ( fInputCPPFile.lastModified() <= fOutputFile.lastModified() )
                {
                    AConsole.app_info(fInputCPPFile.getName() + " is up to date" );
                    return fOutputFile;
                }
                /** Input file is newer so rebuild and that means the old output file is no longer relivent */
                fOutputFile.delete();
            }          
        }
        
        ArrayList<String> alCommand = new ArrayList<String>();
        // The argument order is: compiler, -I entries, -c, flags, -D entries, then the source.
        // Each include dir and define is quoted as one word that includes its -I or -D prefix.
        alCommand.add( m_szCompilerCmd );
        for ( String szInclude : m_alIncludeDirs )
        {
            alCommand.add(shellQuote("-I"+szInclude));
        }
        // -c compiles without linking. With no -o, g++ writes the object, named after the source
        // with .o, into its working directory, so the existence check on fOutputFile relies on the
        // command running in fOutputDir.
        alCommand.add( "-c" );
        // Flags are added unquoted, so bash splits and expands each one as written, and one entry
        // may carry several options.
        for ( String szFlag : m_alFlags )
        {
            alCommand.add(szFlag);
        }
        for ( String szDefine : m_alPreDefines )
        {
            alCommand.add(shellQuote("-D"+szDefine));
        }
        alCommand.add(shellQuote(szInputFile));
        String[] pCmd = alCommand.toArray(new String[0]);
        
       
        // Joins the arguments into one string with a space after each. bash -c parses that string
        // again, which is why paths and defines are shell-quoted above.
        String szFlatCommand = "";
        for ( String szCmdArg : pCmd )
        {
            szFlatCommand += szCmdArg + " ";
        }
        
        alCommand.clear();
        alCommand.add("bash");
        alCommand.add("-c");
        alCommand.add(szFlatCommand);
        pCmd = alCommand.toArray(new String[0]);
        ShellCommand cmd = new ShellCommand("Compiling " + fInputCPPFile.getName(), pCmd, fOutputDir );
        boolean bSuccessful = cmd.Execute() == ShellCommand.ExecutionResult.ExecOK;
        
        
        // The build counts as successful only when the result is OK and the expected object now
        // exists; otherwise null is returned, though the command and its output are still logged
        // and stored.
        if ( bSuccessful && fOutputFile.exists() ){
            AConsole.app_info(fInputCPPFile.getName() + " compilation successful" );
        }else{
            AConsole.app_error(fInputCPPFile.getName() + " compilation failed!" );
            fOutputFile = null;
        }
        
        /** Report the command and its output */
        AConsole.app_info( cmd.getCmd() );
        String[] alResults = cmd.GetResults();
        for ( String szLine : alResults )
        {
            m_alLastOutput.add( szLine );
            AConsole.app_info( szLine );
        }        
        
        
        return fOutputFile;
    }

    @Override
    public File linkLibrary(String szOutputName, File fOutputDir, boolean bClean) {
         m_alLastOutput.clear();
       
        // A name that already ends in .a is left as it is.
        if ( !(szOutputName.endsWith(".a")) )
        {
            /** Put the extension on it and create the library name accordingly */
            szOutputName += ".a";            
        }
        
        // For example, a name of util becomes util.a inside fOutputDir.
        File fOutputFile = new File( fOutputDir + File.separator + szOutputName );

        ArrayList<String> alCommand = new ArrayList<String>();
        alCommand.add( m_szLibraryCmd );  
        // The r and c modifiers make ar add or replace members and create the archive if it is
        // missing, without a creation warning.
        alCommand.add( "rc" );
        alCommand.add( shellQuote( fOutputFile.getAbsolutePath() ) );  
        // bUpToDate turns false only when the library and an object both exist and that object is
        // newer. With no library yet it stays true, but the existence check below still forces a
        // build.
        boolean bUpToDate = true;
        
        for ( String szObj : m_alObjs )
        {
            alCommand.add(shellQuote(szObj));
            File fInputObj = new File(szObj);
            if ( ( fOutputFile.exists() == true ) && ( fInputObj.exists() == true ) ){
                if ( fInputObj.lastModified() > fOutputFile.lastModified() )
                    bUpToDate = false;
            }
        }

        /** Nothing to do if the library exists, this is not a clean build and no object is newer */
        if ( fOutputFile.exists() == true )
        {
            if ( bClean == false )
            {
                if ( bUpToDate == true ){
                    AConsole.app_info(szOutputName + " is up to date" );
                    return fOutputFile;
                }
            }
        }
        // Every build starts without the old archive, so ar starts from an empty one and members
        // for objects no longer in m_alObjs do not stay in it.
        fOutputFile.delete();


        String[] pCmd = alCommand.toArray(new String[0]);
        String szFlatCommand = "";
        for ( String szCmdArg : pCmd )
        {
            szFlatCommand += szCmdArg + " ";
        }
        
        alCommand.clear();
        alCommand.add("bash");
        alCommand.add("-c");
        alCommand.add(szFlatCommand);
        pCmd = alCommand.toArray(new String[0]);

        ShellCommand cmd = new ShellCommand("Creating Library " + szOutputName, pCmd, fOutputDir );
        boolean bSuccessful = cmd.Execute() == ShellCommand.ExecutionResult.ExecOK;

        
        // When the ar step does not succeed, its output is still logged and stored, and the method
        // then returns null without running ranlib.
        if ( bSuccessful && fOutputFile.exists() ){
            AConsole.app_info(fOutputFile.getName() + " library created" );
        }else{
            AConsole.app_error(fOutputFile.getName() + " library creation failed!" );
        }
        
        /** See what went on */
        AConsole.debug_info( cmd.getCmd() );
        String[] alResults = cmd.GetResults();
        for ( String szLine : alResults )
        {
            m_alLastOutput.add( szLine );
            AConsole.app_info( szLine );
        }
        
        if ( bSuccessful && fOutputFile.exists() )
        {
            /** Index the archive with ranlib */
            alCommand = new ArrayList<String>();
            // ranlib writes a symbol index into the archive, so the linker can find members by the
            // symbols they define.
            alCommand.add( "ranlib" );  
            alCommand.add( shellQuote( fOutputFile.getAbsolutePath() ) );  
    
    
            pCmd = alCommand.toArray(new String[0]);
            szFlatCommand = "";
            for ( String szCmdArg : pCmd )
            {
                szFlatCommand += szCmdArg + " ";
            }
            
            alCommand.clear();
            alCommand.add("bash");
            alCommand.add("-c");
            alCommand.add(szFlatCommand);
            pCmd = alCommand.toArray(new String[0]);
    
            /** Now run ranlib on the library */
            cmd = new ShellCommand("Creating Library " + szOutputName, pCmd, fOutputDir );
            bSuccessful = cmd.Execute() == ShellCommand.ExecutionResult.ExecOK;

            if ( bSuccessful && fOutputFile.exists() ){
                AConsole.app_info(fOutputFile.getName() + " compilation successful" );
            }else{
                AConsole.app_error(fOutputFile.getName() + " compilation failed!" );
            }
            
            /** See what went on */
            AConsole.debug_info( cmd.getCmd() );
            alResults = cmd.GetResults();
            for ( String szLine : alResults )
            {
                m_alLastOutput.add( szLine );
                AConsole.app_info( szLine );
            }
            
            // Once ar has succeeded, the library is returned whatever ranlib's result. A ranlib
            // failure shows only in the log and in m_alLastOutput, which by now holds the lines of
            // both commands.
            return fOutputFile;
        }else{
            return null;
        }
    }

    @Override
    public File linkExecutable(String szOutputName, File fOutputDir, boolean bClean) {
        m_alLastOutput.clear();
        
        // Unlike linkLibrary, the name is used as given with no extension added, and an existing
        // executable is left in place for g++ -o to overwrite.
        File fOutputFile =  new File( fOutputDir + File.separator + szOutputName );
        
        ArrayList<String> alCommand = new ArrayList<String>();
        alCommand.add(m_szLinkerCmd);
        alCommand.add(  "-o" );
        alCommand.add(  shellQuote( fOutputFile.getAbsolutePath() ) );
        boolean bUpToDate = true;
        
        // Objects and then libraries follow the output path, each quoted. Any existing input newer
        // than an existing executable marks it stale, for example an object at 3000 against an
        // executable at 2500.
        for ( String szObj : m_alObjs )
        {
            alCommand.add(shellQuote(szObj));
            File fInputObj = new File(szObj);
            if ( ( fOutputFile.exists() == true ) && ( fInputObj.exists() == true ) )
            {
                if ( fInputObj.lastModified() > fOutputFile.lastModified() )
                    bUpToDate = false;
            }
        }
        for ( String szLib : m_alLibs )
        {
            alCommand.add(shellQuote(szLib));
            File fInputObj = new File(szLib);
            if ( ( fOutputFile.exists() == true ) && ( fInputObj.exists() == true ) )
            {
                if ( fInputObj.lastModified() > fOutputFile.lastModified() )
                    bUpToDate = false;
            }
        }

        // -lpthread comes after all objects and libraries because the GNU linker resolves symbols
        // from left to right, so a library must follow the code that uses it.
        alCommand.add(  "-lpthread" );

        // If the executable exists, no clean build was asked for and no input is newer, the
        // existing file is returned without running the linker.
        if ( fOutputFile.exists() == true )
        {
            if ( bClean == false ){
                if ( bUpToDate == true )
                {
                    AConsole.app_info(szOutputName + " is up to date" );
                    return fOutputFile;
                }
            }
        }


        String[] pCmd = alCommand.toArray(new String[0]);
        String szFlatCommand = "";
        for ( String szCmdArg : pCmd )
        {
            szFlatCommand += szCmdArg + " ";
        }
        
        alCommand.clear();
        alCommand.add("bash");
        alCommand.add("-c");
        alCommand.add(szFlatCommand);
        pCmd = alCommand.toArray(new String[0]);
                
        ShellCommand cmd = new ShellCommand("Creating Executable " + szOutputName, pCmd, fOutputDir );
        boolean bSuccessful = cmd.Execute() == ShellCommand.ExecutionResult.ExecOK;

        // Success needs both an OK result and an existing output file; otherwise null is returned,
        // while the command and its output are still reported and stored.
        if ( bSuccessful && fOutputFile.exists() ){
            AConsole.app_info(fOutputFile.getName() + " linking successful" );
        }else{
            AConsole.app_error( fOutputFile.getName() + " linking failed!" );
            fOutputFile = null;
        }
        
        /** Report the command and its output */
        AConsole.app_info( cmd.getCmd() );
        String[] alResults = cmd.GetResults();
        for ( String szLine : alResults )
        {
            m_alLastOutput.add( szLine );
            AConsole.app_info( szLine );
        }
        
        return fOutputFile;
    }


}
