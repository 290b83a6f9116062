/*
 * Reader end of a FatPipe. read takes bytes from the circular array; when the array returns -1, it
 * pulls the writer's overflow file through the pipe and reads it. When the file is exhausted, read
 * goes back to the array. An IOException stored by the writer through setException is thrown only
 * once both sources are exhausted. The counters and flags feed getActivity and getBytesRead.
 */
package com.rendatra.codes.utilities.stream;

import java.io.IOException;
import java.io.InputStream;

public class FatPipeInputStream extends BaseInputStream  implements
PumpInputStreamInterface {

  private FatPipe            pipe;
  private CircularArray      circularArray;
  private InputStream        overflowInputStream        = null;
  private IOException        exception                  = null;

  private long               totalBytesRead             = 0;
  private boolean            isReading                  = false;
  private boolean            isClosed                   = false;

  // Constructors ***********************************************

  public FatPipeInputStream() {
    this(
        null);
  }

  /**
   * A null pipe leaves the array unset, so setPipe must be called before reading.
   */
  public FatPipeInputStream(
      FatPipe pipe) {
    this.pipe = pipe;
    if (null != pipe) {
      this.circularArray = pipe.getCircularArray();
    }
  }

  // Methods ****************************************************

  public IOException getException() {
    return exception;
  }

  public void setPipe(
      FatPipe pipe) {
    this.pipe = pipe;
    this.circularArray = this.pipe.getCircularArray();
  }

  /**
   * Adds buffered array bytes to the writer's pending overflow bytes, capping at
   * Integer.MAX_VALUE; a file already switched to this reader is not counted.
   */
  public int available()
      throws IOException {
    long available = 0;

    if (null != circularArray) {
      available += circularArray.getBytesFilled();
    }
    available += pipe.availableInOverflow();
    if (available > Integer.MAX_VALUE) {
      return Integer.MAX_VALUE;
    } else {
      return (int) available;
    }
  }

  public void close()
      throws IOException {
    pipe.closeRead();
    isClosed = true;
  }

  public int read(
      byte[] b,
      int off,
      int len)
      throws IOException {
    try {
      isReading = true;
      int bytesRead = -1;
      if (null == overflowInputStream) {
        // -1 from the array means no buffered data, so the overflow file is tried; if one is
        // handed over, read recurses to take bytes from it.
        if (-1 == (bytesRead = circularArray.read(
            b,
            off,
            len))) {
          overflowInputStream = pipe.switchReadToOverflow();
          if (null != overflowInputStream) {
            bytesRead = read(
                b,
                off,
                len);
          }
        } else {
          totalBytesRead += bytesRead;
        }
      } else {
        // A drained file is deleted and read recurses to the array, which the writer may have
        // refilled after the reset. The recursion ends when both sources give -1.
        if (-1 == (bytesRead = overflowInputStream.read(
            b,
            off,
            len))) {
          pipe.switchReadToBuffer();
          overflowInputStream = null;
          bytesRead = read(
              b,
              off,
              len);
        } else {
          totalBytesRead += bytesRead;
        }
      }
      isReading = false;

      // if we are at the end of both streams, then throw any saved exception.
      if (-1 == bytesRead) {
        throwIfException();
      }
      return bytesRead;
    } catch (IOException exception) {
      isReading = false;
      throw exception;
    }
  }

  protected String getActivity() {
    String activity = "idle";
    if (isReading) {
      if (null == overflowInputStream) {
        activity = "reading buffer";
      } else {
        activity = "reading overflow";
      }
    } else if (isClosed) {
      activity = "closed";
    }
    return activity;
  }

  protected long getBytesRead() {
    return totalBytesRead;
  }

  /**
   * Called by the writer's setException; the error is held until end of data.
   */
  protected void setException(
      IOException exception) {
    this.exception = exception;
  }

  private void throwIfException()
      throws IOException {
    if (null != exception) {
      throw exception;
    }
  }
}
