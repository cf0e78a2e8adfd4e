package com.dalmetec.console;

/**
 * AConsole
 * 
 * An abstract class that provides a global console so that app_ options can 
 * be used anywhere and they will always go to a console if it exists.
 */
public abstract class AConsole 
{
    /**
     * Both fields are read and written only inside static synchronized methods, so the class lock
     * guards them.
     */
    private static IConsole              g_pGlobalConsole      = null;
    private static boolean               g_bEnableDebugMessage = false;
            
    /**
     * setGlobalConsole
     * 
     * Set a uniform console so that it can be set to a different type
     * of target at runtime.
     * @param pConsole The console target
     */
    public static synchronized void setGlobalConsole( IConsole pConsole )
    {
        g_pGlobalConsole = pConsole;
    }
    
    /**
     * getGlobalConsole
     * 
     * Fetch the global console so we can use it for text output
     * @return The global console
     */
    public static synchronized IConsole getGlobalConsole()
    {
        return g_pGlobalConsole;
    }
    
    /**
     * enableDebugOutput
     * 
     * Toggle the debug output on and off. This allows us to enable and disable
     * the output of debug messages in the output console.
     * @param bEnable True to enable
     */
    public static synchronized void enableDebugOutput( boolean bEnable )
    {
        g_bEnableDebugMessage = bEnable;
    }
    
     /**
     * getDebugEnabled
     * 
     * Fetch the debug output enable
     * @return The debug output status
     */
    public static synchronized boolean getDebugEnabled( )
    {
        return( g_bEnableDebugMessage );
    }
        
    /**
     * Output an information message using the default console and handle
     * it in a RUNTIME sense
     * 
     * @param szOutput The information message
     */
    public static synchronized void app_info( String szOutput )
    {
        // \p{C} removes control, format, private-use and unassigned characters, including newlines
        // and tabs, so each message stays on one line. A null message throws here.
        szOutput = szOutput.replaceAll("\\p{C}", "");
        
        // With no console set, output falls back to standard out with a text prefix.
        if ( g_pGlobalConsole != null )        
        {
            g_pGlobalConsole.info( szOutput );
        }
        else
        {
            System.out.println("Info: "+szOutput);
        }
    }
    
    /**
     * Same routing as app_info, sent to the warning channel. A null message throws.
     */
    public static synchronized void app_warning( String szOutput )
    {
        szOutput = szOutput.replaceAll("\\p{C}", "");
        
        if ( g_pGlobalConsole != null )        
        {
            g_pGlobalConsole.warning( szOutput );
        }
        else
        {
            System.out.println("Warning: "+szOutput);
        }
    }
    
    /**
     * Same routing as app_info, sent to the error channel. A null message throws.
     */
    public static synchronized void app_error( String szOutput )
    {
        szOutput = szOutput.replaceAll("\\p{C}", "");
        
        if ( g_pGlobalConsole != null )        
        {
            g_pGlobalConsole.error( szOutput );
        }
        else
        {
            System.out.println("Error: "+szOutput);
        }
    }
    
    /**
     * debug_info
     * 
     * Print an exception
     * @param ex The exception
     **/
     public static synchronized void debug_info( Exception ex )
     {
        // A null exception is ignored silently.
        if (ex == null)
        {
            return;
        }
        
        // getMessage() can return null; the String overload returns early on null, so nothing is
        // printed for it.
        debug_info( ex.getMessage( ) );
        debug_info( ex.getClass().getName() );
        
        StackTraceElement[] pTrace = ex.getStackTrace( );
        
        // Each frame is sent as its own message. The lock is reentrant and held for the whole
        // loop, so output from other threads cannot interleave with this trace.
        for( StackTraceElement pSTE : pTrace )
        {
            String szMessage = pSTE.toString();
            szMessage = szMessage.replace("\n","");
            szMessage = szMessage.replace("\r","");
            debug_info( szMessage );
        }
     }
    
    /**
     * debug_info
     * 
     * Same as app_info but it will only output text is debugging is enabled
     * @param szOutput The debug message
     */
    public static synchronized void debug_info( String szOutput )
    {
        // Null is ignored here, unlike debug_warning and debug_error, which throw on null.
        if (szOutput == null)
        {
            return;
        }
        
        szOutput = szOutput.replaceAll("\\p{C}", "");
        
        // Both branches need the debug flag; when it is off the message is stripped and then
        // dropped.
        if ( (g_bEnableDebugMessage == true) && (g_pGlobalConsole != null) )        
        {
            // Debug text uses the normal info channel, so on the console it looks the same as
            // app_info output.
            g_pGlobalConsole.info( szOutput );
        }
        else if ( g_bEnableDebugMessage == true )
        {
            System.out.println("Info: "+szOutput);
        }
    }
    
    /**
     * No null check: a null message throws even when debug output is off.
     */
    public static synchronized void debug_warning( String szOutput )
    {
        szOutput = szOutput.replaceAll("\\p{C}", "");
        
        if ( (g_bEnableDebugMessage == true) && (g_pGlobalConsole != null) )        
        {
            g_pGlobalConsole.warning( szOutput );
        }
        else if ( g_bEnableDebugMessage == true )
        {
            System.out.println("Warning: "+szOutput);
        }
    }
    
    public static synchronized void debug_error( String szOutput )
    {
        szOutput = szOutput.replaceAll("\\p{C}", "");
        
        if ( (g_bEnableDebugMessage == true) && (g_pGlobalConsole != null) )        
        {
            g_pGlobalConsole.error( szOutput );
        }
        else if ( g_bEnableDebugMessage == true )
        {
            System.out.println("Error: "+szOutput);
        }
    }    
}
