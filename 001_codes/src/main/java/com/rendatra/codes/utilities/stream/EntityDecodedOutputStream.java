package com.rendatra.codes.utilities.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Decodes while writing, as {@link EntityDecodedInputStream} does while reading: "$$" becomes
 * "$" and "$#" becomes "&amp;", except inside processing instructions.
 */
public class EntityDecodedOutputStream extends FilterOutputStream {

	private final ProcessingInstructionTracker tracker = new ProcessingInstructionTracker();

	/**
	 * True when a "$" was written and its second byte has not come yet.
	 */
	private boolean pendingDollar = false;

	public EntityDecodedOutputStream(final OutputStream out) {
		super(out);
	}

	/**
	 * Decodes a single byte; the other write methods of {@link FilterOutputStream} come here.
	 * 
	 * @throws IllegalArgumentException
	 *             if the input does not appear to be entity encoded.
	 */
	@Override
	public void write(final int i) throws IOException {
		final int b = i & 0xff;
		if (pendingDollar) {
			pendingDollar = false;
			if ('$' == b) {
				out.write('$');
			}
			else if ('#' == b) {
				out.write('&');
			}
			else {
				throw new IllegalArgumentException("input does not appear to be entity encoded");
			}
		}
		else if (!tracker.outside(b)) {
			out.write(b);
		}
		else if ('$' == b) {
			pendingDollar = true;
		}
		else if ('&' == b) {
			throw new IllegalArgumentException("input does not appear to be entity encoded");
		}
		else {
			out.write(b);
		}
	}
}
