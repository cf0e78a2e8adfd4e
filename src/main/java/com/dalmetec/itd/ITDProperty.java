package com.dalmetec.itd;

/**
 * @brief Handles one property (see ITDClass topic). For abstraction also
 * arrays.
 *
*/
public class ITDProperty {

	
	/**
	 * @brief For subclasses.
	 *
	 * @param[in] szName Property name
	 * @param[in] szDesciption User readable description
	 * @param[in] nReadFilter Accessible on read by this filter
	 * @param[in] nWriteFilter Accessible on write by this filter
	 *
	 */
	//========================================================================== 
	protected ITDProperty(String szName, String szDesciption, int nReadFilter, int nWriteFilter)
	//==========================================================================		
	{
		m_szName = szName;
		m_szDescription = szDesciption;
		m_nReadFilter = nReadFilter;
		m_nWriteFilter = nWriteFilter;		
	}

	
	/**
	 * @brief For subclasses.
	 *
	 * @param[in] szName Property name
	 * @param[in] szDesciption User readable description
	 * @param[in] nFilter Accessible on read/write by this filter
	 *
	 */
	//========================================================================== 
	protected ITDProperty(String szName, String szDesciption, int nFilter)
	//==========================================================================		
	{
		m_szName = szName;
		m_szDescription = szDesciption;
		m_nReadFilter = nFilter;
		m_nWriteFilter = nFilter;
	}	

	
	/**
	 * @brief For subclasses. Filter = All
	 *
	 * @param[in] szName Property name
	 * @param[in] szDesciption User readable description
	 *
	 */
	//========================================================================== 
	protected ITDProperty(String szName, String szDesciption)
	//==========================================================================		
	{
		m_szName = szName;
		m_szDescription = szDesciption;
		// 7 is Instance | Type | Derived, so every kind may read and write.
		m_nReadFilter = 7;
		m_nWriteFilter = 7;
	}
		
	/**
	 * @brief Sets the value from a string. NOPS here.
	 *
	 * <p>
	 *
	 * @param[in] szValue As string
	 */
	//========================================================================== 	
	public boolean setFromString(String szValue)
	//========================================================================== 	
	{
		// The base class stores no value; subclasses override this, and derive relies on it to
		// copy values.
		return false;
	}
	
	
	//========================================================================== 	
	protected boolean isReadApplicable(ITDClass<?> pClass)
	//========================================================================== 		
	{
		ITDKind eKind = pClass.getITDKind();
		
		int nKindVal = eKind.getValue() ;
		
		// Example: a filter of 3 allows Instance (1) and Type (2) but not Derived (4), since 4 & 3
		// is 0.
		if ((nKindVal & this.m_nReadFilter) != 0) 
			return true;
		else
			return false;
	}
	
	//========================================================================== 	
	protected boolean isWriteApplicable(ITDClass<?> pClass)
	//========================================================================== 		
	{
		ITDKind eKind = pClass.getITDKind();
		
		int nKindVal = eKind.getValue() ;
		
		if ((nKindVal & this.m_nWriteFilter) != 0) 
			return true;
		else
			return false;
	}
	
	/**
	 * @brief Returns the value as a string. NOPS here.
	 *
	 * <p>
	 *
	 */
	//========================================================================== 	
	public String getAsString()
	//==========================================================================			
	{
		// The base class returns an empty string; derive passes this string to setFromString on
		// the copy.
		return "";
	}
	

	/**
	 * @brief Read property name
	 *
	 * <p>
	 *
	 */
	//========================================================================== 
	public String getName()
	//==========================================================================			
	{
		return m_szName;
	}
	
	/**
	 * @brief Read property description
	 *
	 * <p>
	 *
	 */
	//========================================================================== 
	public String getDescription()
	//==========================================================================				
	{
		return m_szDescription;
	}
	
	

	// Name of the property. It is used to find and reference this property. Don't change this.
	protected String m_szName;
	// A more fun human readable string. You may change this in derived classes.
	protected String m_szDescription;
	
	// Bit mask of ITDKind values allowed to read
	protected int m_nReadFilter;
	// Bit mask of ITDKind values allowed to write
	protected int m_nWriteFilter;
	

}
