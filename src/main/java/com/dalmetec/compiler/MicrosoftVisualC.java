/*
 * Builds C++ sources with the cl, lib and link tools: compileCPP turns one .cpp into a .obj,
 * linkLibrary packs the objects in m_alObjs into a .lib, and linkExecutable links those objects
 * plus m_alLibs into an .exe. Each step clears m_alLastOutput first, skips the tool when its
 * output is up to date unless bClean is set, and returns the output file only if the tool ran OK
 * and the file exists, else null. The private run gathers the tool's lines into m_alLastOutput, so
 * after a call it holds that step's output.
 */
package com.dalmetec.compiler;

import com.dalmetec.console.AConsole;
import com.dalmetec.os.ShellCommand;

import java.io.File;
import java.util.ArrayList;

/**
 * The Microsoft Visual C++ tool chain: cl compiles, lib makes libraries and link makes executables.
 * The tools are run directly (not through a shell), so each argument is passed on as one word.
 */
public class MicrosoftVisualC extends CPlusPlusCompiler{

    public MicrosoftVisualC(){
        m_szCompilerCmd = "cl";
        m_szLibraryCmd = "lib";
        m_szLinkerCmd = "link";

        // compileCPP adds every entry of m_alFlags to each cl call; lib and link are given /nologo
        // separately.
        m_alFlags.add("/EHsc");
        m_alFlags.add("/nologo");
    }

    @Override
    public String getCompilerName() {
        return "cl";
    }

    /** Runs the command in the directory and keeps its output, returns true if it ran without error */
    private boolean run( String szName, ArrayList<String> alCommand, File fDir ){
        // The command runs with fDir as its working directory, and any result other than ExecOK
        // counts as failure.
        ShellCommand cmd = new ShellCommand( szName, alCommand.toArray(new String[0]), fDir );
        boolean bSuccessful = cmd.Execute() == ShellCommand.ExecutionResult.ExecOK;

        /** Report the command and its output */
        AConsole.debug_info( cmd.getCmd() );
        // Lines are appended, so each public caller clears m_alLastOutput before calling run.
        for ( String szLine : cmd.GetResults() )
        {
            m_alLastOutput.add( szLine );
            AConsole.app_info( szLine );
        }
        return bSuccessful;
    }

    @Override
    public boolean compilerExists() {
        m_alLastOutput.clear();

        /** cl with no arguments prints its banner, it fails to start if it is not on the path */
        ArrayList<String> alCommand = new ArrayList<String>();
        alCommand.add( m_szCompilerCmd );
        ShellCommand cmd = new ShellCommand( "Compiler Check", alCommand.toArray(new String[0]) );
        // Only ExecFailed means the tool is missing; a run that starts but returns another result
        // still counts as present.
        if ( cmd.Execute() == ShellCommand.ExecutionResult.ExecFailed ){
            AConsole.app_warning( "Could not confirm that compiler " + m_szCompilerCmd + " is accessable" );
            return false;
        }
        for ( String szLine : cmd.GetResults() )
        {
            m_alLastOutput.add( szLine );
        }
        AConsole.debug_info( "Compiler exists" );
        return true;
    }

    @Override
    public File compileCPP(File fInputCPPFile, File fOutputDir, boolean bClean){
        m_alLastOutput.clear();

        if ( ! fInputCPPFile.exists() ){
            AConsole.app_error(fInputCPPFile.getName() + " does not exist" );
            return null;
        }

        // For example "main.cpp" becomes "main.obj"; a name not ending in .cpp is left unchanged.
        String szOutputFile = fInputCPPFile.getName().replaceAll("\\.cpp$", ".obj" );
        File fOutputFile = new File( fOutputDir.getAbsolutePath() + File.separator + szOutputFile );

        if ( fOutputFile.exists() ){
            /** Keep an existing output file if this is not a clean and it is not older than the source */
            if ( !bClean && fInputCPPFile.lastModified() <= fOutputFile.lastModified() ){
                AConsole.app_info(fInputCPPFile.getName() + " is up to date" );
                return fOutputFile;
            }
            // The stale object is removed so that the exists check after compiling can only see a
            // file the new run wrote.
            fOutputFile.delete();
        }

        ArrayList<String> alCommand = new ArrayList<String>();
        alCommand.add( m_szCompilerCmd );
        // /c compiles without linking; include dirs, flags and defines come first, then /Fo with
        // the object path, and the source last.
        alCommand.add( "/c" );
        for ( String szInclude : m_alIncludeDirs )
        {
            alCommand.add( "/I" + szInclude );
        }
        alCommand.addAll( m_alFlags );
        for ( String szDefine : m_alPreDefines )
        {
            alCommand.add( "/D" + szDefine );
        }
        alCommand.add( "/Fo" + fOutputFile.getAbsolutePath() );
        alCommand.add( fInputCPPFile.getAbsolutePath() );

        if ( run( "Compiling " + fInputCPPFile.getName(), alCommand, fOutputDir ) && fOutputFile.exists() ){
            AConsole.app_info(fInputCPPFile.getName() + " compilation successful" );
            return fOutputFile;
        }
        AConsole.app_error(fInputCPPFile.getName() + " compilation failed!" );
        return null;
    }

