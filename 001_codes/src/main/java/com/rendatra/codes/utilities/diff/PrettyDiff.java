package com.rendatra.codes.utilities.diff;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.jrcs.diff.Chunk;
import org.apache.commons.jrcs.diff.Delta;
import org.apache.commons.jrcs.diff.Diff;
import org.apache.commons.jrcs.diff.DifferentiationFailedException;
import org.apache.commons.jrcs.diff.Revision;
import org.apache.commons.jrcs.diff.myers.MyersDiff;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * PrettyDiff generates HTML that hilites the difference between two strings.
 * Items added and deleted are wrapped in span elements using the insert and delete styles.
 */
public class PrettyDiff {

    private final static Logger LOG = Logger.getLogger(PrettyDiff.class);

    /**
     * Each of these characters becomes a token of its own, so the diff works on whole words.
     * Changed spacing or punctuation shows as single-character tokens.
     */
    private final static String SPECIAL_CHARACTERS = "\n\r\t\f" + " " + "." + "," + "?" + "!" + "\"" + "'" + "@" + "#" + "$" + "%" + "^" + "&" + "*" + "(" + ")" + "-" + "_" + ":" + ";" + "{" + "}" + "[" + "]" + "/" + "<" + ">" + "|" + "\\";
    /**
     * common span end tag
     */
    private static final String END_SPAN = "</span>";
    /**
     * separate chunks of differents text not continuous by a blank line
     */
    public static final String DIFFERENT_CHUNK_SEPARATOR = "<br><br>";
    /**
     * Default style for added item
     */
    public static final String DEFAULT_INSERT_STYLE = "color: blue; font-weight: bold; background-color: #EEEEFF";
    /**
     * Default style for deleted item
     */
    public static final String DEFAULT_DELETE_STYLE = "color: #C0C0C0;text-decoration:line-through; background-color: #EEEEFF";
    /**
     * Default number of tokens to keep before or after any difference.
     */
    public static final int DEFAULT_NUMBER_OF_TOKENS_PRINTED = 100;
    private final String insertSpan;
    private final String deleteSpan;
    /**
     * Unchanged tokens kept before and after each change in spanned output, and also the gap
     * length beyond which tokens are skipped.
     */
    private final int numberOfTokensPrinted;

    public PrettyDiff() {
        this(DEFAULT_INSERT_STYLE, DEFAULT_DELETE_STYLE, DEFAULT_NUMBER_OF_TOKENS_PRINTED);
        LOG.debug(">>>PrettyDiff() use default styles");
    }

    /**
     * The token count only affects diffAsSpannedHtml; diffAsHtml always prints every unchanged
     * token.
     */
    public PrettyDiff(int numberOfTokens) {
        this(DEFAULT_INSERT_STYLE, DEFAULT_DELETE_STYLE, numberOfTokens);
    }

    /**
     * Constructor
     *
     * @param insertedStyleClass style name (if no style has a simple color, use a valid css style instruction without style= ) for added item
     * @param deletedStyleClass style name (if no style has a simple color, use a valid css style instruction without style= ) for deleted item
     */
    public PrettyDiff(String insertedStyleClass, String deletedStyleClass, int numberOfTokensPrinted) {
        // save styles
        if (!insertedStyleClass.equals(DEFAULT_INSERT_STYLE))
            LOG.debug(">>>PrettyDiff() use custom style classes: insertedStyleClass:" + insertedStyleClass + ", deletedStyleClass:" + deletedStyleClass);

        StringBuffer buffer = new StringBuffer(50);
        // Only the exact default text is emitted as an inline style attribute. Any other value,
        // including a custom inline style, is written as a CSS class name.
        buffer.append(DEFAULT_INSERT_STYLE.equals(insertedStyleClass) ? "<span style=\"" : "<span class=\"");

        // Inserted verbatim into the attribute, so it must not contain a double quote. A null
        // insertedStyleClass throws at the equals check above.
        buffer.append(insertedStyleClass);
        buffer.append("\">");
        insertSpan = buffer.toString();

        StringBuffer buffer2 = new StringBuffer(50);
        buffer2.append(DEFAULT_DELETE_STYLE.equals(deletedStyleClass) ? "<span style=\"" : "<span class=\"");
        buffer2.append(deletedStyleClass);
        buffer2.append("\">");
        deleteSpan = buffer2.toString();

        this.numberOfTokensPrinted = numberOfTokensPrinted;
    }

    /**
     * diffAsHtml generate differences without chunk
     *
     * @param oldText string to compare
     * @param newText string to be compared to original stringd
     * @return string containing hilited differences
     */
    public String diffAsHtml(String oldText, String newText) {
        // split into words and white spaces
        String original[] = stringToArray(oldText);
        String revised[] = stringToArray(newText);

        // Stays empty if the diff fails; the error is only logged.
        String sResult = "";
        try {
            Revision revision = Diff.diff(original, revised, new MyersDiff());
            // Output follows the revised token positions; original tokens appear only inside
            // delete spans.
            sResult = toHtml(revision, revised);
        } catch (DifferentiationFailedException e) {
            LOG.error("diffAsHtml threw exception", e);
        }

        return sResult;
    }

