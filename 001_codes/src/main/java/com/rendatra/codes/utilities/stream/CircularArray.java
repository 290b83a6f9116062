/*
 * Fixed-capacity byte ring that lets one thread write while another blocks reading. write appends
 * at tail and readNoWait copies from head, each wrapping to index 0. bytesFilled tracks occupancy,
 * since head equal to tail can mean either empty or full. read waits on this object's monitor
 * while nothing is buffered and is woken by write, closeWrite, closeRead or reset. Once writing is
 * closed and the buffer is drained, reads return -1.
 */
package com.rendatra.codes.utilities.stream;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * A fixed-size circular byte buffer shared between a writing thread and reading threads. A read blocks until data has
 * been written or writing has been closed.
 */
public final class CircularArray {
    private byte[] array;
    /**
     * tail is the next write index and head the next read index; either may equal size after a
     * copy ends exactly at the array end, and the next copy then starts at 0.
     */
    private int tail;
    private int head;
    private int bytesFilled;
    private int size;
    private boolean isWriteClosed;
    private boolean isReadClosed;
    private String name;

    public CircularArray(final int size) {
        this(size, "unnamed");
    }

    public CircularArray(final int size, final String name) {
        this.array = new byte[size];
        this.tail = this.head = this.bytesFilled = 0;
        this.isWriteClosed = this.isReadClosed = false;
        this.size = size;
        this.name = name;
    }

    public synchronized int getBytesFilled() {
        return this.bytesFilled;
    }

    public synchronized boolean isReadClosed() {
        return this.isReadClosed;
    }

    public synchronized boolean isWriteClosed() {
        return this.isWriteClosed;
    }

    /**
     * write throws rather than waiting when a request exceeds this free space.
     */
    public synchronized int capacity() {
        return this.size - this.bytesFilled;
    }

    /**
     * index counts from head; with size 8, head 6 and index 3, adjIndex 9 becomes 1.
     */
    public char charAt(final int index) {
        if (index >= this.bytesFilled) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        } else {
            int adjIndex = this.head + index;
            if (adjIndex >= this.size) {
                adjIndex -= this.size;
            }
            return (char) this.array[adjIndex];
        }
    }

    public synchronized void closeRead() {
        this.isReadClosed = true;
        this.notifyAll();
    }

    public synchronized void closeWrite() {
        this.isWriteClosed = true;
        this.notifyAll();
    }

    public int read(final byte[] dest) throws IOException {
        return this.read(dest, 0, dest.length);
    }

    /**
     * A result of 0 means nothing is buffered, so the thread waits and then retries recursively.
     * An interrupt restores the thread's interrupt flag and ends the read with
     * InterruptedIOException.
     */
    public synchronized int read(final byte[] dest, final int destOffset, final int length) throws IOException {
        int result = this.readNoWait(dest, destOffset, length);
        if (0 == result) {
            try {
                this.wait();
                return this.read(dest, destOffset, length);
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("interrupted while waiting for data in " + this.name);
            }
        }
        return result;
    }

    /**
     * Clears positions and flags but leaves the old bytes in the array.
     */
    public synchronized void reset() {
        this.tail = this.head = this.bytesFilled = 0;
        this.isWriteClosed = this.isReadClosed = false;
        this.notify();
    }

    /**
     * Copies in read order: with size 8, head 6, tail 2 and 4 filled, bytes 6 and 7 come before
     * bytes 0 and 1.
     */
    public String toString() {
        byte[] bytes = new byte[this.bytesFilled];
        if (0 != this.bytesFilled) {
            if (this.head < tail) {
                System.arraycopy(this.array, this.head, bytes, 0, this.bytesFilled);
            } else {
                System.arraycopy(this.array, this.head, bytes, 0, this.size - this.head);
                System.arraycopy(this.array, 0, bytes, this.size - this.head, this.tail);
            }
        }
        return new String(bytes);
    }

    public void write(final byte[] src) throws IOException {
        this.write(src, 0, src.length);
    }

    /**
     * Checks run in order: read-closed, then write-closed, then capacity. With size 8, tail 6 and
     * length 5, roAfterTail is 2, so 2 bytes go to 6–7 and 3 bytes to 0–2, and tail becomes 3.
     */
    public synchronized void write(final byte[] src, final int srcOffset, final int length) throws IOException {
        if (this.isReadClosed) {
            throw new IOException("closed for reading");
        }
        if (this.isWriteClosed) {
            throw new RuntimeException("write to closed array is forbidden");
        }
        if (length > this.capacity()) {
            throw new ArrayIndexOutOfBoundsException("insufficient capacity");
        }
        int roAfterTail = this.size - this.tail;
        if (length > roAfterTail) {
            System.arraycopy(src, srcOffset, this.array, this.tail, roAfterTail);
            System.arraycopy(src, srcOffset + roAfterTail, this.array, 0, length - roAfterTail);
            this.tail = length - roAfterTail;
        } else {
            System.arraycopy(src, srcOffset, this.array, this.tail, length);
            this.tail += length;
        }
        this.bytesFilled += length;
        this.notify();
    }

    /**
     * Returns the backing array itself, whose contents are rotated by head.
     */
    protected byte[] getBytes() {
        return this.array;
    }

    /**
     * The length is clamped to bytesFilled. With size 8, head 7, 3 filled and length 10, lengthMod
     * is 3 and roAfterHead is 1, so 1 byte comes from index 7 and 2 bytes from index 0, and head
     * becomes 2.
     */
    protected synchronized int readNoWait(final byte[] dest, final int destOffset, final int length)
        throws IOException {
        int lengthMod = length;
        if (this.isReadClosed) {
            throw new IOException("closed for reading");
        }
        int result = 0;
        if (lengthMod > this.bytesFilled) {
            lengthMod = this.bytesFilled;
        }
        int roAfterHead = this.size - this.head;
        if (lengthMod > roAfterHead) {
            System.arraycopy(this.array, this.head, dest, destOffset, roAfterHead);
            System.arraycopy(this.array, 0, dest, destOffset + roAfterHead, lengthMod - roAfterHead);
            this.head = lengthMod - roAfterHead;
        } else {
            System.arraycopy(this.array, this.head, dest, destOffset, lengthMod);
            this.head += lengthMod;
        }
        this.bytesFilled -= lengthMod;
        result = lengthMod;
        // -1 is returned only when nothing was copied, so buffered bytes are drained before end of
        // stream is reported.
        if (0 == result && this.isWriteClosed) {
            result = -1;
        }
        return result;
    }
}
