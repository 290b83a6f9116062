package com.rendatra.codes.utilities.stream;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * The character form of {@link EntityEncodedInputStream}: "$" becomes "$$" and "&amp;" becomes
 * "$#" while reading, except inside processing instructions.
 */
public class EntityEncodedReader extends FilterReader {

	private final ProcessingInstructionTracker tracker = new ProcessingInstructionTracker();

	/**
	 * The second character of a pair that did not fit in the caller's buffer, or -1.
	 */
	private int pending = -1;

	public EntityEncodedReader(final Reader in) {
		super(in);
	}

	@Override
	public int read() throws IOException {
		final char[] one = new char[1];
		return (-1 == read(one, 0, 1)) ? -1 : one[0];
	}

	@Override
	public int read(final char[] readBuffer, final int offset, final int length) throws IOException {
		int charsRead = 0;
		if ((-1 != pending) && (length > 0)) {
			readBuffer[offset + charsRead++] = (char) pending;
			pending = -1;
		}
		int current;
		while ((charsRead < length) && (-1 != (current = in.read()))) {
			int second = -1;
			if (tracker.outside(current)) {
				if ('&' == current) {
					current = '$';
					second = '#';
				}
				else if ('$' == current) {
					second = '$';
				}
			}
			readBuffer[offset + charsRead++] = (char) current;
			if (-1 != second) {
				if (charsRead < length) {
					readBuffer[offset + charsRead++] = (char) second;
				}
				else {
					pending = second;
				}
			}
		}
		return ((0 == charsRead) && (length > 0)) ? -1 : charsRead;
	}
}
