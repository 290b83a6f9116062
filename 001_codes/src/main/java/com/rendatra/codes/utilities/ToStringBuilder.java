package com.rendatra.codes.utilities;

/**
 * Convenience pass through wrapper class that provides a standard way to 
 * get the contents of an object.
 *
 */
public final class ToStringBuilder {
    
    /** 
     * Prevent outside access to default constructor. 
     */
    private ToStringBuilder() {
        super();
    }
    
    /** Utility method that returns a String representation of 
     * the specified Object.  Works using reflection.
     * @param anObject Object to return a String representation of.
     * @return String representation of the specified Object.
     */
    public static String reflectionToString(Object anObject)
    {
      // This delegates to the commons class of the same name, which lists the object's fields
      // found by reflection.
      return org.apache.commons.lang.builder.ToStringBuilder.reflectionToString(anObject);
    }

}
