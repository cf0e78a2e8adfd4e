package com.dalmetec.itd;

/**
 * @brief An array of the concrete elements.
 *
 */
public class ITDPropertyArray extends ITDProperty {
	
	
	/**
	 * @brief See ITDProperty
	 *
	 * @param[in] szName Property name
	 * @param[in] szDesciption User-readable description
	 * @param[in] nReadFilter Accessible on read by this filter  
	 * @param[in] nWriteFilter Accessible on write by this filter
	 *
	 */
	//========================================================================== 
	protected ITDPropertyArray(String szName, String szDesciption, int nReadFilter, int nWriteFilter)
	//========================================================================== 			
	{
		super(szName, szDesciption, nReadFilter, nWriteFilter);
	}		
	
	/**
	 * @brief See ITDProperty
	 *
	 * @param[in] szName Property name
	 * @param[in] szDesciption User-readable description
	 * @param[in] nFilter Accessible on read/write by this filter  
	 *
	 */
	//========================================================================== 
	protected ITDPropertyArray(String szName, String szDesciption, int nFilter)
	//========================================================================== 			
	{
		super(szName, szDesciption, nFilter);
	}
	
	/**
	 * @brief See ITDProperty
	 *
	 * @param[in] szName Property name
	 * @param[in] szDesciption User-readable description
	 *
	 */
	//========================================================================== 
	protected ITDPropertyArray(String szName, String szDesciption)
	//========================================================================== 			
	{
		super(szName, szDesciption);
	}
	
	
	/**
	 * @brief Different accessors for array
	 *
	 * <p>
	 *
	 * @param[in] szValue As string
	 * @param[in] nIndex Array element
	 */
	//========================================================================== 	
	public boolean setFromString(String szValue, int nIndex)
	//========================================================================== 	
	{
		// The base class stores no elements; subclasses override the indexed accessors.
		return false;
	}
	
	
	/**
	 * @brief Different accessors for array
	 *
	 * <p>
	 *
	 * @param[in] nIndex Array element
	 */
	//========================================================================== 	
	public String getAsString(int nIndex)
	//========================================================================== 	
	{
		return "";
	}	

	
	/**
	 * @brief Array-count information
	 *
	 * <p>
	 *
	 */
	//========================================================================== 	
	public int getArraySize()
	//========================================================================== 	
	{
		// Zero in the base class, so an unextended array property reports no elements.
		return 0;
	}
	

}
