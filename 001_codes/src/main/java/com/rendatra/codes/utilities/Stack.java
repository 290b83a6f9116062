package com.rendatra.codes.utilities;

import java.util.LinkedList;

/**
 * This is a stack.
 * 
 */
public class Stack
{
  /** underlying list holding objects. */
  private final LinkedList stackList = new LinkedList();
    
  /**
   * Is the stack empty?
   * @return <code>true</code> if stack is empty, otherwise <code>false</code>.
   */
  public boolean isEmpty()
  {
    return stackList.isEmpty();
  }
  
  /**
   * Examine the item at the top of the stack, without removing it.
   * @return the object at the top of the stack.
   */
  public Object peek() throws IllegalStateException
  {
    // An empty stack throws instead of returning null, so a pushed null can still be told apart
    // from an empty stack.
    if(isEmpty())
      throw new IllegalStateException("Peek on empty stack not allowed.");
    
    return stackList.getFirst();
  }

  /**
   * Remove and return the object at the top of the stack.
   * @return the top object on the stack.
   */
  public Object pop() throws IllegalStateException
  {
    if(isEmpty())
      throw new IllegalStateException("Pop on empty stack not allowed.");
    
    Object object = stackList.getFirst();
    stackList.removeFirst();
    
    return object;
  }
  
  /**
   * Push an object onto the top of the stack.
   * @param object the object to push.
   */
  public void push(Object object)
  {
    // The head of the list is the top of the stack, so push, peek and pop all work on the first
    // element.
    stackList.addFirst(object);
  }
  
  /**
   * Size of the stack.
   * @return size of the stack.
   */
  public int size()
  {
    return stackList.size();
  }
}
