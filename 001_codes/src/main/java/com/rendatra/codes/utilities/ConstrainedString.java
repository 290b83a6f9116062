package com.rendatra.codes.utilities;

/**
 * String class that enforces data rule checking.
 * 
 *
 */
public abstract class ConstrainedString implements Comparable
{

    /**
     * The underlying data.
     */
    private final String data;

    /**
     * Constructor.  Validates the data, and stores it for later retrieval.
     * Any string that is not legal (based on validate) is considered in-legal
     * and an Illegal Argument exception is thrown.
     *
     * @param _data the string passed into the constructor
     * @throws IllegalArgumentException if any data rule is violated.
     */
    protected ConstrainedString(String _data) throws IllegalArgumentException
    {
        super();

        // validate runs before data is assigned. A subclass override also runs before the
        // subclass's own fields are initialized, so it may only rely on its argument.
        validate(_data);

        data = _data;
    }

    /**
     * Retrieve the data
     * @return String
     */
    public String getData()
    {
        return data;
    }

    /**
     * Retrieve the character at a certain position.
     * 
     * @param index the position, zero based
     * @return char
     * @throws IndexOutOfBoundsException if the position is invalid.
     */
    public char charAt(int index) throws IndexOutOfBoundsException
    {

        return data.charAt(index);

    }

    /**
     * Compare this for sorting purposes.
     * 
     * @param o Object for comparison
     * @return int comparison result of the underlying data; -1 if the object is
     * neither a ConstrainedString nor a String
     */
    public int compareTo(Object o)
    {
        // Anything that is neither a ConstrainedString nor a String, including null, yields -1.
        int result = -1;
        //compare to self, or subclass
        if (this == o)
        {
            result = 0;
        }
        else if (o instanceof ConstrainedString)
        {
            result = data.compareTo(((ConstrainedString) o).getData());
        }
        else if (o instanceof String)
        {
            // A plain String with the same text compares as 0 here, while equals returns false for
            // it.
            result = data.compareTo((String) o);
        }

        return result;
    }

    /**
     * Method for determining if this an object is logically equal.
     *
     * @param o the object that you are comparing
     *
     * @return <code>true</code> if logically equal or <code>false</code> if not
     *
     */
    public boolean equals(Object o)
    {
        boolean result = false;
        if (this == o)
        {
            result = true;
        }
        else if (o instanceof ConstrainedString)
        {
            // instanceof is used, so two different subclasses holding the same text are equal.
            result = data.equals(((ConstrainedString) o).getData());
        }

        return result;
    }

    /**
     * Returns the hashCode of the underlying data.
     *
     * @return int
     */
    public int hashCode()
    {
        // This hashes only data, consistent with equals. If validate accepts null, this method,
        // length, toString and compareTo throw NullPointerException.
        return data.hashCode();
    }

    /**
     * The underlying data returns the length of the string.
     *
     *
     * @return int the length of the underlying string
     */
    public int length()
    {
        return data.length();
    }

    /**
     * The string value of data for the display of the constrained string.
     *
     *
     * @return String
     */
    public String toString()
    {

        return data.toString();

    }

    /**
     * Validate the data.  Subclasses implement the data rules here.
     * 
     * @param value the string-type data
     * @throws IllegalArgumentException if business rules are violated.
     */
    protected abstract void validate(String value) throws IllegalArgumentException;

}
