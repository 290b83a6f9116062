package com.rendatra.codes.utilities.stream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class is used for tracking how many bytes have been written to a stream. It is intented to be used at the end of
 * a stream chain.
 *
 * <pre>
 * This class keeps a count of how many bytes have been written to a stream.
 * </pre>
 *
 */
public class ByteCountingOutputStream extends OutputStream {
    private final OutputStream out;
    private long byteCount;

    /**
     * Create a new ByteCountingOutputStream.
     *
     * @param out
     *            The underlying output stream
     */
    public ByteCountingOutputStream(OutputStream out) {
        this.out = out;
        byteCount = 0;
    }

    /**
     * Get the number of bytes written.
     */
    public long getByteCount() {
        return byteCount;
    }

    /**
     * Write the given byte to the stream.
     */
    public void write(int b) throws IOException {
        out.write(b);
        // Counted only after the write returns, so a write that throws is not counted.
        byteCount++;
    }

    /**
     * Write the given bytes to the stream.
     */
    public void write(final byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    /**
     * Write the given length of bytes from the given array starting at the given offset to the stream.
     */
    public void write(final byte[] b, final int offset, final int chunkSize) throws IOException {
        out.write(b, offset, chunkSize);
        // Adds the requested chunkSize, relying on the underlying write to take all of it or
        // throw.
        byteCount += chunkSize;
    }

    /**
     * Flush the underlying stream.
     */
    public void flush() throws IOException {
        out.flush();
    }

    /**
     * Close the underlying stream.
     */
    public void close() throws IOException {
        // The count stays readable after close.
        out.close();
    }

}
