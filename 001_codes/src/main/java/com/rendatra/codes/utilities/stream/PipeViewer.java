/*
 * Keeps a process-wide registry of FatPipe objects and reports the live ones, either as a list or
 * as an HTML table. Pipes are added through add and held as weak keys, so a pipe nobody else
 * references drops out on its own. Both getList and write prune any pipe whose input or output
 * side reports the activity "closed" before reporting. Every method is synchronized on the class,
 * so pruning and adding never overlap.
 */
package com.rendatra.codes.utilities.stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public final class PipeViewer {
    /**
     * Used as a set: the keys are the pipes and the values are always null. Weak keys let garbage
     * collection remove unreferenced pipes.
     */
    private static WeakHashMap pipes = new WeakHashMap();

    /** Creates a new instance of PipeViewer */
    private PipeViewer() {
    }

    public static synchronized List getList() {
        FatPipe pipe = null;
        // Iterating a copy of the keys lets entries be removed from the map inside the loop
        // without a ConcurrentModificationException.
        List older = new ArrayList(pipes.keySet());
        Iterator iter = older.iterator();

        while (iter.hasNext()) {
            pipe = (FatPipe) iter.next();

            if (null != pipe) {
                if (pipe.getInputStream().getActivity().equals("closed")) {
                    pipes.remove(pipe);                    
                }

                if (pipe.getOutputStream().getActivity().equals("closed")) {
                    pipes.remove(pipe);                    
                }
            } else {
                // WeakHashMap accepts a null key, so one may be present, and it is removed here
                // too.
                pipes.remove(pipe);
            }
        }

        // A fresh copy is returned, so callers can keep it without affecting the registry.
        return new ArrayList(pipes.keySet());
    }
    
    
    /**
     * Registers a FatPipe so it is listed by this viewer.
     * @param pipe1 
     */
    public static synchronized void add(FatPipe pipe1) {
        if (null == pipes) {
            pipes = new WeakHashMap();
        }

        pipes.put(pipe1, null);
    }

    public static synchronized void clear() {
        if (null != pipes) {
            pipes.clear();
        }
    }

    /**
     * Builds the HTML report: a count line, a header row, then one row per open pipe. Each row
     * holds the pipe's name linked to its stack trace, bytes read, bytes written, and the activity
     * of each side. The count covers only the rows written, after closed pipes are skipped.
     */
    public static synchronized String write() {
        FatPipe pipe = null;
        StringBuffer buff = new StringBuffer();
        int count = 0;

        if (null != pipes) {
            List list = new ArrayList();
            List older = new ArrayList(pipes.keySet());
            Iterator iter = older.iterator();
            Object obj = null;

            while (iter.hasNext()) {
                obj = iter.next();

                if (null != obj) {
                    list.add(obj);
                }
            }

            // Sorting requires FatPipe to be Comparable, otherwise Collections.sort throws
            // ClassCastException. Null keys were filtered out above because the natural-order sort
            // cannot handle them.
            Collections.sort(list);
            iter = list.iterator();
            pipe = null;

            while (iter.hasNext()) {
                pipe = (FatPipe) iter.next();

                if (null != pipe) {
                    if (pipe.getInputStream().getActivity().equals("closed")) {
                        // A closed pipe is dropped from the registry and gets no row. The continue
                        // also avoids removing it a second time when both sides are closed.
                        pipes.remove(pipe);
                        continue;
                    }

                    if (pipe.getOutputStream().getActivity().equals("closed")) {
                        pipes.remove(pipe);
                        continue;
                    }

                    count++;
                    buff.append("<tr>");

                    buff.append("<td align=\"left\"><span class=\"basic\">");

                    buff.append("<a href=\"javascript:viewStack('");

                    // The trace goes inside a single-quoted JavaScript string in the href, so its
                    // newlines are turned into escapes first.
                    buff.append(formatStackTrace(pipe.getStackTrace()));

                    buff.append("')\">");

                    buff.append(pipe.getName());

                    buff.append("</a>");
                    buff.append("</span></td>");

                    buff.append("<td align=\"left\"><span class=\"basic\">");
                    buff.append(pipe.getInputStream().getBytesRead());
                    buff.append("</span></td>");

                    buff.append("<td align=\"left\"><span class=\"basic\">");
                    buff.append(pipe.getOutputStream().getBytesWritten());
                    buff.append("</span></td>");

                    buff.append("<td align=\"left\"><span class=\"basic\">");
                    buff.append(pipe.getInputStream().getActivity());
                    buff.append("</span></td>");

                    buff.append("<td align=\"left\"><span class=\"basic\">");
                    buff.append(pipe.getOutputStream().getActivity());
                    buff.append("</span></td>");
                    buff.append("</tr>");
                }
            }
        }

        // The header is built after the rows because the count shown at the top is only known once
        // every pipe has been checked.
        StringBuffer output = new StringBuffer();

        output.append("<span class=\"basic\">");
        output.append(Integer.toString(count));
        output.append(" pipes</span><br>");
        output.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"2\" width=\"90%\" bordercolor=\"#D7DCC5\" bordercolorlight=\"#F4F6F6\" bordercolordark=\"#D7DCD5\" bgcolor=\"#FAFAFA\">");

        //Render the Title Row
        output.append("<tr bgcolor=\"#3366CC\">");

        output.append("<th align=\"left\">");
        output.append("<font color=\"#FFFFFF\">");
        output.append("<span class=\"basicbold\">");
        output.append("name");
        output.append("</span></font>");
        output.append("</th>");
        output.append("<th align=\"left\">");
        output.append("<font color=\"#FFFFFF\">");
        output.append("<span class=\"basicbold\">");
        output.append("bytes read");
        output.append("</span></font>");
        output.append("</th>");
        output.append("<th align=\"left\">");
        output.append("<font color=\"#FFFFFF\">");
        output.append("<span class=\"basicbold\">");
        output.append("bytes written");
        output.append("</span></font>");
        output.append("</th>");
        output.append("<th align=\"left\">");
        output.append("<font color=\"#FFFFFF\">");
        output.append("<span class=\"basicbold\">");
        output.append("input");
        output.append("</span></font>");
        output.append("</th>");
        output.append("<th align=\"left\">");
        output.append("<font color=\"#FFFFFF\">");
        output.append("<span class=\"basicbold\">");
        output.append("output");
        output.append("</span></font>");
        output.append("</th>");
        output.append("</font></tr>");

        //Attach the content
        output.append(buff);
        output.append("</table>");

        return output.toString();
    }

    /**
     * Replaces each newline with the two characters backslash and n, keeping everything else.
     * Example: "at x", newline, "at y" becomes the single line at x\nat y, with \n literal. Text
     * after the last newline is added by the final append, and a trace with no newline comes back
     * unchanged.
     */
    protected static String formatStackTrace(String trace) {
        StringBuffer buff = new StringBuffer();

        int index = -1;
        int lastIndex = 0;

        while ((index = trace.indexOf("\n", lastIndex)) > -1) {
            buff.append(trace.substring(lastIndex, index));
            // Searching restarts just past the newline just found, so consecutive newlines each
            // produce one escape.
            lastIndex = index + 1;
            buff.append("\\n");
        }

        buff.append(trace.substring(lastIndex));

        return buff.toString();
    }

}
