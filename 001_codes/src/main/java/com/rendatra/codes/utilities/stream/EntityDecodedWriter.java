package com.rendatra.codes.utilities.stream;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The character form of {@link EntityDecodedOutputStream}: "$$" becomes "$" and "$#" becomes
 * "&amp;" while writing, except inside processing instructions.
 */
public class EntityDecodedWriter extends FilterWriter {

	private final ProcessingInstructionTracker tracker = new ProcessingInstructionTracker();

	/**
	 * True when a "$" was written and its second character has not come yet.
	 */
	private boolean pendingDollar = false;

	public EntityDecodedWriter(final Writer out) {
		super(out);
	}

	/**
	 * @throws IllegalArgumentException
	 *             if the input does not appear to be entity encoded.
	 */
	@Override
	public void write(final int c) throws IOException {
		if (pendingDollar) {
			pendingDollar = false;
			if ('$' == c) {
				out.write('$');
			}
			else if ('#' == c) {
				out.write('&');
			}
			else {
				throw new IllegalArgumentException("input does not appear to be entity encoded");
			}
		}
		else if (!tracker.outside(c)) {
			out.write(c);
		}
		else if ('$' == c) {
			pendingDollar = true;
		}
		else if ('&' == c) {
			throw new IllegalArgumentException("input does not appear to be entity encoded");
		}
		else {
			out.write(c);
		}
	}

	@Override
	public void write(final char[] buffer, final int offset, final int length) throws IOException {
		for (int i = offset; i < offset + length; i++) {
			write(buffer[i]);
		}
	}

	@Override
	public void write(final String str, final int offset, final int length) throws IOException {
		for (int i = offset; i < offset + length; i++) {
			write(str.charAt(i));
		}
	}
}
