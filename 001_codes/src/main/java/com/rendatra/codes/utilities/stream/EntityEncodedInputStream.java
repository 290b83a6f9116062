package com.rendatra.codes.utilities.stream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Encodes while reading, as {@link EntityEncodedOutputStream} does while writing: "$" becomes
 * "$$" and "&amp;" becomes "$#", except inside processing instructions.
 */
public class EntityEncodedInputStream extends BaseInputStream {

	private final ProcessingInstructionTracker tracker = new ProcessingInstructionTracker();

	/**
	 * The second byte of a pair that did not fit in the caller's buffer, or -1.
	 */
	private int pending = -1;

	/**
	 * Creates an encoding stream reading from a buffered wrapper of the given stream.
	 * 
	 * @param in
	 *            the stream to encode.
	 */
	public EntityEncodedInputStream(final InputStream in) {
		super(new BufferedInputStream(in, 1024));
	}

	/**
	 * @see java.io.InputStream#read(byte[], int, int)
	 * @return the number of bytes read, or -1 at the end of the stream.
	 */
	@Override
	public int read(final byte[] readBuffer, final int offset, final int length) throws IOException {
		int bytesRead = 0;
		if ((-1 != pending) && (length > 0)) {
			readBuffer[offset + bytesRead++] = (byte) pending;
			pending = -1;
		}
		int current;
		while ((bytesRead < length) && (-1 != (current = in.read()))) {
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
			readBuffer[offset + bytesRead++] = (byte) current;
			if (-1 != second) {
				if (bytesRead < length) {
					readBuffer[offset + bytesRead++] = (byte) second;
				}
				else {
					pending = second;
				}
			}
		}
		return ((0 == bytesRead) && (length > 0)) ? -1 : bytesRead;
	}
}
