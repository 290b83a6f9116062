/*
 * Stand-in for the part of the Apache Commons JRCS diff library (not served by any
 * registry) that PrettyDiff calls, written from its calls.
 */
package org.apache.commons.jrcs.diff;

public final class Diff {

    private Diff() {
    }

    /**
     * @return the deltas that turn orig into rev, in ascending position order
     */
    public static Revision diff(Object[] orig, Object[] rev, DiffAlgorithm algorithm)
        throws DifferentiationFailedException {
        return algorithm.diff(orig, rev);
    }
}
