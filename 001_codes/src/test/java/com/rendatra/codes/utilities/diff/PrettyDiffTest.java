/*
 * Tests the word-level HTML diff: inserted and deleted runs are wrapped in spans of the given
 * classes, text is entity-escaped, and the spanned form keeps only each change with a little
 * context.
 */
package com.rendatra.codes.utilities.diff;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PrettyDiffTest {

	private static final String INS = "<span class=\"ins\">";

	private static final String DEL = "<span class=\"del\">";

	/**
	 * Insert class, delete class and context size; in the spanned test this keeps one word and its
	 * space on each side of a change.
	 */
	private final PrettyDiff diff = new PrettyDiff("ins", "del", 2);

	@Test
	public void marksInsertsDeletesAndChanges() {
		assertEquals("the " + INS + "quick </span>brown fox", diff.diffAsHtml("the brown fox", "the quick brown fox"));
		assertEquals("the " + DEL + "quick </span>brown fox", diff.diffAsHtml("the quick brown fox", "the brown fox"));
		// A replaced word shows as its deletion followed by its insertion.
		assertEquals("the " + DEL + "red</span>" + INS + "brown</span> fox", diff.diffAsHtml("the red fox", "the brown fox"));
		assertEquals("a b c", diff.diffAsHtml("a b c", "a b c"));
		assertEquals("&lt;b&gt; " + INS + "&amp; </span>c", diff.diffAsHtml("<b> c", "<b> & c"));
		// The no-argument constructor writes an inline style in place of a class.
		assertEquals("<span style=\"" + PrettyDiff.DEFAULT_INSERT_STYLE + "\">x</span>", new PrettyDiff().diffAsHtml("", "x"));
	}

	@Test
	public void spansOnlyTheTokensAroundEachChange() {
		assertEquals("", diff.diffAsSpannedHtml("same text", "same text"));
		String oldText = "one two three four five six seven eight nine";
		String newText = "one two THREE four five six seven eight NINE";
		// Unchanged text between distant changes is dropped, and the kept chunks are joined by
		// DIFFERENT_CHUNK_SEPARATOR; equal texts give the empty string.
		assertEquals("two " + DEL + "three</span>" + INS + "THREE</span> four" + PrettyDiff.DIFFERENT_CHUNK_SEPARATOR
				+ "eight " + DEL + "nine</span>" + INS + "NINE</span>", diff.diffAsSpannedHtml(oldText, newText));
	}
}