    /**
     * diffAsSpannedHtml generates differences showing only the tokens surrounding each change.
     * Returns an empty string if both strings are equal.
     *
     * @param oldString original string
     * @param newString string to be compared to original string
     * @return string containing hilited differences
     */
    public String diffAsSpannedHtml(String oldString, String newString) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(">>> diffAsHtml");
            LOG.debug("oldText ->" + oldString);
            LOG.debug("newText ->" + newString);
        }
        String sResult = "";
        // if differences Diff it for readable output
        if (!oldString.equals(newString)) {
            // split into words and white spaces
            String original[] = stringToArray(oldString);
            String revised[] = stringToArray(newString);

            // generate revision
            Revision revision;
            try {
                revision = Diff.diff(original, revised, new MyersDiff());
                sResult = toSpannedHtml(revision, revised);
            } catch (DifferentiationFailedException e) {
                LOG.error("diffAsSpannedHtml threw exception", e);
            }
        }
        return sResult;
    }


    /**
     * Split a string into words and single separator characters
     *
     * @param text string to be splitted
     * @return string array containing the strings
     */
    private static String[] stringToArray(String text) {
        // Example: "Hi, a<b" gives ["Hi", ",", " ", "a", "&lt;", "b"]. Only separator tokens are
        // escaped; word tokens are appended as they are.
        List lst = new ArrayList();
        char c[] = text.toCharArray();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < c.length; i++) {
            char letter = c[i];
            if (SPECIAL_CHARACTERS.indexOf(letter) > -1) {
                if (buffer.length() > 0) {
                    lst.add(buffer.toString());
                    buffer.setLength(0);
                }
                // separators carry the markup characters: escape them for the HTML
                lst.add(StringEscapeUtils.escapeHtml(new String(c, i, 1)));
            } else
                buffer.append(letter);
        }

        // close last word
        if (buffer.length() > 0)
            lst.add(buffer.toString());

        return (String[]) lst.toArray(new String[lst.size()]);
    }

    /**
     * Convert a Diff revision object into a readable format
     *
     * @param revision Diff result
     * @param revised  revised string array
     * @return a string containing a short list of changes
     */
    private final String toHtml(Revision revision, String[] revised) {
        int pos = 0;
        StringBuffer ret = new StringBuffer(revised.length);
        for (int i = 0; i < revision.size(); i++) {
            Delta delta = revision.getDelta(i);
            Chunk original = delta.getOriginal();
            Chunk revisedChunk = delta.getRevised();

            // Start with common text
            while (pos < revisedChunk.first()) {
                ret.append(revised[pos++]);
            }

            // print removed tokens
            if (original.size() > 0) {
                ret.append(deleteSpan);
                appendListToStringBuffer(ret, original.chunk());
                ret.append(END_SPAN);
            }

            // print new tokens
            if (revisedChunk.size() > 0) {
                ret.append(insertSpan);
                appendListToStringBuffer(ret, revisedChunk.chunk());
                ret.append(END_SPAN);
                // Only insertions advance pos. After a pure deletion pos already equals
                // revisedChunk.first(), so the next delta resumes from there.
                pos = revisedChunk.last() + 1;
            }
        }

        // end with common tokens
        while (pos < revised.length) {
            ret.append(revised[pos++]);
        }

        return ret.toString();
    }

    /**
     * Convert a Diff revision object into a readable format
     *
     * @param revision the result of a diff
     * @param revised  revised string array
     * @return a string containing small sections of html surrounding the changes
     */
    private final String toSpannedHtml(Revision revision, String[] revised) {
        int pos = 0;
        StringBuffer ret = new StringBuffer(revised.length);

        Chunk previousRevised = null;

        for (int i = 0; i < revision.size(); i++) {

            Delta delta = revision.getDelta(i);
            Chunk original = delta.getOriginal();
            Chunk revisedChunk = delta.getRevised();

            // Start with common text
            while (pos < revisedChunk.first()) {
                // if more than numberOfTokens needed to be removed, display only last tokens
                if ((revisedChunk.first() - numberOfTokensPrinted > pos) && ((previousRevised == null) || ((previousRevised != null) && (previousRevised.last() + numberOfTokensPrinted < pos)))) {
                    // display empty line and chunk separator
                    if (previousRevised != null) ret.append(DIFFERENT_CHUNK_SEPARATOR);
                    // After the jump this condition is false for the rest of the gap, so at most
                    // one skip happens per gap.
                    pos = revisedChunk.first() - numberOfTokensPrinted;
                }
                ret.append(revised[pos++]);
            }

            // print removed tokens
            if (original.size() > 0) {
                ret.append(deleteSpan);
                appendListToStringBuffer(ret, original.chunk());
                ret.append(END_SPAN);
            }

            // print new tokens
            if (revisedChunk.size() > 0) {
                ret.append(insertSpan);
                appendListToStringBuffer(ret, revisedChunk.chunk());
                ret.append(END_SPAN);
                pos = revisedChunk.last() + 1;
            }
            // keep previous position
            previousRevised = revisedChunk;
        }

        // Trailing context is capped at numberOfTokensPrinted tokens, and nothing marks the
        // truncation.
        int endTextPosition = revised.length;
        // end with common tokens
        if ((revised.length - pos) > numberOfTokensPrinted)
            endTextPosition = pos + numberOfTokensPrinted;

        while (pos < endTextPosition) {
            ret.append(revised[pos++]);
        }

        return ret.toString();
    }

    /**
     * Append the content of a list to a StringBuffer
     *
     * @param buffer
     * @param lst
     */
    private static void appendListToStringBuffer(StringBuffer buffer, List lst) {
        // Elements are appended through their toString, which for these chunks are the
        // already-escaped tokens.
        Iterator iter = lst.iterator();
        while (iter.hasNext()) {
            Object object = iter.next();
            buffer.append(object);
        }
    }

}
