/*
 * Stand-in for the part of the Apache Commons JRCS diff library (not served by any
 * registry) that PrettyDiff calls, written from its calls.
 */
package org.apache.commons.jrcs.diff;

import java.util.ArrayList;
import java.util.List;

/** The deltas between two sequences, in ascending position order. */
public class Revision {

    private final List<Delta> deltas = new ArrayList<Delta>();

    public void addDelta(Delta delta) {
        deltas.add(delta);
    }

    public int size() {
        return deltas.size();
    }

    public Delta getDelta(int i) {
        return deltas.get(i);
    }
}
