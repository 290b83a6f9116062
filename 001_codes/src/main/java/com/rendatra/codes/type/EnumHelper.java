/*
 * Registry kept by each enumeration type that maps values by id and by name and keeps ids and
 * names unique. Each add first decides or checks the name policy, then stores the id, then the
 * name. The first value added fixes whether names are used at all, and later values must follow
 * the same choice. Violations are logged at fatal level and thrown as RuntimeException.
 */
package com.rendatra.codes.type;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Support class to help enumerated types maintain type safe enumeration.
 *
 */

public class EnumHelper {
    private final static Logger LOG  = Logger.getLogger(EnumHelper.class);
    
    private final Map idLookup = new HashMap();
    private final Map nameLookup = new HashMap();

    /**
     * Set only while the registry is empty, so it reflects the first value added.
     */
    private boolean hasNames = false;

    public EnumHelper() {
        // empty
    }


    public Collection getAll() {
        // A read-only live view of the registered values, in no defined order.
        return Collections.unmodifiableCollection(idLookup.values());
    }

    public void add(Enum enumValue) {
        Long id = new Long(enumValue.getId());
        String name = enumValue.getName();

        // Must run before addIdLookup, since the policy is only fixed while the id map is still
        // empty.
        setNameUsage(name);

        addIdLookup(id, enumValue);
        addNameLookup(name, enumValue);
        
    }

    public Enum lookup(long id) {
        Enum enumValue;

        // Null for an unknown id; the Long key matches the one stored in add because Long equality
        // is by value.
        enumValue = (Enum) idLookup.get(Long.valueOf(id));

        return enumValue;
    }

    public Enum lookup(String name) throws NullPointerException {
        if (name == null) {
            throw new NullPointerException("enum name cannot be null");
        }

        // Exact, case-sensitive match; also null for any name when this registry holds no names.
        return (Enum) nameLookup.get(name);
    }

    private void setNameUsage(String name) {
        if (idLookup.size() == 0) {
            if (name == null) {
                hasNames = false;
            } else {
                hasNames = true;
            }
        }
    }

    private void addIdLookup(Long id, Enum enumValue) {
        if (idLookup.containsKey(id)) {
            String errMsg = "Creating an enum " + enumValue + " with an existing id.";
            LOG.fatal(errMsg);
            throw new RuntimeException(errMsg);
        }

        idLookup.put(id, enumValue);
    }

    private void addNameLookup(String name, Enum enumValue) {
        // If the first value was named "Source", a later unnamed value throws here, and the
        // reverse case throws below.
        if ((name == null) && hasNames) {
            StringBuffer buf = new StringBuffer();
            buf.append("Creating a enum ");
            buf.append(enumValue);
            buf.append(" w/out a name while others have a name.");
            String errMsg = buf.toString();
            LOG.fatal(errMsg);
            throw new RuntimeException(errMsg);
        }

        if ((name != null) && !hasNames) {
            StringBuffer buf = new StringBuffer();
            buf.append("Creating a enum ");
            buf.append(enumValue);
            buf.append(" with a name while others do not have name.");
            String errMsg = buf.toString();
            LOG.fatal(errMsg);
            throw new RuntimeException(errMsg);
        }

        if (name != null) {
            if (nameLookup.containsKey(name)) {
                StringBuffer buf = new StringBuffer();
                buf.append("Creating an enum ");
                buf.append(enumValue);
                buf.append(" with an existing name.");
                String errMsg = buf.toString();
                LOG.fatal(errMsg);
                throw new RuntimeException(errMsg);
            }

            nameLookup.put(name, enumValue);
        }
    }
}
