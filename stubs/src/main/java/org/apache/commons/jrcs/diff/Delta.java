/*
 * Stand-in for the part of the Apache Commons JRCS diff library (not served by any
 * registry) that PrettyDiff calls, written from its calls.
 */
package org.apache.commons.jrcs.diff;

/** A part of the original sequence and the part of the revised one that replaces it. */
public class Delta {

    private final Chunk original;

    private final Chunk revised;

    public Delta(Chunk original, Chunk revised) {
        this.original = original;
        this.revised = revised;
    }

    public Chunk getOriginal() {
        return original;
    }

    public Chunk getRevised() {
        return revised;
    }
}
