/*
 * Writer end of a FatPipe. Each write goes to the circular array while the whole write fits. The
 * first write that does not fit fills the array and opens a temporary file for the remainder. It
 * also closes the array's write end, and later writes go to that file. When the reader takes the
 * file through releaseOverflowFile, the array is reset and writes go to it again. The overflow
 * stream and file are guarded by this object's lock.
 */
package com.rendatra.codes.utilities.stream;

import com.rendatra.codes.exception.BaseException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FatPipeOutputStream extends OutputStream {

  /**
   * Long.MAX_VALUE marks a stream that has not written yet; the first write replaces it with the
   * current time.
   */
  private long               startTime           = Long.MAX_VALUE;
  private long               totalBytesWritten   = 0;
  private boolean            isWriting           = false;
  private boolean            isClosed            = false;

  private final FatPipe      pipe;

  private OutputStream       overflowOutputStream;
  private File               overflowFile;
  private final CircularArray circularArray;
  /**
   * Holds the single byte passed to write(int).
   */
  private byte[]             oneByteArray;

  // Constructors ***********************************************

  public FatPipeOutputStream(
      FatPipe pipe) {
    this.pipe = pipe;
    oneByteArray = new byte[1];
    circularArray = pipe.getCircularArray();
  }

  // Methods ****************************************************

  public void setException(
      IOException exception) {
    pipe.getInputStream().setException(
        exception);
    try {
      this.close();
    } catch (IOException e) {
      BaseException.ignore(e);
    }
  }

  /**
   * Closes any overflow file stream under the lock, then closes the array's write end so the
   * reader's array reads can finish.
   */
  public void close()
      throws IOException {
    synchronized (this) {
      if (null != overflowOutputStream) {
        overflowOutputStream.close();
        overflowOutputStream = null;
      }
    }

    /*
     * Close the write end of the circular array.
     */
    circularArray.closeWrite();

    isClosed = true;
  }

  public void write(
      byte[] b,
      int off,
      int len)
      throws IOException {
    isWriting = true;
    try {
      boolean writeOverflow = false;
      int capacityBefore = 0;

      if (Long.MAX_VALUE == startTime) {
        startTime = System.currentTimeMillis();
      }

      // Once an overflow stream exists, new data must follow the earlier bytes into the file to
      // keep their order.
      synchronized (this) {
        if (null != overflowOutputStream) {
          writeOverflow = true;
          overflowOutputStream.write(
              b,
              off,
              len);
        }
      }
      if (!writeOverflow) {
        capacityBefore = circularArray.capacity();
        // Example: if capacity() gives 8192 and len is 10000, 8192 bytes go to the array and the
        // other 1808 go to a new temp file.
        if (len <= capacityBefore) {
          circularArray.write(
              b,
              off,
              len);
        } else {
          // fill the buffer, then spill the rest into a temporary overflow file
          circularArray.write(
              b,
              off,
              capacityBefore);
          synchronized (this) {
            overflowFile = File.createTempFile(
                pipe.getName(),
                ".pipe");
            overflowFile.deleteOnExit();
            overflowOutputStream = new BufferedOutputStream(
                new FileOutputStream(
                    overflowFile),
                1024);
            overflowOutputStream.write(
                b,
                off + capacityBefore,
                len - capacityBefore);
          }
          // From here on, the writing thread runs at minimum priority.
          Thread.currentThread().setPriority(
              Thread.MIN_PRIORITY);
          // Closing the write end lets the reader drain the array, get -1 and switch to the file.
          circularArray.closeWrite();
        }
      }
      totalBytesWritten += len;
      isWriting = false;
    } catch (IOException exception) {
      isWriting = false;
      // Wraps the error with the pipe name; totalBytesWritten is not updated when a write fails.
      throw new StreamException(
          exception.getMessage() + " in " + pipe.getName(),
          exception);
    }
  }

  public void write(
      int b)
      throws IOException {
    oneByteArray[0] = (byte) b;
    write(
        oneByteArray,
        0,
        1);
  }

  public void write(
      byte[] b)
      throws IOException {
    write(
        b,
        0,
        b.length);
  }

  protected String getActivity() {
    String activity = "idle";
    if (isWriting) {
      if (null == overflowOutputStream) {
        activity = "writing buffer";
      } else {
        activity = "writing overflow";
      }
    } else if (isClosed) {
      activity = "closed";
    }
    return activity;
  }

  protected long getBytesWritten() {
    return totalBytesWritten;
  }

  protected synchronized File getOverflowFile() {
    return overflowFile;
  }

  protected long getStartTime() {
    return startTime;
  }

  /**
   * Pushes buffered overflow bytes out to the file.
   */
  protected synchronized void flushOverflow()
      throws IOException {
    if (null != overflowOutputStream) {
      overflowOutputStream.flush();
    }
  }

  /**
   * Called through the reader's switch. It closes the file stream and resets the array unless
   * reading is closed. It then gives up the file, so the next write goes back to the array.
   */
  protected synchronized File releaseOverflowFile()
      throws IOException {
    if (null != overflowOutputStream) {
      // a failed close leaves the file incomplete: the reader must see the error
      overflowOutputStream.close();
      overflowOutputStream = null;
      if (!circularArray.isReadClosed()) {
        circularArray.reset();
      }
    }
    File file = overflowFile;
    overflowFile = null;
    return file;
  }
}
