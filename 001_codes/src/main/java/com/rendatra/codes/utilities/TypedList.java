package com.rendatra.codes.utilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * <code>TypedList</code> is a <code>java.util.List</code> implementation supporting having that
 * list bound to store a specific java <code>Class</code> type. Adding an element whose
 * class is not exactly the <code>Class</code> type passed to the constructor causes an
 * <code>IllegalArgumentException</code> to be thrown.
 *
 */
public class TypedList implements List {

	/** The <code>Class</code> type of this TypedList.  */
	private final Class clazz;

	/** The <code>List</code> backing this TypedList.  */
	private final List  list;
	
	/**
	 * Default constructor defaulted on <code>ArrayList</code> implementation
	 * as the <code>java.util.List</code> backing store.
	 * @param clazz backing list type present.
	 */
	public TypedList(Class clazz) 
	{
		this.clazz = clazz;
		// ArrayList backing gives constant-time get. An insert in the middle shifts all later
		// elements.
		this.list  = new ArrayList();
	}
	
	/*
	 * @see java.util.List#isEmpty()
	 */
	public boolean isEmpty()
	{
		return this.list.isEmpty();
	}
	
	/**
	 * Get the <code>Class</code> this <code>TypedList</code> is bound to store.
	 * @return class type this collection is wrappered over.
	 */
	public Class getTypedListClass()
	{
		return this.clazz;
	}
	
	// ==================== Begin JAVA List Interface Methods =======================   
	
	/* 
	 * @see java.util.List#add(java.lang.Object)
	 * @param obj Object to add.
	 * @return boolean 
	 * @throws IllegalArgumentException if adding object to list not of 
	 * 	        <code>Class</code> type for this list.
	 */
	public boolean add(Object obj) throws IllegalArgumentException
	{
		checkClassType(obj);
		return this.list.add(obj);
	}
	
	/*
	 * @see java.util.List#add(int,java.lang.Object)
	 * @param index location to add at
	 * @param obj element to add
	 * @throws IllegalArgumentException if adding object to list not of 
	 *          <code>Class</code> type for this list.
	 */
	public void add(int index, Object obj) throws IllegalArgumentException 
	{
		checkClassType(obj);
		this.list.add(index,obj);
	}
	
	/*
	 * @see java.util.List#addAll(java.util.Collection)
	 * @param c the collection to add
	 * @throws IllegalArgumentException if adding object to list not of 
	 *          <code>Class</code> type for this list.
	 */
	public boolean addAll(Collection c) throws IllegalArgumentException 
	{
		// The whole collection is checked before anything is added, so one bad element leaves the
		// list unchanged.
		checkClassTypeCollection(c);	
		return this.list.addAll(c);
	}

	/*
	 * @see java.util.List#addAll(int,java.util.Collection)
	 * @param index index in list to add at.
	 * @param c collection to add to list
	 * @throws IllegalArgumentException if adding object to list not of 
	 *          <code>Class</code> type for this list.
	*/
    public boolean addAll(int index, Collection c) throws IllegalArgumentException 
    {
		// The check runs before the insert here as well, so a rejected collection adds nothing at
		// any index.
		checkClassTypeCollection(c);		
		return this.list.addAll(index,c);
    }

	/*
	 * @see java.util.List#clear()
	 */
	public void clear() 
	{
		this.list.clear();
	}
	
	/*
	 * @see java.util.List#contains(java.lang.Object)
	 * @param target target object to find
	 * @return boolean
	 */
	public boolean contains(Object target) 
	{
		// Lookups and removals take any object without a type check, because they cannot add an
		// element.
		return this.list.contains(target);
	}

	/*
	 * @see java.util.List#containsAll(java.util.Collection)
	 * @param c collection
	 * @return boolean
	 */
	public boolean containsAll(Collection c) 
	{
		return this.list.containsAll(c);
	}
	
	/*
	 * @see java.lang.Object#equals(java.lang.Object)
	 * @param o obj to test
	 * @return boolean
	 */
	public boolean equals(Object o) 
	{
		// Equality and hash come from the backing list, so a TypedList equals any list with the
		// same elements in the same order, whatever its bound class.
		return this.list.equals(o);
	}

	/*
	 * @see java.util.List#get(int)
	 * @param index index
	 * @return Object element at index
	 */
	public Object get(int index) 
	{
		return this.list.get(index);
	}

	/*
	 * @see java.lang.Object#hashCode()
	 * @return int
	 */
	public int hashCode() 
	{
		return this.list.hashCode();
	}
	
