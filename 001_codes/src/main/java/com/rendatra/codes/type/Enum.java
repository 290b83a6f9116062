/*
 * Base for typesafe enumerations: each value registers itself by id and name in the helper its
 * subclass supplies, and equality, hashing and deserialization all work from the id.
 */
package com.rendatra.codes.type;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 *
 * Base class for typesafe enumerations.
 *
 */

public abstract class Enum implements Serializable {
    private final long id;
    private final transient String name;

    protected Enum(long id, String name) {
        this.id = id;
        this.name = name;
        
        // Runs during the subclass's static initialization, so the subclass's helper field must
        // already be set; a duplicate id or name throws here.
        getEnumHelper().add(this);
                        
    }

    public final boolean equals(Object object) {
        boolean isEqual = false;

        if (object instanceof Enum) {
            Enum other = (Enum) object;
            isEqual = (this.getClass() == other.getClass()) && (this.getId() == other.getId());
        }

        return isEqual;
    }

    public final int hashCode() {
        // Folds the 64-bit id into an int: -1 gives 0 because its high and low halves cancel.
        return (int) (id ^ (id >>> 32));
    }

    public String toString() {
        String className = getClass().getName();
        int classNameIndex = className.lastIndexOf('.');

        if (classNameIndex != -1) {
            className = className.substring(classNameIndex + 1);
        }

        return toString(className);
    }

    protected abstract EnumHelper getEnumHelper();

    /**
     * The name is transient, so a deserialized copy lacks it; this returns the registered value
     * with the same id instead, or null if none has it.
     */
    protected Object readResolve() throws ObjectStreamException {
        return getEnumHelper().lookup(getId());
    }

    protected long getId() {
        return id;
    }

    protected String getName() {
        return name;
    }

    /**
     * For BULK this yields "PublishingType:(id=1, name=Bulk)"; a null name is left out.
     */
    protected String toString(String prefix) {
        StringBuffer buffer = new StringBuffer(32);

        buffer.append(prefix + ":" + "(");
        buffer.append("id=").append(id);

        if (name != null) {
            buffer.append(", name=").append(name);
        }

        buffer.append(")");

        return buffer.toString();
    }
}
