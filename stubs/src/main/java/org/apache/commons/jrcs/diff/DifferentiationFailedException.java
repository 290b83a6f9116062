/*
 * Stand-in for the part of the Apache Commons JRCS diff library (not served by any
 * registry) that PrettyDiff calls, written from its calls.
 */
package org.apache.commons.jrcs.diff;

public class DifferentiationFailedException extends Exception {

    public DifferentiationFailedException(String message) {
        super(message);
    }
}
