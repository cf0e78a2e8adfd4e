package com.dalmetec.itd;

/**
 * @brief Distinguish which type of object we have.
 *
*/
public enum ITDKind {
    /**
     * Values are single bits, so filters in ITDProperty can combine kinds with OR; ordinal order
     * differs from bit order.
     */
    Instance (1),
    Type     (2), 
    Derived  (4);	
    
    private final int   m_nID;
    
    
    ITDKind(int nID) 
    { 
    	this.m_nID = nID; 
	}
        
        public int getValue() 
    { 
    	return m_nID; 
	}    

}
