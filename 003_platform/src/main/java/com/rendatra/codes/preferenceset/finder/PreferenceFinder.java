/*
 * Reads typed values from preference sets: getString and getInt build on getStringArray, which
 * loads the named set from the store and asks it for the mode's values.
 */
package com.rendatra.codes.preferenceset.finder;

import com.rendatra.codes.preferenceset.store.PreferenceSetNotFoundException;
import com.rendatra.codes.preferenceset.store.PreferenceSetStore;

/**
 * Reads preference values out of the sets of a store. A missing set or name
 * gives an IllegalArgumentException.
 */
public class PreferenceFinder {

    private final PreferenceSetStore store;

    public PreferenceFinder(PreferenceSetStore store) {
        this.store = store;
    }

    public String getString(String name, String file, String deploymentMode) {
        // When a mode has several values, only the first is returned.
        return getStringArray(name, file, deploymentMode)[0];
    }

    public int getInt(String name, String file, String deploymentMode) {
        // Trims first, so " 8080 " gives 8080; a non-number throws NumberFormatException.
        return Integer.parseInt(getString(name, file, deploymentMode).trim());
    }

    public String[] getStringArray(String name, String file, String deploymentMode) {
        String[] values;
        try {
            // A null user id is passed; a missing set becomes IllegalArgumentException.
            values = store.load(file, null).getValues(name, deploymentMode);
        } catch (PreferenceSetNotFoundException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        if (values == null) {
            throw new IllegalArgumentException("Preference " + name + " not found in " + file
                + " for deployment mode " + deploymentMode);
        }
        return values;
    }
}
