package com.dalmetec.itd.properties;

import com.dalmetec.console.AConsole;
import com.dalmetec.itd.ITDProperty;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/****************************************************************************************************************
 * A ReadWriteProperty uses reflection to determine read/write of it's property.
 * ToDo: Adds overhead to access the get and set methods reflectively.
 *
 */

public class ReadWriteProperty<T> extends ITDProperty
{
    /**
     * The object whose getter and setter are called by reflection; it is held by reference.
     */
    T m_pObj;
    Method m_pGet;
    Method m_pSet;

    /*********************************************************************************************
     * Creates a new ReadWriteProperty
     * @param pObj The object whose methods are invoked.
     * @param szGet The name of the getter method.
     * @param szSet The name of the setter method.
     * @param szName The name of this property.
     * @param szDescription The description of this property.
     */

    public ReadWriteProperty( T pObj, String szGet, String szSet, String szName, String szDescription )
    {
        super( szName, szDescription );
        
        m_pObj = pObj;
        
        // The methods are looked up on the runtime class, so they must be public, though they may
        // be inherited.
        Class<?> c = pObj.getClass();
   
        try
        {
            // The setter must take a single String; its Boolean return value becomes the result of
            // setFromString.
            m_pSet = c.getMethod( szSet, String.class );
        }
        
        catch( NoSuchMethodException | SecurityException ex )
        {
            // When the lookup fails, m_pSet stays null and every later set returns false.
            AConsole.app_error( "Internal application error. Could not find method '" + szSet + "' on class '" + pObj.getClass().getName() + "'" );
        }
        
        try
        {
            // The getter takes no arguments and must return a String.
            m_pGet = c.getMethod( szGet );
        }
        
        catch( NoSuchMethodException | SecurityException ex )
        {
            // When the lookup fails, m_pGet stays null and every later get returns an empty
            // string.
            AConsole.app_error( "Internal application error. Could not find method '" + szGet + "' on class '" + pObj.getClass().getName() + "'" );
        }
    }


    /*********************************************************************************************
     * A ReadWriteProperty supports setting by the console interface. String / Int conversions
     * do the required logic.
     */

    @Override
    public boolean setFromString( String szValue )
    {
        if ( m_pSet != null )
        {
            try
            {
                // An exception thrown inside the setter arrives as an InvocationTargetException
                // and is reported as a failed set.
                Object pObj = m_pSet.invoke( m_pObj, szValue );
                // The setter's result is cast to Boolean, so the setter must return boolean or
                // Boolean.
                return (Boolean) pObj;
            }
            
            catch( IllegalAccessException |IllegalArgumentException | InvocationTargetException ex )
            {
                AConsole.app_error( "Internal application error. Could not invoke method '" + m_pSet.getName() + "' on class '" + m_pObj.getClass().getName() + "' or cast returned value." );
                return false;
            }
        }
        
        return false; 
    }

    /*********************************************************************************************
     * A ReadWrite property supports getting by the console interface. String / Int conversions
     * do the required logic.
     */

    @Override
    public String getAsString()
    {
        if ( m_pGet != null )
        {
            try
            {
                Object pObj = m_pGet.invoke( m_pObj );
                // The getter's result is cast to String, so the getter must return a String.
                return (String) pObj;
            }
            
            catch( IllegalAccessException |IllegalArgumentException | InvocationTargetException ex )
            {
                AConsole.app_error( "Internal application error. Could not invoke method '" + m_pGet.getName() + "' on class '" + m_pObj.getClass().getName() + "' or cast returned value." );
                // A failed call reads as an empty string, the same as a missing getter.
                return "";
            }
        }
        
        return ""; 
    }

}
