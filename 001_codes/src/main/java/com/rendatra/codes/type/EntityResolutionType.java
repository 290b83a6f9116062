/*
 * Small value type for entity resolution levels with three fixed instances, compared by their int
 * id.
 */
package com.rendatra.codes.type;

import java.io.Serializable;

/**
 *
 * Enumeration to be used for the setting on entity resolution levels
 *
 */
public final class EntityResolutionType implements Serializable {

    /**
     * UNKNOWN.
     */
    public static final EntityResolutionType UNKNOWN  = new EntityResolutionType(-1);

    /**
     * PERSIST.
     */
    public static final EntityResolutionType PERSIST  = new EntityResolutionType(1);

    /**
     * PRESENTATION.
     */
    public static final EntityResolutionType PRESENTATION = new EntityResolutionType(2);

    /**
     * Deserialization can create further copies of the three constants, so compare with equals,
     * which matches on id alone, rather than with ==.
     */
    private final int id;

    private EntityResolutionType(int id){
        this.id = id;
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object object){
        if(!(object instanceof EntityResolutionType)){
            return false;
        }
        EntityResolutionType type = (EntityResolutionType) object;
        return id == type.id;
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode(){
        return id;
    }

    /**
     * {@inheritDoc}
     */
    public String toString(){
        // Produces text such as "EntityResolutionType= 1" for PERSIST.
        return "EntityResolutionType= " + id;
    }
}
