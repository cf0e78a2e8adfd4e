package com.dalmetec.console;

/**
 * AStatus
 * 
 * An abstract class that provides a target so that status messages can be
 * sent anywhere.
 */
public abstract class AStatus 
{
    /**
     * Guarded by the class lock, like the fields in AConsole.
     */
    private static IStatus  g_pGlobalStatus      = null;
    
    /**
     * setGlobalStatus
     * 
     * Set the global status target
     * @param pStatus The target
     */
    public static synchronized void setGlobalStatus( IStatus pStatus )
    {
        g_pGlobalStatus = pStatus;
    }
    
    /**
     * getGlobalStatus
     * 
     * Get the global status target
     * @return The status object
     */
    public static synchronized IStatus getGlobalStatus()
    {
        return g_pGlobalStatus;
    }
    
    /**
     * app_status
     * 
     * Update the status message 
     * @param szMessage The status, if g_pGlobalStatus is null than this will
     *                  be sent to AConsole.app_info
     */
    public static synchronized void app_status( String szMessage )
    {
        // A null message throws. On fallback the text is stripped again by AConsole.app_info,
        // which makes no difference.
        szMessage = szMessage.replaceAll("\\p{C}", "");
        
        if ( g_pGlobalStatus == null )
        {
            // This takes the AConsole lock while holding the AStatus lock, so the lock order is
            // always AStatus then AConsole.
            AConsole.app_info(szMessage);
        }
        else
        {
            g_pGlobalStatus.status(szMessage);
        }
    }
    
    /**
     * app_clearStatus clear the status if it exists
     */
    public static synchronized void app_clearStatus()
    {
        // With no status target, nothing is cleared; messages already sent to the console stay.
        if (g_pGlobalStatus != null)
        {
            g_pGlobalStatus.clear();
        }
    }
}
