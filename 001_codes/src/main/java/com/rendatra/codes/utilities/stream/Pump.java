/*
 * Runs a transfer in its own thread and exposes the result as the read side of a FatPipe. The
 * worker passes inputStream to the subclass run, which writes through a buffered stream into the
 * pipe while the caller reads this object. A failure in the worker is stored and rethrown to the
 * reader once it reaches end of stream, so an error is not mistaken for a normal end. cleanup
 * closes both streams when the transfer finishes or the reader closes.
 */
package com.rendatra.codes.utilities.stream;

import com.rendatra.codes.exception.BaseException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Summary description for Pump
 *<p>
 * Details: Transfers are run in a worker thread.  
 * The higher level stream class is returned for reading.
 */
public abstract class Pump extends FatPipeInputStream implements Runnable, PumpInputStreamInterface {
    private boolean isRunning = false;
    private IOException prematureEndOfStream = null;
    private Thread thread = null;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;

    /**
     * Creates a new instance of Pump
     */
    public Pump(InputStream in) throws IOException {
        // Starts the worker inside the constructor, before any subclass fields are assigned.
        // Subclasses whose run needs their own fields use the protected constructor and call start
        // afterwards, as ReplaceAttributesPump does.
        this();

        inputStream = in;

        this.start();
    }

    protected Pump() throws IOException {
        FatPipe pipe = new FatPipe(32768, this.getClass().getName());
        // Registers this pump as the pipe's input side, so reads on this object draw on the bytes
        // the worker writes into outputStream.
        pipe.setInputStream(this);
        outputStream = new BufferedOutputStream(pipe.getOutputStream(), 1024);
    }

    public IOException getException() {
        return getPrematureEndOfStream();
    }

    /**
     * Changes the stream that the pump uses to read from.
     */
    public void setInputStream(InputStream in) {
        inputStream = in;
    }

    public Thread getThread() {
        return thread;
    }

    /**
     * Runs the transfer in the worker thread and records any failure.
     */
    public final void run() {
        try {
            // The subclass gets a stream that ignores close, so outputStream stays open until
            // cleanup flushes and closes it.
            run(inputStream, new NoCloseOutputStream(outputStream));
        } catch (IOException exception) {
            this.setPrematureEndOfStream(exception);
        } catch (Throwable throwable) {
            // Non-I/O failures are wrapped so the reader still receives an IOException.
            this.setPrematureEndOfStream(new StreamException(throwable));
        }

        // The exception is stored before cleanup closes the streams, so a reader reaching end of
        // stream already sees it.
        this.cleanup();
    }

    public abstract void run(InputStream in, OutputStream out) throws IOException;

    public int available() throws IOException {
        int value = super.available();
        if (null != getPrematureEndOfStream()) {
            // Unlike read, this throws whenever a failure is recorded, even if bytes are still
            // buffered.
            throw getPrematureEndOfStream();
        }

        return value;
    }

    public void close() throws IOException {
        // stop only clears the running flag; it does not interrupt the worker thread.
        this.stop();
        cleanup();
        super.close();
    }

    public int read() throws IOException {
        int i = super.read();
        // Only end of stream checks for a failure, so bytes already in the pipe are still
        // delivered first.
        if (-1 == i) {
            if (null != getPrematureEndOfStream()) {
                throw getPrematureEndOfStream();
            }
        }
        return i;
    }

    public int read(byte[] buffer) throws IOException {
        int i = super.read(buffer);

        if (-1 == i) {
            if (null != getPrematureEndOfStream()) {
                throw getPrematureEndOfStream();
            }
        }

        return i;
    }

    public int read(byte[] buffer, int offset, int len) throws IOException {
        int i = super.read(buffer, offset, len);

        if (-1 == i) {
            if (null != getPrematureEndOfStream()) {
                throw getPrematureEndOfStream();
            }
        }

        return i;
    }

    public void reset() throws IOException {
        super.reset();
        if (null != getPrematureEndOfStream()) {
            throw getPrematureEndOfStream();
        }
    }

    public long skip(long n) throws IOException {
        long l = super.skip(n);
        if (null != getPrematureEndOfStream()) {
            throw getPrematureEndOfStream();
        }

        return l;
    }

    protected void setPrematureEndOfStream(IOException exception) {
        prematureEndOfStream = exception;
    }

    protected IOException getPrematureEndOfStream() {
        return prematureEndOfStream;
    }

    protected void setRunning(boolean isRunningValue) {
        isRunning = isRunningValue;
    }

    protected boolean isRunning() {
        return isRunning;
    }

    protected void cleanup() {
        try {
            if (null != inputStream) {
                inputStream.close();
            }
        } catch (Exception exception) {
            BaseException.ignore(exception);
        }

        try {
            outputStream.close();
        } catch (Exception exception) {
            BaseException.ignore(exception);
        }
    }

    protected final void start() throws IOException {
        thread = new Thread(this);
        setRunning(true);

        thread.start();
    }

    protected void stop() {
        setRunning(false);
    }
}
