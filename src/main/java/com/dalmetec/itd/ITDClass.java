package com.dalmetec.itd;

import com.dalmetec.console.AConsole;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * @brief Abstract base class for "ITD" types.
 *
 * <p>
 * <H2>ITDClass main features</H2>
 * <ul>
 * <li>Main class of the system. Can directly and automatically create copies
 * from one object (derive); property values are transferred via strings.
 * <li>Properties (ITDProperty) handle a variable just as a parameter-object,
 * which can get and set its value as a string.
 * </ul>
 *
 * <p>
 * An object has 3 states:
 *
 * <ul>
 * <li><b>Type</b> The type object. It is not derived from another object.
 *
 * <li><b>Instance</b> These objects are derived from a "type".
 *
 * <li><b>Derived</b> These objects are derived from an "instance" or another
 * "derived" object.
 *
 * </ul>
 *
 * <p>
 * <H2>Actual data organisation</H2> The class offers a PropertyChangeSupport for
 * properties. If classes need to support property changes for subclass
 * members, they must handle this via native "PropertyChangeSupport"
 * mechanisms.
 *
 */
public abstract class ITDClass<T extends ITDClass<T>> {

	//========================================================================== 
	protected final ArrayList<ITDProperty> m_alProperties = new ArrayList<>();	
	//==========================================================================	 
	
	
	
	//========================================================================== 
	protected ITDClass<T>	m_pType = null;
	//========================================================================== 	
	//========================================================================== 
	protected ITDContainerClass<?> m_pParent = null;
	//========================================================================== 
	
	//========================================================================== 
	protected ITDKind m_eKind = ITDKind.Type;
	//========================================================================== 	
	
	//========================================================================== 
	protected String[] m_ppITDNames = null;
	//========================================================================== 	
		
	
	/**
	 * @brief Returns the kind of this object.
	 *
	 * <p>
	 * <ul>
	 * <li>ITDKind.Instance
	 * <li>ITDKind.Type
	 * <li>ITDKind.Derived
	 * </ul>
	 *
	 */
	//========================================================================== 
	public ITDKind getITDKind()
	//==========================================================================
	{
		return m_eKind;
	}
	
	/**
	 * @brief Returns the name of this element for the given kind.
	 *
	 * Usually either null or filled.
	 *
	 */
	//========================================================================== 
	public String getITDName(ITDKind eKind)
	//==========================================================================
	{
		// The array is indexed by the enum ordinal (Instance 0, Type 1, Derived 2), not by
		// getValue(); m_ppITDNames starts null, so a subclass must fill it with at least three
		// entries before any name lookup, or this throws.
		return m_ppITDNames[eKind.ordinal()];
	}
	
	
	/**
	 * @brief Adds a property. The parameter m_alProperties is a final reference!
	 *
	 * @param[in] pNewProperty The new property
	 *
	 */
	//========================================================================== 
	protected void add(ITDProperty pNewProperty)
	//==========================================================================		
	{
		m_alProperties.add(pNewProperty);
	}		
	
	/**
	 * @brief Removes a property. The parameter m_alProperties is a final reference!
	 *
	 * @param[in] pNewProperty The property to be removed
	 *
	 */
	//========================================================================== 
	protected void remove(ITDProperty pNewProperty)
	//==========================================================================		
	{
		m_alProperties.remove(pNewProperty);
	}
	
	/**
	 * @brief Removes all property. The parameter m_alProperties is a final reference!
	 *
	 */
	//========================================================================== 
	protected void clearAllProperty()
	//==========================================================================		
	{
		m_alProperties.clear();
	}	
	
	
	//========================================================================== 
	public ITDContainerClass<?> getParent()
	//==========================================================================
	{
		return m_pParent;
	}
	

	//========================================================================== 
	public ITDClass<?> getRootParent()
	//==========================================================================
	{
		// Starts at this object, so an object without a parent is its own root; the result is
		// never null.
		ITDClass<?> pParent = this;
		
		while (pParent.getParent() != null)
			pParent = pParent.getParent();
		
		return pParent;
	}	
	
	
	/**
	 * @brief Tries to find a element in the parent hierarchy.
	 *
	 * <p>
	 *
	 *
	 * @param[in] pClassType The class to search for
	 *
	 */
	//========================================================================== 
	@SuppressWarnings("unchecked")
	public <S> S findParent(Class<?> pClassType)
	//==========================================================================	
	{
		// Starts at the direct parent, so this object itself is never returned even if it matches
		// pClassType.
		ITDContainerClass<?> pSymbol = this.m_pParent;
		
		while (pSymbol != null)
		{
			// Matches subclasses of pClassType too, and the nearest matching ancestor wins.
			if (pClassType.isAssignableFrom(pSymbol.getClass())) 
			{
				return (S)pSymbol;
			}					
			
			pSymbol = pSymbol.m_pParent;
		}
		
		return null;
	}
	
	
	
