package com.dalmetec.itd.properties;

import com.dalmetec.itd.ITDProperty;
import com.dalmetec.types.C2DSize;

/*************************************************************************************************
 * A C2DSize property
 */

public class C2DSizeProperty extends ITDProperty
{
    /**
     * The size is held by reference, so setFromString changes the caller's C2DSize directly.
     */
    private C2DSize m_pSize;

    /************************************************************************************************
     * Constructor.
     * 
     * @param pSize
     *            Reference to the C2DSize that this property manages.
     * @param szName The name of this property.
     * @param szDescription The description of this property.
     */

    public C2DSizeProperty( C2DSize pSize, String szName, String szDescription )
    {
        super( szName, szDescription );
        m_pSize = pSize;
    }

    /*********************************************************************************************
    * Used by the ITD system to set the value of this property using a string representation.
    * 
    * @param szValue The width and height separated by a ','.
    * @return true if the value could be parsed and set.
    */

    @Override
    public boolean setFromString( String szValue )
    {
        // First split into the width and height strings.
        String pVals[] = szValue.split( "," ); // expect the first string to be the width and the second the height
                                               // separated by a ','.

        if ( pVals.length != 2 )
            return false;

        // Check that the values are parseable and set them. Return false if they could not
        // be correctly parsed.

        int nWidth;
        try
        {
            // Spaces are not trimmed and a value outside the int range throws, so both cases
            // return false.
            nWidth = Integer.parseInt( pVals[0], 10 );
        }

        catch ( NumberFormatException ex )
        {
            return false;
        }

        int nHeight;
        try
        {
            nHeight = Integer.parseInt( pVals[1], 10 );
        }

        catch ( NumberFormatException ex )
        {
            return false;
        }

        // Set only after both parts parse, so a failed call leaves the width and height unchanged;
        // negative numbers are passed on as given.
        m_pSize.setSize( nWidth, nHeight );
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
        // Writes "width,height", for example "640,480", which setFromString reads back to the same
        // size.
        return Integer.toString( m_pSize.getWidth(), 10 ) + "," + Integer.toString( m_pSize.getHeight(), 10 );
    }
}