	/*
	 * @see java.util.List#indexOf(java.lang.Object)
	 * @param target object to find index for
	 * @return int
	 */
	public int indexOf(Object target) 
	{
		return this.list.indexOf(target);
	}
	
	/*
	 * @see java.util.List#iterator()
	 * @return Iterator
	 */
	public Iterator iterator() 
	{
		return this.list.iterator();
	}
	
	/*
	 * @see java.util.List#lastIndexOf(java.lang.Object)
	 * @param target object to find last index for
	 * @return int
	 */
	public int lastIndexOf(Object target) 
	{
		return this.list.lastIndexOf(target);
	}
	
	/*
	 * @see java.util.List#listIterator()
	 * @return ListIterator
	 */
	public ListIterator listIterator() 
	{
		return this.list.listIterator();
	}
	
	/*
	 * @see java.util.List#listIterator(int)
	 * @param index index
	 * @return ListIterator
	 */
	public ListIterator listIterator(int index) 
	{
		return this.list.listIterator(index);
	}

	/*
	 * @see java.util.List#remove(java.lang.Object)
	 * @param o object to remove
	 * @return boolean
	 */
	public boolean remove(Object o) 
	{
		return this.list.remove(o);
	}
	
	/*
	 * @see java.util.List#remove(int)
	 * @param index index
	 * @return Object element
	 */
	public Object remove(int index) 
	{
		return this.list.remove(index);
	}
	
	/*
	 * @see java.util.List#removeAll(java.util.Collection)
	 * @param c collection to remove
	 * @return boolean
	 */
	public boolean removeAll(Collection c) 
	{
		return this.list.removeAll(c);
	}

	/*
	 * @see java.util.List#retainAll(java.util.Collection)
	 * @param c collection to retain
	 * @return boolean
	 */
	public boolean retainAll(Collection c) 
	{
		return this.list.retainAll(c);
	}
	
	/*
	 * @see java.util.List#set(int,java.lang.Object)
	 * @param index index
	 * @param element element
	 * @return Object
	 * @throws IllegalArgumentException
	 */
	public Object set(int index, Object element) throws IllegalArgumentException
	{
		// Replacement is checked too, so set cannot place a wrong-typed element.
		checkClassType(element);
		return this.list.set(index,element);
	}

	/* 
	 * @see java.util.List#size()
	 * @return int
	 */
	public int size() 
	{
		return this.list.size();
	}
		
	/*
	 * @see java.util.List#subList(int,int)
	 * @param fromIndex start index
	 * @param toIndex end index
	 * @return List
	 */
	public List subList(int fromIndex, int toIndex) 
	{
		return this.list.subList(fromIndex,toIndex);
	}

	/*
	 * @see java.util.List#toArray()
	 * @return Object[]
	 */
	public Object[] toArray() 
	{
		return this.list.toArray();
	}
		
	/*
	 * @see java.util.List#toArray(java.lang.Object[])
	 * @param a Object[]
	 * @return Object[]
	 */
	public Object[] toArray(Object[] a) 
	{		
		return this.list.toArray(a);
	}
	
	/* Utility method that returns a String representation of 
	 * this Object.  Works using reflection.
	 * @see java.lang.Object#toString()
	 * @return String representation of this Object.
	 */
	public String toString()
	{
        // The reflective output includes both the bound class and the backing list.
        return org.apache.commons.lang.builder.ToStringBuilder.reflectionToString(this);
	}
	
	// ==================== End JAVA List Interface Methods =======================
	
	/**
	 * Method used to check that an object is exactly of the class this list is bound to.
	 * @param obj object being checked.
	 * @throws IllegalArgumentException if object class is not the list <code>clazz.</code> 
	 */
	private void checkClassType(Object obj) throws IllegalArgumentException
	{
		// The match is exact, so a subclass of clazz is rejected too. A null element fails at
		// getClass() before the comparison.
		if(obj.getClass() != this.clazz)
			throw new IllegalArgumentException("Object parameter must be of type: " 
												+ this.clazz.getName());		
	}

	/**
	 * Method used to check that all objects in a collection are exactly of the class this list is bound to.
	 * @param col collection being checked.
	 * @throws IllegalArgumentException if an object class is not the list <code>clazz.</code> 
	 */
	private void checkClassTypeCollection(Collection col) throws IllegalArgumentException
	{
        // An empty collection passes with no checks.
        Iterator itr = col.iterator();
        
        while(itr.hasNext())
        	checkClassType(itr.next());
	}	
}
