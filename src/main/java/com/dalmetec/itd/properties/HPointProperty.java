package com.dalmetec.itd.properties;

import com.dalmetec.itd.ITDProperty;

import uk.ac.ed.inf.hase.engine.util.HPoint;

/*************************************************************************************************
 * An HPoint Property.
 * This class mirrors (but is distinct from) the C2DPointProperty class, for the HASE point class.
 */

public class HPointProperty extends ITDProperty
{
    /**********************************************************************************************
     * A reference to the point to get/set when a property is examined or changed.
     */

    public HPoint m_pPoint;

    /*********************************************************************************************
    * Constructor.
    *
    * @param pPoint
    *            Reference to the HPoint that this property manages.
    * @param szName The name of this property.
    * @param szDescription The description of this property.
    */

    public HPointProperty( HPoint pPoint, String szName, String szDescription )
    {
        super( szName, szDescription );
        // The HPoint is held by reference, so setFromString moves the caller's point directly.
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

        // Trailing empty parts are dropped by the split, so "3,4," still gives two values; one
        // value or more than two is rejected.
        if ( pVals.length != 2 )
            return false;


        // Check that the values are parseable and set them. Return false if they could not
        // be correctly parsed.

        int nX;
        try
        {
            // Spaces are not trimmed, so "3, 4" fails on " 4"; out-of-range values throw as well
            // and return false.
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

        // The location is only set after both parts parse, so a failed call leaves the point where
        // it was.
        m_pPoint.setLocation( nX, nY );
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
        // Reads the public x and y fields and writes "x,y", the form setFromString expects.
        return Integer.toString( m_pPoint.x, 10 ) + "," + Integer.toString( m_pPoint.y, 10 );
    }
}
