package com.dalmetec.itd.properties;

import com.dalmetec.itd.ITDProperty;

/**************************************************************************************************************
 * An Indirect property class. This is a placeholder for a property that indirects (forwards) its get/set
 * on load/save to an actual property held by some item.
 */

public class IndirectProperty extends ITDProperty
{
    // The actual property.
    private ITDProperty m_pProp;

    /*********************************************************************************************
     * Constructor.
     * @param szName The name of this property.
     * @param szDescription The description of this property.
     * @param pProp The actual property to forward to.
     */

    public IndirectProperty( String szName, String szDescription, ITDProperty pProp)
    {
        super( szName, szDescription );
        // A null target is allowed; the property then refuses every set and reads as an empty
        // string.
        m_pProp = pProp;
    }

    @Override
    public boolean setFromString( String szValue )
    {
        if ( m_pProp != null )
            return m_pProp.setFromString( szValue );
        // With no target the set is reported as failed and nothing is stored.
        return false;
    }

    @Override
    public String getAsString()
    {
        if ( m_pProp != null )
            return m_pProp.getAsString();
        // An empty string stands for the value when there is no target, so an XML writer stores an
        // empty attribute.
        return "";
    }

}
