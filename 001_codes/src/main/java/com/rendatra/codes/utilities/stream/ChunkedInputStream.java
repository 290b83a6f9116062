package com.rendatra.codes.utilities.stream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * <p>
 * This decodes the data stream from chunked to unchunked.
 * </p>
 *
 *
 * <pre>
 * This streams chunk data through its
 * super's input stream into sets of chunks. For documentation on use, see super.
 * </pre>
 *
 */
public class ChunkedInputStream extends BaseInputStream {

    /*
     * The number of available bytes in the current chunk that have not been read.
     */
    private int availableBytesInChunk = 0;

    /*
     * A buffer to hold the line that you are reading from a chunk
     */
    private char[] lineBuffer;

    /**
     * The constructor requires an input stream for which the data is encoded by the chunking algorithm.
     *
     * @param in
     *            The connected input stream
     */
    public ChunkedInputStream(final InputStream in) throws IOException {
        super(in);
    }

    /**
     * Return the number of available bytes on this stream.
     */
    @Override
    public int available() throws IOException {
        // Reports only the unread bytes of the current chunk, which is 0 between chunks. It never
        // queries the underlying stream.
        return availableBytesInChunk;
    }

    /**
     * Close the underlying stream.
     */
    @Override
    public void close() throws IOException {
        this.in.close();
    }

    /**
     * Get the next set of chunks from the underlying stream.
     */
    public int read(final byte[] buf, final int offset, final int length) throws IOException {

        // If all the proceding chunk has been read, read in the next chunk.
        if (0 == availableBytesInChunk) {
            // The next chunk is fetched on the first read after the previous one drains. The
            // zero-size last chunk sets this to -1, which is never reset, so every later read
            // returns -1.
            availableBytesInChunk = readNextChunk();
        }

        // If there is no more chunks available, return -1.
        if (-1 == availableBytesInChunk) {
            return -1;
        } else {
            // Never reads past the current chunk, so one call returns at most one chunk's bytes.
            // For example, a chunk of size 1a with length 100 yields at most 26.
            final int lengthToRead = Math.min(length, availableBytesInChunk);
            final int bytesRead = this.in.read(buf, offset, lengthToRead);
            // Hitting the end of the underlying stream inside a chunk means the body was cut
            // short. This is reported as EOFException, not -1.
            if (bytesRead < 0) {
                throw new EOFException("expected " + availableBytesInChunk + " more bytes in chunk");
            }
            availableBytesInChunk -= bytesRead;
            if (0 == availableBytesInChunk) {
                // Consumes the CRLF after the chunk data so the next readChunkSize starts at the
                // size line.
                readCRLF();
            }
            return bytesRead;
        }
    }

    /**
     * Check for a Carriage Return + Line Feed sequence of bytes
     *
     */
    private void readCRLF() throws IOException {
        if (in.read() != '\r') {
            throw new IOException("missing CRLF");
        } else if (in.read() != '\n') {
            throw new IOException("missing CRLF");
        }
    }


    /**
     * Read the size of the next chunk. This is the size in hexidecimal and is followed by a crlf.
     *
     * @return The size of the next chunk to be read
     * @throws IOException
     */
    private int readChunkSize() throws IOException {
        int chunkSize = -1;
        try {
            final String tmpString = readLine();
            if (tmpString == null) {
                throw new EOFException("expected a chunk size");
            }

            int i;
            // For example, "1a;name=x" parses as 26. A line with no leading hex digit leaves an
            // empty substring, and parseInt rejects it as a bad chunk size.
            for (i = 0; i < tmpString.length() && Character.digit(tmpString.charAt(i), 16) != -1; i++) {
                // only the leading hex digits count; a chunk extension may follow
            }

            // Sizes above 7fffffff overflow int and also fail in parseInt.
            chunkSize = Integer.parseInt(tmpString.substring(0, i), 16);

        } catch (NumberFormatException nfe) {
            throw new IOException("bad chunk size format: " + chunkSize);
        }
        return chunkSize;
    }

    /**
     * Read a line of data from the underlying stream.
     *
     * @return The characters up to, not including, the line terminator, or null at the end of the stream
     * @throws IOException
     *             if an I/O error occurs.
     */
    private String readLine() throws IOException {
        InputStream source = this.in;
        if (lineBuffer == null) {
            // The buffer is kept between calls to avoid reallocating it for every size line.
            lineBuffer = new char[128];
        }
        int remainingBufferRoom = lineBuffer.length;
        int totalBytesRead = 0;
        int c = -1;
        boolean done = false;
        // A line ends at LF, CRLF, a lone CR, or the end of the stream.
        while (!done) {
            switch (c = source.read()) {
            case -1:
            case '\n':
                done = true;
                break;
            case '\r':
                // After a lone CR, the byte read ahead is pushed back so it begins the next read.
                int nextChar = source.read();
                if (nextChar != '\n' && nextChar != -1) {
                    if (!(source instanceof PushbackInputStream)) {
                        source = new PushbackInputStream(source);
                        // keep the wrapper, or the unread byte is lost
                        this.in = source;
                    }
                    ((PushbackInputStream) source).unread(nextChar);
                }
                done = true;
                break;
            default:
                // Ensure space for the character
                remainingBufferRoom--;
                if (remainingBufferRoom < 0) {
                    final char[] tmpbuf = new char[totalBytesRead + 128];
                    remainingBufferRoom = lineBuffer.length - totalBytesRead - 1;
                    System.arraycopy(lineBuffer, 0, tmpbuf, 0, totalBytesRead);
                    lineBuffer = tmpbuf;
                }
                lineBuffer[totalBytesRead++] = (char) c;
            }
        }

        // Returns null only when the stream ends before any character is read. An empty line
        // returns "".
        if ((c == -1) && (totalBytesRead == 0)) {
            return null;
        }

        return String.copyValueOf(lineBuffer, 0, totalBytesRead);
    }

    private int readNextChunk() throws IOException {
        final int chunkSize = readChunkSize();
        if (chunkSize == 0) {
            // Empty chunk represents the end of the stream.
            return -1;
        } else {
            return chunkSize;
        }
    }

}
