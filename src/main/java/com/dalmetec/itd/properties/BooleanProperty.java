package com.dalmetec.itd.properties;

import com.dalmetec.itd.ITDProperty;
import com.dalmetec.types.Bool;

/*************************************************************************************************
 * The boolean variable property class..
 */

public class BooleanProperty extends ITDProperty
{
    // The underlying bool value associated with this property.
	private Bool m_b;
	
	/*********************************************************************************************
	 * Creates a new boolean variable property, ie an ITD property whose value is a boolean.
	 * @param b The underlying value of the property.
	 * @param szName The unique identifying name assoiocated with this property.
	 * @param szDescription The description of this property.
	 */

	public BooleanProperty(Bool b, String szName, String szDescription)
	{
		// The Bool is held by reference, so a change made here is seen by whoever owns it, and the
		// reverse.
		super( szName, szDescription );
		m_b = b;
	}
	
	@Override
	public boolean setFromString(String szValue)
	{
		try
		{
			// parseBoolean gives true only for "true" in any letter case; any other text,
			// including null, sets false, so this method returns true.
			m_b.m_bVal = Boolean.parseBoolean( szValue );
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
		// Writes "true" or "false", which setFromString reads back to the same value.
		return Boolean.toString( m_b.m_bVal );
	}

}
