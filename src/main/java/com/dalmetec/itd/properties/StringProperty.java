package com.dalmetec.itd.properties;

import com.dalmetec.itd.ITDProperty;

/******************************************************************************************************************
 * The Property class that manipulates a String in some unknown class for the ITD system.
 *
 */

public class StringProperty extends ITDProperty
{
    // The underlying string buffer associated with this property.

    private StringBuilder m_sz;

    /*********************************************************************************************
     * Creates a new String property.
     * @param sz The underlying string buffer of the property.
     * @param szName The unique identifying name assoiocated with this property.
     * @param szDescription The description of this property.
     */

    public StringProperty( StringBuilder sz, String szName, String szDescription)
    {
        super( szName, szDescription );
        // The builder is shared, not copied, so its owner sees each change made here.
        m_sz = sz;
    }

   /*********************************************************************************************
    * @see com.dalmetec.itd.ITDProperty#setFromString(java.lang.String)
    */

    @Override
    public boolean setFromString( String szValue )
    {
        // A null value clears the buffer, so null and "" are stored alike; this method always
        // returns true.
        if ( szValue == null )
        {
            m_sz.setLength( 0 );
        }

        else
        {
            // The builder is cleared before the append so the new text replaces the old value.
            m_sz.setLength( 0 );
            m_sz.append( szValue );
        }
        return true;
    }

    @Override
    public String getAsString()
    {
        return m_sz.toString();
    }

}
