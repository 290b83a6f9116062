package com.rendatra.codes.type;

import com.rendatra.codes.utilities.WestAssert;

/**
 * This class defines the CODES process.
 */
public final class ProcessId {

    private static final WestAssert ASSERT = WestAssert.getInstance(com.rendatra.codes.type.ProcessId.class);
/**
 * This attribute defines the process id.
 */
private final String id;
/**
 * This method is the constructor
 *
 * @param aId        This parameter defines the process id
 * @exception                IllegalArgumentException     This exception is thrown if the process id value
 * is<code>null</code>
 */
    public ProcessId(String aId) {
        // Null is rejected so equals and hashCode can dereference id freely. Empty strings are
        // allowed.
        ASSERT.legalargument(aId != null, "id cannot be null");
        id = aId;
    }
/**
 * Indicates whether some other object is "equal to" this one.
 * <p>
 * The <code>equals</code> method implements an equivalence relation on non-null object references:
 * <ul>
 * <li>It is reflexive: for any non-null reference value <code>x</code>, <code>x.equals(x)</code> should return
 * <code>true</code>.
 * <li>It is symmetric: for any non-null reference values <code>x</code> and <code>y</code>,
 *     <code>x.equals(y)<code> should return <code>true</code> if and only if <code>y.equals(x)</code>
 *     returns <code>true</code>.
 * <li>It is transitive: for any non-null reference values <code>x</code>, <code>y</code>, and <code>z</code>, if
 *     <code>x.equals(y)</code> returns <code>true</code> and <code>y.equals(z<code>z</code></code> returns <code>true</code>,
 *     then <code>x.equals(z)</code> should return <code>true</code>.
 * <li>It is consistent: for any non-null reference values <code>x</code> and <code>y</code>, multiple invocations of
 *     <code>x.equals(y)</code> consistently return <code>true</code> or consistently return
 *     <code>false</code>, provided no information used in <code>equals</code> comparisons on the objects is
 *     modified.
 * <li>For any non-null reference value <code>x</code>, <code>x.equals(null)</code> should return <code>false</code>.
 * </ul>
 *
 * @param comparisonObject        A <code>Object</code> that holds the reference object with which to compare.
 *
 * @return  <code>true</code> if this object is the same as the obj
 *          argument; <code>false</code> otherwise.
 * @see     java.util.Hashtable
 */
    public boolean equals(Object comparisonObject) {

        boolean myValue = false;
        // Same instance is equal without comparing ids.
        if (this == comparisonObject) {
            myValue = true;
        } else if (!(comparisonObject instanceof ProcessId)) {
            // Also covers null, because instanceof is false for a null reference.
            myValue = false;
        } else {
            // Exact, case-sensitive match; being final, no subclass can break symmetry here.
            myValue = id.equals(((ProcessId) comparisonObject).id);
        }

        return myValue;
    }
/**
 * Returns a <code>int</code> that is the hash code value of this object.
 *
 * @return  An <code>int</code> that is the hash code value of this object
 */
    public int hashCode() {

        // Consistent with equals, since both depend on id alone.
        return id.hashCode();
    }
/**
 * Returns a <code>String</code> that represents this object's value.
 *
 * @return  A <code>String</code> that represents this object's value.
 */
    public String toString() {

        // The raw id, so passing it back to the constructor yields an equal object.
        return id;
    }
}
