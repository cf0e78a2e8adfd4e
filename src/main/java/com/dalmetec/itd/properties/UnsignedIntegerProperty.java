package com.dalmetec.itd.properties;

import com.dalmetec.itd.ITDProperty;
import com.dalmetec.types.Uint32;

/******************************************************************************************************************
 * The Property class that manipulates a 32 bit uint in some unknown class for the ITD system.
 *
 */

public class UnsignedIntegerProperty extends ITDProperty
{
	// The underlying Uint32 value associated with this property.
	private final  Uint32 m_n;
	
	/*********************************************************************************************
	 * Creates a new Uint32 property.
	 * @param n The underlying Uint32 value of the property.
	 * @param szName The unique identifying name assoiocated with this property.
	 * @param szDescription The description of this property.
	 */
	
	public UnsignedIntegerProperty( Uint32 n, String szName, String szDescription)
	{
	    super( szName, szDescription );
	    // The Uint32 is held by reference, so its owner sees each change made here.
	    m_n = n;
	}
	
   /*********************************************************************************************
	* @see com.dalmetec.itd.ITDProperty#setFromString(java.lang.String)
	*/

	@Override
	public boolean setFromString( String szValue )
	{
		// The text is parsed as a long so that values above the int maximum, up to 4294967295, can
		// be read.
		try
	    {
		    // we have to use long here because there are no unsigned int types in java, we
		    // need to write to the full range of both signed and unsigned ints.
	        m_n.set( Long.parseLong(  szValue, 10 ) );
	    }
	    
	    catch( NumberFormatException ex )
	    {
	        // Text that is not a valid long in decimal leaves the stored value unchanged.
	        return false;
	    }
		
		return true;
	}

	@Override
	public String getAsString()
	{
		// The value is read as a long, so large unsigned values print without a sign.
		return Long.toString( m_n.get(), 10 );
	}

}
