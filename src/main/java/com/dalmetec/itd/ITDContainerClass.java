package com.dalmetec.itd;

import com.dalmetec.console.AConsole;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * @brief ITD class which holds child ITD objects as a list
 *
 */
public abstract class ITDContainerClass<T extends ITDContainerClass<T>> extends ITDClass<T> implements List<ITDClass<?>>
//========================================================================== 
{
	/**
	 * @brief Derives this container into a new one, deriving all children too.
	 *
	 * <p>
	 * <ul>
	 * <li>The new container's m_pType is this object
	 * <li>Property values are copied as strings
	 * </ul>
	 *
	 * @return The new container, or null if it could not be created
	 *
	 */
	//========================================================================== 
	@Override
	@SuppressWarnings("unchecked")
	public T derive()
	//==========================================================================	
	{
		final T pNew;
		
		try {
			// Unlike ITDClass.derive, this needs a public no-argument constructor.
			pNew = (T)this.getClass().getConstructor().newInstance();
		} catch (IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException ex) {
			AConsole.debug_info(ex);
			return null;
		}
		
		if (pNew != null)
		{
			final int nCount = this.size();
			int n;
			for (n=0; n<nCount; n++)
			{
				// Children are derived recursively; a child whose derive fails is left out, so the
				// new container can have fewer children than this one.
				final ITDClass<?> pNewItem = this.get(n).derive();
				
				if (pNewItem != null)
					pNew.add(pNewItem);
			}	
			
			// Kind and type are set only after the children are added, so itemAdded hooks see the
			// new container still as a Type.
			pNew.m_pType = this;
			pNew.m_eKind = this.m_pType == null ? ITDKind.Instance : ITDKind.Derived;					
			
			final int nPropertyCount = m_alProperties.size();
			for (n=0; n<nPropertyCount; n++)
			{
				// Properties are paired by list position, as in ITDClass.derive.
				pNew.m_alProperties.get(n).setFromString(this.m_alProperties.get(n).getAsString());
			}
			
			return pNew;
		}
		else
		{
			return null;
		}
	}	
	
	
	/**
	 * @brief This callback can be used to react to item-added events.
	 *
	 * <p>
	 * <ul>
	 * <li>Prefer this over the properties!
	 * </ul>
	 *
	 *
	 * @param[in] pItem 
	 */
	//========================================================================== 			
	protected void itemAdded(ITDClass<?> pItem)
	//========================================================================== 		
	{
		// For sub-classes
	}
	
	
	/**
	 * @brief This callback can be used to react to item-removed events.
	 *
	 * <p>
	 * <ul>
	 * <li>Prefer this over the properties!
	 * </ul>
	 *
	 *
	 * @param[in] pItem 
	 */
	//========================================================================== 			
	protected void itemRemoved(ITDClass<?> pItem)
	//========================================================================== 		
	{
		// For sub-classes
	}
	
	

	/**
	 * @brief Moves all children to another parent
	 *
	 * @param[in] pNewParent The new parent
	 *
	 */
	//========================================================================== 
	public boolean moveAll(ITDContainerClass<?> pNewParent)
	//========================================================================== 	
	{
		final ArrayList<ITDClass<?>> alTemp = new ArrayList<>();
		
		ITDClass<?> pChild;
		
		int n;
		final int nSize = this.m_alChildren.size();
		
		// Removed from the end, then added in the original order
		for (n = 0; n< nSize; n++)
		{
			// Removes from the end so the indices still to be read stay valid; each remove()
			// clears the child's parent and fires itemRemoved.
			pChild = this.m_alChildren.get(nSize - 1 - n);
			this.remove(pChild);
			
			alTemp.add(pChild);
		}

		for (n = 0; n< nSize; n++)
		{
			// alTemp holds the children in reverse, so reading it backwards adds them to
			// pNewParent in their original order.
			pChild = alTemp.get(nSize - 1 - n);
			pNewParent.add(pChild);						
		}

		// Clear
		alTemp.clear();
		// Always returns true; moving into this same container takes all children out and adds
		// them back in order.
		return true;
	}	
	
	
	
	/**
	 * @brief Finds all children assignable to the given class
	 *
	 * <p>
	 *
	 *
	 * @param[in,out] alOutput The result list
	 * @param[in] pClassType The class to be searched
	 */
	//========================================================================== 
	@SuppressWarnings("unchecked")
	public <T> void findAll(ArrayList<T> alOutput, Class<?> pClassType)
	//==========================================================================	
	{						
		T pT;
		
		for (ITDClass<?> sc : m_alChildren)
		{
			try
			{
				// The cast is unchecked because of erasure, so no ClassCastException is thrown
				// here; the real filter is the isAssignableFrom test below.
				pT = (T)sc;
			} catch (ClassCastException x)
			{
				continue;
			}
			
			if (pT != null && pClassType.isAssignableFrom(pT.getClass())) 
			{
				alOutput.add(pT);
			}
		}
	}
	
	
	/**
	 * @brief Finds all children assignable to the given class. Checks the
	 * child, then its children if it is a container.
	 *
	 * <p>
	 *
	 *
	 * @param[in,out] alOutput The result list
	 * @param[in] pClassType The class to be searched
	 */
	//========================================================================== 
	@SuppressWarnings("unchecked")
	public <T> void findAllRecursive(ArrayList<T> alOutput, Class<?> pClassType)
	//==========================================================================	
	{						
		T pT;
		
		for (ITDClass<?> sc : m_alChildren)
		{
			try
			{
				pT = (T)sc;
			} catch (ClassCastException x)
			{
				pT = null;
			}
			
			if (pT != null && pClassType.isAssignableFrom(pT.getClass())) 
			{
				alOutput.add(pT);
			}
			
			
			// Recursion goes depth-first, so a container's matches come right after the container
			// itself in alOutput.
			if (ITDContainerClass.class.isAssignableFrom(sc.getClass()))
				((ITDContainerClass<?>)sc).findAllRecursive(alOutput, pClassType);
		}
	}
	
	
	/**
	 * @brief Finds one child by filter.
	 *
	 * <p>Checks all children. Any match that is not possible because of cast
	 * exceptions is ignored. Returns the first element matching.
	 *
	 *
	 * @param[in] pClassType The class to be searched
	 */
	//========================================================================== 
	@SuppressWarnings("unchecked")
	public <T> T findFirst( Class<?> pClassType)
	//==========================================================================	
	{						
		T pT;
		
		for (ITDClass<?> sc : m_alChildren)
		{
			try
			{
				// As in findAll, the cast is unchecked and the class test below does the
				// filtering.
				pT = (T)sc;
			} catch (ClassCastException x)
			{
				continue;
			}				
			
			if (pT != null && pClassType.isAssignableFrom(pT.getClass())) 
			{
				return pT;
			}
		}		
		
		return null;
	}	
	
	
	
	

	// List of all children
	private final ArrayList<ITDClass<?>> m_alChildren = new ArrayList<>();
	
	/**
	 * @brief Returns the number of children
	 *
	 * <p>
	 *
	 */
	//========================================================================== 	
	@Override
	public int size()
	//==========================================================================
	{
		return m_alChildren.size();
	}

	
	/**
	 * @brief Returns true if this collection does not contain any element.
	 *
	 * <p>
	 *
	 * @return This instance of collection isEmpty.
	 */
	//========================================================================== 
	@Override
	public boolean isEmpty()
	//==========================================================================			
	{
		return m_alChildren.isEmpty();
	}
	
	
	
	/**
	 * @brief Returns true if the list contains the given object.
	 *
	 * <p>
	 *
	 * @param[in] o Return true if contained.
	 */
	//========================================================================== 	
	@Override
	public boolean contains(Object o)
	//==========================================================================		
	{
		return m_alChildren.contains(o);
	}
	
	
	/**
	 * @brief Implementation of iterator. Avoid concurrent modification!
	 *
	 * <p>
	 *
	 * @return Iterator object.
	 */
	//========================================================================== 		
	@Override
	public Iterator<ITDClass<?>> iterator()
	//==========================================================================		
	{
		return m_alChildren.iterator();
	}
	
	
	/**
	 * @brief Creates a new array of elements (copy)!
	 *
	 * <p>
	 *
	 * @return An array snapshot
	 */
	//========================================================================== 		
	@Override
	public Object[] toArray()
	//==========================================================================			
	{
		return m_alChildren.toArray();
	}
	
	
	/**
	 * @brief Creates a new array of elements (copy)!
	 *
	 * <p>
	 *
	 * @return An array snapshot
	 */
	//========================================================================== 
	@Override
	public <T> T[] toArray(T[] a)
	//==========================================================================				
	{
		return m_alChildren.toArray(a);
	}
	
	
	/**
	 * @brief Adds a property. The parameter m_alProperties is a final
	 * reference!
	 *
	 * @param[in] pNewProperty The new property
	 *
	 */
	//========================================================================== 
	@Override
	protected void add(ITDProperty pNewProperty)
	//==========================================================================		
	{
		super.add(pNewProperty);
	}
	
	/**
	 * @brief Removes a property. The parameter m_alProperties is a final
	 * reference!
	 *
	 * @param[in] pNewProperty The property to be removed
	 *
	 */
	//========================================================================== 
	@Override
	protected void remove(ITDProperty pNewProperty)
	//==========================================================================			
	{
		super.remove(pNewProperty);
	}
	
	
	
	/**
	 * @brief Appendes one item to the list.
	 *
	 * <p>
	 *
	 * @param[in] pItem Item to be added. Good practice to keep strong types.
	 */
	//========================================================================== 
	@Override
	public boolean add(ITDClass<?> pItem)
	//==========================================================================			
	{
		if (pItem == null)
			return false;
		
		// The parent is set before the duplicate check, so a rejected duplicate still points at
		// this container.
		pItem.m_pParent = this;
		
		// Rejects only the same object (equals); a null item returns false before this check.
		if (m_alChildren.contains(pItem))
		{
			AConsole.debug_error("An attempt was made to add the same object twice to the same container.");		
			return false;
		}
		
		
		boolean bAdd = m_alChildren.add(pItem);
		// Order: the child is in the list before itemAdded runs, and parentChanged runs last.
		itemAdded(pItem);
		pItem.parentChanged();
		return bAdd;
	}
	
	/**
	 * @brief Removes one item from the list.
	 *
	 * <p>
	 *
	 * @param[in] o Item to be removed.
	 */
	//========================================================================== 
	@Override
	public boolean remove(Object o)
	//==========================================================================				
	{
		// Throws ClassCastException for anything that is not an ITDClass.
		final ITDClass<?> pItem = (ITDClass<?> )o;
		// An object that is not a child, or null, is left as it is.
		if (m_alChildren.contains(pItem) == false)
			return false;
		itemRemoved(pItem);
		pItem.m_pParent = null;
		boolean bRemove =  m_alChildren.remove(pItem);
		pItem.parentChanged();
		return bRemove;		
	}
	
	
	/**
	 * @brief Contains all elements?
	 *
	 * <p>
	 *
	 * @param[in] c possible list of entries
	 */
	//========================================================================== 
	@Override
	public boolean containsAll(Collection<?> c)
	//==========================================================================		
	{
		return m_alChildren.containsAll(c);		
	}
	
	
	/**
	 * @brief Add a new list of elements, Important: Triggers also
	 * "itemAdded"
	 *
	 * <p>
	 *
	 * @param[in] c New elements (typed)
	 */
	//========================================================================== 
	@Override
	public boolean addAll(Collection<? extends ITDClass<?>> c)
	//==========================================================================			
	{
		// Each element goes through add(ITDClass), which sets its parent and rejects duplicates.
		boolean bAdded = false;
		
		for (ITDClass<?> sc : c)
		{
			if (add(sc))
				bAdded = true;
		}		
		
		return bAdded;
	}
			

	/**
	 * @brief Add a new list of elements, Important: Triggers also
	 * "itemAdded"
	 *
	 * <p>
	 *
	 * @param[in] c New elements (typed)
	 */
	//========================================================================== 
	@Override
	public boolean addAll(int index, Collection<? extends ITDClass<?>> c)
	//==========================================================================			
	{
		// Each element goes through add(int, ITDClass), after the ones inserted before it.
		final int nSize = m_alChildren.size();
		
		for (ITDClass<?> sc : c)
		{
			add(index + m_alChildren.size() - nSize, sc);
		}				
		
		return m_alChildren.size() != nSize;
	}	
	
	
	
	/**
	 * @brief Remove all elements from c. Important: Also triggers "itemRemoved".
	 *
	 * <p>
	 *
	 * @param[in] c Elements to be removed
	 */
	//========================================================================== 
	@Override
	public boolean removeAll(Collection<?> c)
	//==========================================================================		
	{
		boolean bRemoved = false;
		
		for (Object sc : c)
		{
			// Each element goes through remove(Object), which leaves one that is not a child
			// alone; a non-ITDClass element throws.
			if (remove(sc))
				bRemoved = true;
		}		
		
		return bRemoved;
	}
	
	
	/**
	 * @brief Just like collection's "retainAll", but triggers "itemRemoved".
	 *
	 * <p>
	 *
	 * @param[in] c Elements to be kept
	 */	
	//========================================================================== 	
	@Override
	public boolean retainAll(Collection<?> c)
	//==========================================================================			
	{
		boolean bRemoved = false;
		
		// Remove, through remove(Object), all elements that are not in c
		for (ITDClass<?> sc : new ArrayList<ITDClass<?>>(m_alChildren))
		{
			if (c.contains(sc) == false && remove(sc))
				bRemoved = true;
		}			
		
		return bRemoved;
	}
	
	/**
	 * @brief Removes all children. CAREFUL!
	 *
	 * <p>
	 *
	 */
	@Override
	public void clear()
	//==========================================================================			
	{
		for (ITDClass<?> pItem : m_alChildren)
		{
			itemRemoved(pItem);
			// The parent is cleared before parentChanged runs, as in remove().
			pItem.m_pParent = null;
			pItem.parentChanged();
		}
		
		// The list is cleared after the loop, so the loop can iterate without a
		// concurrent-modification error.
		m_alChildren.clear();
	}
	
	/**
	 * @brief Returns the element with the index n.
	 *
	 * <p>
	 *
	 * @param[in] index index >= 0 (c) index < elementSize
	 */
	//========================================================================== 	
	@Override
	public ITDClass<?> get(int index)
	//==========================================================================		
	{
		return m_alChildren.get(index);
	}
	
	
	/**
	 *
	 * <p>
	 *
	 * @param[in] index index >= 0 (c) index < elementSize
	 */
	//========================================================================== 		
	@Override
	public ITDClass<?> set(int index, ITDClass<?>  element)
	//==========================================================================		
	{
		// Replaces the element without setting parents or firing itemAdded or itemRemoved.
		return m_alChildren.set(index, element);
	}
	
	/**
	 * @brief Inserts one element at the position index
	 *
	 * <p>
	 *
	 * @param[in] index Where the element should be placed at
	 * @param[in] element The element to be inserted
	 */
	//========================================================================== 
	@Override
	public void add(int index, ITDClass<?>  element)
	//==========================================================================			
	{
		// As add(ITDClass), but inserted at index.
		if (element == null || m_alChildren.contains(element))
			return;
		element.m_pParent = this;
		m_alChildren.add(index, element);
		itemAdded(element);
		element.parentChanged();
	}

	/**
	 * @brief Removes the reference at the position with given index.
	 *
	 * <p>
	 *
	 * @param[in] index Position of the element
	 */
	//========================================================================== 	
	@Override
	public ITDClass<?> remove(int index)
	//==========================================================================		
	{
		// Goes through remove(Object), which clears the parent and fires itemRemoved.
		final ITDClass<?> pItem = m_alChildren.get(index);
		remove(pItem);
		return pItem;
	}

	/**
	 * @brief Gets the index of one reference.
	 *
	 * <p>
	 *
	 * @return Position, or -1 if not found.
	 */
	//========================================================================== 	
	@Override
	public int indexOf(Object o)
	//==========================================================================		
	{
		return m_alChildren.indexOf(o);
	}

	//========================================================================== 	
	@Override
	public int lastIndexOf(Object o)
	//==========================================================================		
	{
		return m_alChildren.lastIndexOf(o);
	}

	//========================================================================== 	
	@Override
	public ListIterator<ITDClass<?>> listIterator()
	//==========================================================================		
	{
		return m_alChildren.listIterator();
	}

	
	/**
	 * @brief Returns a list iterator starting at the given index.
	 *
	 * <p>
	 *
	 */	
	//========================================================================== 
	@Override
	public ListIterator<ITDClass<?>> listIterator(int index)
	//==========================================================================			
	{
		return m_alChildren.listIterator(index);
	}


	
	/**
	 * @brief Returns a sub-list of items
	 *
	 * <p>
	 *
	 */
	//========================================================================== 
	@Override
	public List<ITDClass<?>> subList(int fromIndex, int toIndex)
	//==========================================================================			
	{
		// The sub-list is a view backed by the children list, so changes through it skip all
		// container hooks.
		return m_alChildren.subList(fromIndex, toIndex);
	}


}
