/*
 * Stand-in for the part of the Apache Commons JRCS diff library (not served by any
 * registry) that PrettyDiff calls, written from its calls.
 */
package org.apache.commons.jrcs.diff.myers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.jrcs.diff.Chunk;
import org.apache.commons.jrcs.diff.Delta;
import org.apache.commons.jrcs.diff.DiffAlgorithm;
import org.apache.commons.jrcs.diff.Revision;

/** Myers' O(ND) difference algorithm: a shortest edit script between two sequences. */
public class MyersDiff implements DiffAlgorithm {

    public Revision diff(Object[] orig, Object[] rev) {
        int n = orig.length;
        int m = rev.length;
        int offset = n + m + 1;
        int[] v = new int[2 * offset + 1];
        List<int[]> trace = new ArrayList<int[]>();
        // forward: v[offset + k] is the furthest x reached on diagonal k = x - y
        search:
        for (int d = 0; d <= n + m; d++) {
            trace.add(v.clone());
            for (int k = -d; k <= d; k += 2) {
                int x = down(v, offset, k, d) ? v[offset + k + 1] : v[offset + k - 1] + 1;
                int y = x - k;
                while (x < n && y < m && equal(orig[x], rev[y])) {
                    x++;
                    y++;
                }
                v[offset + k] = x;
                if (x >= n && y >= m) {
                    break search;
                }
            }
        }
        // backward: collect the matched pairs, last first
        List<int[]> matches = new ArrayList<int[]>();
        int x = n;
        int y = m;
        for (int d = trace.size() - 1; d >= 0; d--) {
            int[] previous = trace.get(d);
            int k = x - y;
            int previousK = down(previous, offset, k, d) ? k + 1 : k - 1;
            int previousX = previous[offset + previousK];
            int previousY = previousX - previousK;
            while (x > previousX && y > previousY) {
                matches.add(new int[] { --x, --y });
            }
            if (d > 0) {
                x = previousX;
                y = previousY;
            }
        }
        // the runs between matches are the deltas
        Revision revision = new Revision();
        int i = 0;
        int j = 0;
        for (int index = matches.size(); index >= 0; index--) {
            int nextI = index > 0 ? matches.get(index - 1)[0] : n;
            int nextJ = index > 0 ? matches.get(index - 1)[1] : m;
            if (i < nextI || j < nextJ) {
                revision.addDelta(new Delta(new Chunk(orig, i, nextI - i), new Chunk(rev, j, nextJ - j)));
            }
            i = nextI + 1;
            j = nextJ + 1;
        }
        return revision;
    }

    private static boolean down(int[] v, int offset, int k, int d) {
        return k == -d || (k != d && v[offset + k - 1] < v[offset + k + 1]);
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
