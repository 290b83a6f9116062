/*
 * Thrown by Preferences when a set is not well-formed XML or its root is not preferences.
 */
package com.rendatra.codes.preferenceset.store;

public class InvalidPreferenceSetXmlException extends PreferenceSetStoreException {

    public InvalidPreferenceSetXmlException(String msg) {
        super(msg);
    }

    public InvalidPreferenceSetXmlException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
