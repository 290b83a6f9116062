/*
 * Checked exception for preference set store failures, with an optional underlying cause.
 */
package com.rendatra.codes.preferenceset.store;

public class PreferenceSetStoreException extends Exception {

    public PreferenceSetStoreException(String msg) {
        super(msg);
    }

    public PreferenceSetStoreException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
