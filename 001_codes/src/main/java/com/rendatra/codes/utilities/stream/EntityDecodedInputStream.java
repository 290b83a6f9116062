package com.rendatra.codes.utilities.stream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Decodes a stream written by {@link EntityEncodedOutputStream}: "$$" becomes "$" and "$#"
 * becomes "&amp;", except inside processing instructions.
 */
public class EntityDecodedInputStream extends BaseInputStream {
	private static final Logger LOG = Logger.getLogger(EntityDecodedInputStream.class
		.getName());

	/**
	 * Contains a copy of the first byte available during peek operations.
	 */
	private byte peekAhead = -1;

	/**
	 * Tracks whether the stream is currently inside a processing instruction (between "&lt;?" and
	 * "?&gt;"), where no decoding takes place.
	 */
	private boolean inProcessingInstruction = false;

	/**
	 * Contains the previous character as literal. Initialized to period as a reserved character.
	 */
	private char previousCharacter = '.';

	/**
	 * Creates a decoding stream reading from a buffered wrapper of the given stream.
	 * 
	 * @param in
	 *            the encoded input stream.
	 */
	public EntityDecodedInputStream(final InputStream in) {
		// Decoding reads single bytes, so the buffer keeps each one from reaching the wrapped
		// stream.
		super(new BufferedInputStream(in, 1024));
	}

	/**
	 * Sequentially consumes available data from the <code>InputStream</code> into the
	 * <code>byte[] readBuffer</code> until the buffer contains &lt; n &gt; members or available
	 * data is exhausted.
	 * <p>
	 * Overrides the {@link java.io.InputStream#read(byte[],int,int)} method. Reverses the
	 * transformations applied by {@link EntityEncodedOutputStream}.
	 * 
	 * @param readBuffer
	 *            the destination buffer.
	 * 
	 * @param offset
	 *            the offset in readBuffer at which to start storing bytes.
	 * 
	 * @param length
	 *            the maximum number of bytes to read.
	 * 
	 * @return the number of bytes read, or -1 at the end of the stream.
	 * 
	 * @throws IOException
	 *             if the specified input stream is closed, or if the provided stream otherwise
	 *             fails.
	 */
	@Override
	public int read(final byte[] readBuffer, final int offset, final int length) throws IOException {
		int bytesRead = 0;
		int currentReadInt = -1;
		byte currentReadByte = -1;
		boolean endOfStream = false;

		// The loop keeps reading until length bytes are produced or the end is reached. A length
		// of 0 returns 0 without reading.
		while ((bytesRead < length) && (!endOfStream)) {

			if (-1 == peekAhead) {
				// The int is kept beside the byte because a data byte 0xFF also casts to -1. The
				// -1 case below ends the stream only when this int is -1.
				currentReadInt = in.read();
				currentReadByte = (byte) currentReadInt;
			}
			else {
				currentReadByte = peekAhead;
				peekAhead = -1;
			}

			switch (currentReadByte) {
			case '$': {
				if (inProcessingInstruction) {
					readBuffer[offset + bytesRead++] = '$';
				}
				else {
					// Outside a processing instruction, "$" must be followed by "$" or "#".
					// Anything else, including end of stream, throws IllegalArgumentException. For
					// example, "a$#b$$c" decodes to "a&b$c".
					peekAhead = (byte) in.read();
					if ('$' == peekAhead) {
						readBuffer[offset + bytesRead++] = '$';
						peekAhead = -1;
					}
					else if ('#' == peekAhead) {
						readBuffer[offset + bytesRead++] = '&';

						peekAhead = -1;
					}
					else {
						throw new IllegalArgumentException("input does not appear to be entity encoded");
					}
				}
				break;
			}

			case '&': {
				if (inProcessingInstruction) {
					readBuffer[offset + bytesRead++] = '&';
				}
				else {
					// The encoder never writes a bare "&" outside a processing instruction.
					throw new IllegalArgumentException("input does not appear to be entity encoded");
				}
				break;
			}
			case '>': {
				// The state and previous character persist across calls, so a "?>" or "<?" split
				// between reads is still detected. These rules must match the encoder's, or
				// decoding goes out of step.
				if (inProcessingInstruction && (previousCharacter == '?')) {
					inProcessingInstruction = false;
				}
				readBuffer[offset + bytesRead++] = '>';
				break;
			}
			case '?': {
				if ((!inProcessingInstruction) && (previousCharacter == '<')) {
					inProcessingInstruction = true;
				}
				readBuffer[offset + bytesRead++] = '?';
				break;
			}
			case -1: {
				endOfStream = (-1 == currentReadInt);
				if (!endOfStream) {
					readBuffer[offset + bytesRead++] = currentReadByte;
				}
				break;
			}
			default: {
				readBuffer[offset + bytesRead++] = currentReadByte;
			}
			}
			previousCharacter = (char) currentReadByte;
		}

		// A read that hits the end after some bytes returns its count. -1 is returned only when
		// the end comes with nothing read.
		if (endOfStream && ((bytesRead == 0))) {
			bytesRead = -1;
		}

		return bytesRead;
	}
}
