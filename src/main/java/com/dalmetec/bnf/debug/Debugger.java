package com.dalmetec.bnf.debug;

import java.util.ArrayList;

public class Debugger {

    private static boolean g_bTraceEnable = false;
    private static boolean g_bDebugEnable = false;
    /**
     * Break points are token indexes; duplicates are kept and there is no way to remove one.
     */
    private static ArrayList<Integer> g_alBreakPoints = new ArrayList<Integer>();
    /**
     * 
     * @return true if running in debug mode
     */
    public static boolean isEnabled() {
        return g_bDebugEnable;
    }
    
    /**
     * 
     * @param nTokenIndex index of token we want to know if it is marked as break point
     * @return true if this token is marked as break point
     */
    public static boolean isBreakPoint(int nTokenIndex) {
        return g_alBreakPoints.contains(nTokenIndex);
    }
    /**
     * 
     * @return true if Trace is enabled
     */
    public static boolean isTraceEnabled() {
        return g_bTraceEnable;
    }
    
    /**
     * This function will enable debugging and tracing
     */
    public static void enableTrace() {
        g_bTraceEnable = true;
        g_bDebugEnable = true;
    }
    public static void enableDebug() {
        g_bDebugEnable = true;
    }
    public static void addBreakPoint(int nBreakPoint) {
        // Adding a break point also turns debug mode on, so isEnabled reports true once any break
        // point exists.
        g_bDebugEnable = true;
        g_alBreakPoints.add( nBreakPoint );
    }
}
