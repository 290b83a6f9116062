package com.rendatra.codes.utilities.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>
 * The class is used to format output that is to be HTTP chunked. The output stream must be closed (or finished) in
 * order to write out the trailing zero chunk.
 * </p>
 *
 * <pre>
 * This is used to write data out to a stream with chunking in such a way that ChunkedInputStream
 * can recognize it.
 * </pre>
 *
 */
public class ChunkedOutputStream extends FilterOutputStream {

    private static final byte[] CRLF = { '\r', '\n' };

    private boolean isFinished = false;

    /**
     * Create a new ChunkedOutputStream.
     *
     */
    public ChunkedOutputStream(OutputStream os) {
        super(os);
    }

    /**
     * Close the stream.
     */
    @Override
    public void close() throws IOException {
        // if the stream is already finished, don't write the end of the stream.
        if (!isFinished) {
            // finish writes the terminating chunk only once, so calling close after finish just
            // closes.
            finish();
        }
        out.close();
    }

    /**
     * Close out this particular chunked stream by writing out the final chunk size zero.
     */
    public void finish() throws IOException {
        // Writes "0" CRLF CRLF: the zero-size last chunk plus an empty trailer. ChunkedInputStream
        // treats this as the end of the data.
        out.write(Integer.toHexString(0).getBytes());
        out.write(ChunkedOutputStream.CRLF);
        out.write(ChunkedOutputStream.CRLF);
        out.flush();
        isFinished = true;
    }

    /**
     * Write the given bytes to the stream.
     */
    @Override
    public void write(final byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    /**
     * Write the given bytes starting at the given offset to the stream.
     */
    @Override
    public void write(final byte[] b, final int offset, final int length) throws IOException {
        // Zero-length writes are dropped, because a zero-size chunk would mark the end of the
        // stream.
        if (length == 0) {
            return;
        }
        // Each write becomes one flushed chunk of hex size, CRLF, data, CRLF. For example, 300
        // bytes give "12c\r\n", the data, then "\r\n".
        out.write(Integer.toHexString(length).getBytes());
        out.write(ChunkedOutputStream.CRLF);
        out.write(b, offset, length);
        out.write(ChunkedOutputStream.CRLF);
        out.flush();
    }

    /**
     * Write the next chunk
     */
    @Override
    public void write(int b) throws IOException {
        // A single byte becomes its own 1-byte chunk, costing 6 bytes on the wire per byte
        // written.
        out.write(Integer.toHexString(1).getBytes());
        out.write(ChunkedOutputStream.CRLF);
        out.write(b);
        out.write(ChunkedOutputStream.CRLF);
        out.flush();
    }

}