	//========================================================================== 
	public void updateFromParameters()
	//==========================================================================	
	{
		for (ITDProperty pProp : m_alProperties)
		{
			// The old value is passed as null, which PropertyChangeSupport never treats as equal
			// to the new one, so an event is always fired even if the value did not change.
			m_pPropertySupport.firePropertyChange(pProp.getName(), null, pProp);
		}
	}		
	
	
	//========================================================================== 
	public void updateFromParameter(ITDProperty pProp)
	//==========================================================================	
	{		
		// A null property is silently ignored rather than firing an event under a null name.
		if (pProp != null)
		{
			this.m_pPropertySupport.firePropertyChange(pProp.getName(), null, pProp);
		}
	}
	
	
	
	/**
	 * @brief Notifies derived classes if the parent has been changed
	 *
	 * <p>
	 *
	 *
	 */
	//========================================================================== 
	protected void parentChanged()
	//==========================================================================		
	{
		// Just for derivation
	}
		
	
	//========================================================================== 
	public PropertyChangeSupport m_pPropertySupport = new PropertyChangeSupport(this);
	//==========================================================================	
	
	
	/**
	 * @brief Allows other instances to get informed about a property change
	 * (bound property).
	 *
	 * <p>
	 *
	 *
	 * @param[in] listener Using PropertyChangeListener to inform sub-members
	 */
	//========================================================================== 	
	public void addPropertyChangeListener(PropertyChangeListener listener)
	//==========================================================================		
	{
		this.m_pPropertySupport.addPropertyChangeListener(listener);
	}
	
	
	
	/**
	 * @brief Removes a listener
	 *
	 * <p>
	 *
	 * @param[in] listener Using PropertyChangeListener to inform sub-members
	 */		
	//========================================================================== 
	public void removePropertyChangeListener(PropertyChangeListener listener)
	//==========================================================================		
	{
		this.m_pPropertySupport.removePropertyChangeListener(listener);
	}
		
	
	/**
	 * @brief Convenience.
	 *
	 * <p>
	 *
	 */
	//========================================================================== 
	public boolean isInstance()
	//==========================================================================		
	{
		// The consistency check only logs; the answer still depends on m_eKind alone.
		if (this.m_eKind == ITDKind.Instance)
		{
			// Was derived!
			if (this.m_pType == null || this.m_pType.isType() == false)
				AConsole.debug_error("ITDClass class error, class reported as instance, but is not derived from a type.");				
		}
		
		return this.m_eKind == ITDKind.Instance;

	}
	
	/**
	 * @brief Convenience.
	 *
	 * <p>
	 *
	 */
	//========================================================================== 
	public boolean isDerived()
	//==========================================================================			
	{
		if (this.m_eKind == ITDKind.Derived)
		{
			// Was derived!
			if (this.m_pType == null || this.m_pType.isType() == true)
				AConsole.debug_error("ITDClass class error, class reported as derived, but is not derived from an instance.");				
		}
		
		return this.m_eKind == ITDKind.Derived;
	}	
	
	
	/**
	 * @brief Convenience.
	 *
	 * <p>
	 *
	 */
	//========================================================================== 
	public boolean isType()
	//==========================================================================		
	{		
		if (this.m_eKind == ITDKind.Type)
		{
			// A type must not be derived
			if (this.m_pType != null)
				AConsole.debug_error("ITDClass class error, class reported as type, but has not type member.");				
		}
		
		return this.m_eKind == ITDKind.Type;
	}
	
		
	/**
	 * @brief Returns the class type of this object 
	 *
	 * <p>
	 * <ul>
	 * <li>The function is "bad", when called on an instance the result type has be be autocasted. Therefore use getBaseType when you know what you have!
	 * <li>Only use after checking with instanceof!
	 * </ul>
	 *
	 */
	//========================================================================== 
	@SuppressWarnings("unchecked")
	public T getType()
	//==========================================================================		
	{
		// A type returns itself, so the result is never null; for anything else this is only one
		// level up the chain, see getBaseType for the root.
		if (m_pType == null)
			return (T)this;
		else
			return (T)m_pType;
	}	
	
