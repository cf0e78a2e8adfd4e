/*
 * Maps name strings to Java classes so that a stored name can be turned back into a class. The two
 * overloads taking an ITDClass read its names for the Derived, Instance and Type kinds and add one
 * entry per non-null name, each pointing at the object's class; the overloads taking a Class add a
 * single entry. Lookups scan entries in registration order and return the first whose name equals
 * the requested one, or null. Duplicate names are not rejected, so the earliest registration wins.
 */
package com.dalmetec.itd;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * @brief Registry which maps ITD names to classes
 *
*/
public class ITDClassRegister {
	
	// Helper struct
	//======================================================================
	class RegsiteredClass 
	//======================================================================
	{
		public String m_szClassName;
		public Class<?> m_pClassType;
		public boolean m_bAny;
		/**
		 * Only getRegisteredRootClass reads this flag; getRegisteredClass ignores it.
		 */
		public boolean m_bRootElement;
	}
	
	ArrayList<RegsiteredClass> m_alRegisterClasses = new ArrayList<RegsiteredClass>();;
	
	
	//======================================================================
	public void registerRootClass(ITDClass<?> pClass)
	//======================================================================	
	{
		// An object named for several kinds yields several entries for the same class, added in
		// the order Derived, Instance, Type.
		if (pClass.getITDName(ITDKind.Derived) != null)
			registerRootClass(pClass.getClass(), pClass.getITDName(ITDKind.Derived));
		
		if (pClass.getITDName(ITDKind.Instance) != null) 	
			registerRootClass(pClass.getClass(), pClass.getITDName(ITDKind.Instance));

		if (pClass.getITDName(ITDKind.Type) != null) 	
			registerRootClass(pClass.getClass(), pClass.getITDName(ITDKind.Type));
	}

	//======================================================================
	public void registerClass(ITDClass<?> pClass)
	//======================================================================	
	{
		if (pClass.getITDName(ITDKind.Derived) != null)
			registerClass(pClass.getClass(), pClass.getITDName(ITDKind.Derived));
		
		if (pClass.getITDName(ITDKind.Instance) != null) 	
			registerClass(pClass.getClass(), pClass.getITDName(ITDKind.Instance));

		if (pClass.getITDName(ITDKind.Type) != null) 	
			registerClass(pClass.getClass(), pClass.getITDName(ITDKind.Type));		
	}

	
	/**
	 * @brief Registers a root class for a class-type.
	 *
	 */
	//======================================================================
	public void registerRootClass(Class<?> pClass, String szClassName)
	//======================================================================
	{	
		RegsiteredClass pNewClass = new RegsiteredClass();
		pNewClass.m_szClassName = szClassName;
		pNewClass.m_pClassType = pClass;
		pNewClass.m_bAny = true;
		pNewClass.m_bRootElement = true;
		m_alRegisterClasses.add(pNewClass);
	}
	
	
	/**
	 * @brief Registers a class for a class-type.
	 *
	 */
	//======================================================================
	public void registerClass(Class<?> pClass, String szClassName)
	//======================================================================
	{
		RegsiteredClass pNewClass = new RegsiteredClass();
		pNewClass.m_szClassName = szClassName;
		pNewClass.m_pClassType = pClass;
		pNewClass.m_bAny = true;
		pNewClass.m_bRootElement = false;
		m_alRegisterClasses.add(pNewClass);
	}	
	
	
	
	//======================================================================
	public Class<?> getRegisteredClass(String szName)
	//======================================================================	
	{
		for (RegsiteredClass pClass : m_alRegisterClasses)
		{
			// Pattern.quote turns szName into a literal, so matches() succeeds only on an exact
			// equal string: "a.b" finds "a.b" but not "axb".
			if (pClass.m_szClassName.matches(Pattern.quote(szName)))
			{
				return pClass.m_pClassType;
			}
		}	
		
		return null;
	}		
	
	
	//======================================================================
	public Class<?> getRegisteredRootClass(String szName)
	//======================================================================	
	{
		for (RegsiteredClass pClass : m_alRegisterClasses)
		{
			// Entries with the same name but no root flag are skipped, so a name registered first
			// as a plain class and later as a root class returns the later entry here.
			if (pClass.m_szClassName.matches(Pattern.quote(szName)) && 
				pClass.m_bRootElement)
			{
				return pClass.m_pClassType;
			}
		}	
		
		return null;
	}



}