    /** True if the output exists, is newer than all the inputs and this is not a clean */
    private boolean isUpToDate( File fOutputFile, ArrayList<String> alInputs, boolean bClean ){
        // For example, an output modified at 100 and an input at 120 gives false; inputs that do
        // not exist are skipped and cannot force a rebuild.
        if ( bClean || !fOutputFile.exists() )
            return false;
        for ( String szInput : alInputs )
        {
            File fInput = new File( szInput );
            if ( fInput.exists() && fInput.lastModified() > fOutputFile.lastModified() )
                return false;
        }
        return true;
    }

    @Override
    public File linkLibrary(String szOutputName, File fOutputDir, boolean bClean) {
        m_alLastOutput.clear();

        if ( !szOutputName.endsWith(".lib") )
            szOutputName += ".lib";
        // The name has its extension ensured first, so "core" and "core.lib" both give core.lib in
        // fOutputDir.
        File fOutputFile = new File( fOutputDir + File.separator + szOutputName );

        if ( isUpToDate( fOutputFile, m_alObjs, bClean ) ){
            AConsole.app_info(szOutputName + " is up to date" );
            return fOutputFile;
        }
        // Deleting first means a lib run that fails cannot leave the old library to pass the
        // exists check.
        fOutputFile.delete();

        ArrayList<String> alCommand = new ArrayList<String>();
        alCommand.add( m_szLibraryCmd );
        alCommand.add( "/nologo" );
        alCommand.add( "/OUT:" + fOutputFile.getAbsolutePath() );
        alCommand.addAll( m_alObjs );

        if ( run( "Creating Library " + szOutputName, alCommand, fOutputDir ) && fOutputFile.exists() ){
            AConsole.app_info(fOutputFile.getName() + " library created" );
            return fOutputFile;
        }
        AConsole.app_error(fOutputFile.getName() + " library creation failed!" );
        return null;
    }

    @Override
    public File linkExecutable(String szOutputName, File fOutputDir, boolean bClean) {
        m_alLastOutput.clear();

        if ( !szOutputName.endsWith(".exe") )
            szOutputName += ".exe";
        File fOutputFile = new File( fOutputDir + File.separator + szOutputName );

        // Libraries join the up-to-date check, so a library newer than the executable forces a
        // relink.
        ArrayList<String> alInputs = new ArrayList<String>( m_alObjs );
        alInputs.addAll( m_alLibs );
        if ( isUpToDate( fOutputFile, alInputs, bClean ) ){
            AConsole.app_info(szOutputName + " is up to date" );
            return fOutputFile;
        }

        ArrayList<String> alCommand = new ArrayList<String>();
        alCommand.add( m_szLinkerCmd );
        alCommand.add( "/nologo" );
        alCommand.add( "/OUT:" + fOutputFile.getAbsolutePath() );
        // Objects are passed before libraries, the same order used for the timestamp check.
        alCommand.addAll( alInputs );

        if ( run( "Creating Executable " + szOutputName, alCommand, fOutputDir ) && fOutputFile.exists() ){
            AConsole.app_info(fOutputFile.getName() + " linking successful" );
            return fOutputFile;
        }
        AConsole.app_error( fOutputFile.getName() + " linking failed!" );
        return null;
    }
}
