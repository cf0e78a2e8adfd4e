package com.dalmetec.itd.properties;

import com.dalmetec.itd.ITDProperty;
import com.dalmetec.types.C2DPoint;

/*************************************************************************************************
 * A C2DPoint property
 */

public class C2DPointProperty extends ITDProperty
{
    /**********************************************************************************************
     * A reference to the cpoint to get/set when a property is examined or changed.
     */

    public C2DPoint m_pPoint;

    /*********************************************************************************************
    * Constructor.
    * 
    * @param pPoint
    *            Reference to the C2DPoint that this property manages.
    * @param szName The name of this property.
    * @param szDescription The description of this property.
    */

    public C2DPointProperty( C2DPoint pPoint, String szName, String szDescription )
    {
        super( szName, szDescription );
        // The point is held by reference, not copied, so setFromString changes the caller's
        // C2DPoint directly.
        m_pPoint = pPoint;
    }

    /*********************************************************************************************
    * Used by the ITD system to set the value of this property using a string representation.
    * 
    * @param szValue
    *            The x and y values separated by a ','.
    * @return true if the value could be parsed and set.
    */
  
    @Override
    public boolean setFromString( String szValue )
    {
        // First split into the x and y strings.
        
        String pVals[] = szValue.split( "," );  // expect the first string to be x and the second y separated by a ','.
        
        // The split drops trailing empty strings, so "3,4," is accepted as two values, while "3",
        // "3,4,5" and ",4" are rejected here or when parsed.
        if ( pVals.length != 2 )
            return false;
        
        
        // Check that the values are parseable and set them. Return false if they could not
        // be correctly parsed.
        
        int nX;
        try
        {
            // Spaces are not trimmed, so "3, 4" fails on " 4"; a value outside the int range also
            // throws and returns false.
            nX = Integer.parseInt( pVals[0], 10 );
        }
        
        catch ( NumberFormatException ex )
        {
            return false;
        }
        
        int nY;
        try
        {
            nY = Integer.parseInt( pVals[1], 10 );
        }
        
        catch( NumberFormatException ex )
        {
            return false;
        }
        
        // The point is only changed after both values parse, so a failed call leaves the old x and
        // y as they were.
        m_pPoint.set( nX, nY );
        return true;
    }

    /*********************************************************************************************
    * Used by the ITD system to return a string representation of the value of this property
    * 
    * @return A String presenting the property.
    */

    @Override
    public String getAsString()
    {
        // Writes the form "x,y" with no spaces, for example "10,-5", which setFromString reads
        // back to the same point.
        return Integer.toString(m_pPoint.getX(), 10 ) + "," + Integer.toString( m_pPoint.getY(), 10 );
    }
}
