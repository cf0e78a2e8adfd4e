package com.dalmetec.itd.properties;

import com.dalmetec.itd.ITDProperty;
import com.dalmetec.types.Int32;

/******************************************************************************************************************
 * The Property class that manipulates a 32 int in some unknown class for the ITD system.
 *
 */

public class IntegerProperty extends ITDProperty
{
    // The underlying Int32 value associated with this property.

    private final  Int32 m_n;

    /*********************************************************************************************
     * Creates a new Int32 property.
     * @param n The underlying int32 value of the property.
     * @param szName The unique identifying name assoiocated with this property.
     * @param szDescription The description of this property.
     */

    public IntegerProperty( Int32 n, String szName, String szDescription)
    {
        super( szName, szDescription );
        // The Int32 is held by reference, so its owner sees each change made here.
        m_n = n;
    }
   /*********************************************************************************************
    * @see com.dalmetec.itd.ITDProperty#setFromString(java.lang.String)
    */

    @Override
    public boolean setFromString( String szValue )
    {
        try
        {
            // Only plain decimal with an optional sign parses; spaces, a fraction or a value
            // outside the int range throw and leave the value unchanged.
            m_n.set( Integer.parseInt(  szValue, 10 ) );
        }

        catch( NumberFormatException ex )
        {
            return false;
        }

        return true;
    }

    @Override
    public String getAsString()
    {
        // Decimal output, which setFromString reads back to the same value.
        return Integer.toString( m_n.get(), 10 );
    }

}
