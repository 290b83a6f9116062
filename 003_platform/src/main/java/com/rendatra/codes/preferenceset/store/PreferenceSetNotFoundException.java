/*
 * Declared by PreferenceSetStore lookups; PreferenceFinder rethrows it as an
 * IllegalArgumentException with the same message.
 */
package com.rendatra.codes.preferenceset.store;

public class PreferenceSetNotFoundException extends PreferenceSetStoreException {

    public PreferenceSetNotFoundException(String msg) {
        super(msg);
    }

    public PreferenceSetNotFoundException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
