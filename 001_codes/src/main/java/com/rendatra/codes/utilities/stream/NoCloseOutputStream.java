package com.rendatra.codes.utilities.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Summary description for NoCloseOutputStream
 *<p>
 * Details: Passes writes through to the wrapped stream but never closes it.
 */
public class NoCloseOutputStream extends FilterOutputStream {

    /**
     * Creates a new instance of NoCloseOutputStream
     */
    public NoCloseOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * This class does NOT close the underlying stream
     */
    public void close() {
        //Do nothing
    }

    /**
     * Passes the whole array through in one call; FilterOutputStream would otherwise write it byte
     * by byte.
     */
    public void write(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
    }

    /**
     * Same reason: the array goes to the wrapped stream in one call.
     */
    public void write(byte[] buffer) throws IOException {
        out.write(buffer);
    }

    public void write(byte bite) throws IOException {
        out.write(bite);
    }
}