	/**
	 * @brief Returns the base class type of this object 
	 *
	 * <p>
	 * <ul>
	 * <li>The function is "bad", when called on an instance the result type has be be autocasted. Therefore use getBaseType when you know what you have!
	 * <li>Only use after checking with instanceof!
	 * <li>Not thread safe
	 * </ul>
	 *
	 */
	//========================================================================== 
	@SuppressWarnings("unchecked")
	public T getBaseType()
	//==========================================================================		
	{	
		if (m_pType == null)
		{
			return (T)this;
		}
		else
		{
			T pT = (T)m_pType;
			
			// Walks the m_pType chain to its end, e.g. derived -> instance -> type returns the
			// type.
			while (pT.m_pType != null)
				pT = (T)pT.m_pType;
			
			return pT;
		}
	}	
	

	/**
	 * @brief Derives the current item into a new item.
	 *
	 * <p>
	 * <ul>
	 * <li>The new item's m_pType is this object
	 * <li>Property values are copied as strings
	 * </ul>
	 *
	 * @return The new item, or null if it could not be created
	 *
	 */
	//========================================================================== 
	@SuppressWarnings("unchecked")
	public T derive()
	//==========================================================================		
	{
		try {
			// Requires a no-argument constructor, possibly non-public; the subclass constructor
			// must create the same properties in the same order, because values are copied by list
			// position below.
			final T pNew = (T)this.getClass().getDeclaredConstructor().newInstance();
			
			pNew.m_pType = this;
			// Deriving from a type gives an instance; deriving from an instance or derived object
			// gives a derived object.
			pNew.m_eKind = this.m_pType == null ? ITDKind.Instance : ITDKind.Derived;					
			
			
			final int nCount = m_alProperties.size();
			int n;
			for (n=0; n < nCount; n++)
			{
				// Values are paired by index, not by name, and go through strings, so each
				// property type must round-trip via getAsString/setFromString.
				pNew.m_alProperties.get(n).setFromString(m_alProperties.get(n).getAsString());
			}
			
			return pNew;
		} catch (InvocationTargetException | IllegalArgumentException | SecurityException | NoSuchMethodException | InstantiationException | IllegalAccessException ex) {
			AConsole.debug_info(ex);
			return null;
		}
	}
	
	/**
	 * @brief Makes this item derived from pType, as derive() does; used when a saved tree is
	 * loaded.
	 *
	 * @param[in] pType The item this one was derived from
	 */
	//========================================================================== 
	@SuppressWarnings("unchecked")
	public void setType(ITDClass<?> pType)
	//==========================================================================		
	{
		m_pType = (ITDClass<T>)pType;
		m_eKind = pType.m_pType == null ? ITDKind.Instance : ITDKind.Derived;
	}
	
	/**
	 * @brief Returns the list of properties.
	 *
	 * <p>
	 *
	 *
	 * @return The array of properties (array instance).
	 */
	//========================================================================== 		
	public ITDProperty[] getProperties()
	//==========================================================================			
	{
		// Returns a new array each call, so changing it does not change this object's property
		// list.
		return m_alProperties.toArray(new ITDProperty[m_alProperties.size()]);
	}


	/**
	 * @brief Returns the name for the current kind of this object
	 *
	 * <p>
	 *
	 *
	 */
	//========================================================================== 
	public String getITDName()
	//==========================================================================		
	{		
		// Picks the name for the current kind; see getITDName(ITDKind) for the ordinal indexing
		// and the need for m_ppITDNames to be set.
		return m_ppITDNames[this.m_eKind.ordinal()];
	}
	
		
	
	

	/**
	 * @brief Finds a parameter by name
	 *
	 * <p>
	 *
	 *
	 * @param[in] szName Name of the property
	 */
	//========================================================================== 			
	public ITDProperty getProperty(String szName)
	//==========================================================================		
	{				
		for (ITDProperty pProperty : m_alProperties)
		{
			// The first property with this exact, case-sensitive name wins; a property with a null
			// name throws here.
			if (pProperty.getName().equals(szName))
				return pProperty;
		}		
		
		return null;
	}	
	
}
