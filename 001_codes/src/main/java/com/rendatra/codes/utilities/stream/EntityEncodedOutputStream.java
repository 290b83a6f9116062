package com.rendatra.codes.utilities.stream;

import java.io.BufferedOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes "$" as "$$" and "&amp;" as "$#", except inside processing instructions.
 */
public class EntityEncodedOutputStream extends FilterOutputStream {
	/**
	 * Wrapper for a single byte.
	 */
	private byte[] oneByteArray = null;

	/**
	 * Tracks whether the stream is currently inside a processing instruction (between "&lt;?" and
	 * "?&gt;"), where "$" and "&amp;" are written unchanged.
	 */
	private boolean inProcessingInstruction = false;

	/**
	 * Contains the previous character as literal. Initialized to period as a reserved character.
	 */
	private char previousCharacter = '.';

	/**
	 * Creates a <code>EntityEncodedOutputStream</code> instance with a <code>java.io.BufferedOutputStream</code>.
	 * The <code>oneByteArray</code> is instantiated and designated for use by write(int)
	 * methods.
	 * 
	 * @param out
	 *            the <code>OutputStream</code> to buffer.
	 */
	public EntityEncodedOutputStream(final OutputStream out) {
		// Every byte is written separately to out, so the buffer gathers them. Output stays in it
		// until flush or close.
		super(new BufferedOutputStream(out, 1024));
		this.oneByteArray = new byte[1];
	}

	/**
	 * Encodes each <code>bytes.length</code> bytes from the referenced <code>byte[] bytes</code>.
	 * 
	 * @param bytes
	 *            the input bytes.
	 * 
	 * @see java.io.OutputStream.write(byte[])
	 * @throws IOException
	 *             if the provided <code>OutputStream</code> fails.
	 */
	@Override
	public void write(final byte[] bytes) throws IOException {
		// Routes whole arrays through the encoding loop below.
		write(bytes, 0, bytes.length);
	}

	/**
	 * Overrides the {@link java.io.OutputStream#write(byte[],int, int)} method. Alter all ampersand
	 * and '$' characters crossing the stream outside processing instructions into their
	 * equivalent entity values.
	 * <p>
	 * Note: does not address &lt; and &gt;
	 * 
	 * @param bytes
	 *            the input bytes.
	 * 
	 * @param offset
	 *            the initial byte from <code>bytes</code> to encode.
	 * @param length
	 *            of the collection of bytes from <code>bytes</code> to encode.
	 * @see java.io.OutputStream.write(byte[], int, int)
	 * @throws IOException
	 *             if the provided <code>OutputStream</code> fails.
	 */
	@Override
	public void write(final byte[] bytes, final int offset, final int length) throws IOException {
		// "a&b$" becomes "a$#b$$", while "<?p a&b?>" passes unchanged. The output can be up to
		// twice the input length.
		for (int i = offset, n = (length + offset); i < n; i++) {
			switch (bytes[i]) {
			case '&': {
				if (inProcessingInstruction) {
					out.write("&".getBytes());
				}
				else {
					out.write("$#".getBytes());
				}
				break;
			}
			case '$': {
				if (inProcessingInstruction) {
					out.write("$".getBytes());
				}
				else {
					out.write("$$".getBytes());
				}
				break;
			}
			case '>': {
				// The state persists across calls, so a "<?" or "?>" split between writes is still
				// seen. The decoder applies the same rules and must stay in step.
				if (inProcessingInstruction && (previousCharacter == '?')) {
					inProcessingInstruction = false;
				}
				out.write(">".getBytes());
				break;
			}
			case '?': {
				if ((!inProcessingInstruction) && (previousCharacter == '<')) {
					inProcessingInstruction = true;
				}
				out.write("?".getBytes());
				break;
			}
			default: {
				out.write(bytes[i]);
			}
			}
			// This tracks the raw input byte, not the encoded output.
			previousCharacter = (char) bytes[i];
		}
	}

	/**
	 * Encodes a single byte by passing it through {@link #write(byte[], int, int)}.
	 * 
	 * @see java.io.OutputStream.write(int)
	 * @param i
	 *            the <code>int</code> to write to the caller's specified <code>OutputStream</code>.
	 * 
	 * @throws IOException
	 *             if the provided <code>OutputStream</code> fails.
	 */
	@Override
	public void write(final int i) throws IOException {
		oneByteArray[0] = (byte) i;
		// This relies on write(byte[], int, int) being overridden without calling super.
		// FilterOutputStream's version calls write(int) for each byte, so removing the override
		// would recurse without end.
		write(oneByteArray, 0, 1);
	}

}
