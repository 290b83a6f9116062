/*
 * Stand-in for the part of the Apache Commons JRCS diff library (not served by any
 * registry) that PrettyDiff calls, written from its calls.
 */
package org.apache.commons.jrcs.diff;

import java.util.Arrays;
import java.util.List;

/** A run of tokens of one sequence, from index first. */
public class Chunk {

    private final int first;

    private final List<Object> tokens;

    public Chunk(Object[] sequence, int first, int size) {
        this.first = first;
        this.tokens = Arrays.asList(sequence).subList(first, first + size);
    }

    /** @return the index of the first token; for an empty chunk, where it stands */
    public int first() {
        return first;
    }

    public int last() {
        return first + size() - 1;
    }

    public int size() {
        return tokens.size();
    }

    public List<Object> chunk() {
        return tokens;
    }
}
