/*
 * Stand-in for the part of the Apache Commons JRCS diff library (not served by any
 * registry) that PrettyDiff calls, written from its calls.
 */
package org.apache.commons.jrcs.diff;

/** Computes the differences between two sequences. */
public interface DiffAlgorithm {

    Revision diff(Object[] orig, Object[] rev) throws DifferentiationFailedException;
}
