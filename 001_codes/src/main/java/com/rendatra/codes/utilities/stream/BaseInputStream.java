package com.rendatra.codes.utilities.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This is the base input stream for the streams in this package.
 */
public abstract class BaseInputStream extends FilterInputStream {
    /**
     * Scratch buffer for single-byte reads. It belongs to the instance, so concurrent read() calls
     * on one stream would share it.
     */
    private final byte[] oneByteArray = new byte[1];

    protected BaseInputStream() {
        // Leaves in as null. A subclass built this way must set it or override every method that
        // uses it.
        super(null);
    }

    protected BaseInputStream(final InputStream inputStream) {
        super(inputStream);
    }

    /**
     * Reads {@code length} bytes from this stream and stores them in the byte array {@code bytes} starting at {@code offset}.
     * If {@code length} is zero, then no bytes are read and 0 is returned; otherwise, there is an attempt to read at least
     * one byte. If no byte is available because the stream is at the end of the stream, the value -1 is returned;
     * otherwise, at least one byte is read and stored into {@code bytes}.
     *
     * @param bytes the array in which to store the bytes read
     * @param offset the position in the array to start storing bytes
     * @param length the maximum number of bytes to store
     * @return how many bytes were read
     * @throws NullPointerException if {@code bytes} is {@code null}
     * @throws IndexOutOfBoundsException if {@code offset < 0 || length < 0 || offset + length > bytes.length}
     * @throws IOException if the stream is closed or cannot be read
     */
    @Override
    public abstract int read(byte[] bytes, int offset, int length) throws IOException;

    /**
     * Reads a single byte from the source stream and returns it (unsigned) as an integer. This implementation does not
     * permit a 0-read result from {@code read(byte[], int, int)}.
     *
     * @return the byte read
     * @throws IOException
     */
    @Override
    public int read() throws IOException {
        int result = read(this.oneByteArray, 0, 1);
        // Retries while the three-argument read returns 0. An implementation that keeps returning
        // 0 therefore makes this loop forever.
        while (0 == result) {
            result = read(this.oneByteArray, 0, 1);
        }
        // Masks to 0..255 so a byte of 0xFF returns 255 rather than -1. This keeps -1 reserved for
        // end of stream.
        return -1 == result ? -1 : this.oneByteArray[0] & 0xff;
    }

    /**
     * Reads up to {@code buffer.length} bytes from this stream into {@code buffer}.
     *
     * @param buffer the array in which to store the bytes read
     * @return the number of bytes read
     * @throws NullPointerException if {@code buffer} is {@code null}
     * @throws IOException if the stream is closed or cannot be read
     */
    @Override
    public int read(final byte[] buffer) throws IOException {
        // A null buffer throws NullPointerException here on buffer.length.
        return read(buffer, 0, buffer.length);
    }

}
