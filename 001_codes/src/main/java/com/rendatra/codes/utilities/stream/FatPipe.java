/*
 * Joins a writer and a reader through an in-memory CircularArray that spills into a temporary file
 * when a write does not fit. The FatPipeOutputStream fills the array and, once a write overflows
 * it, writes the rest to the file. The FatPipeInputStream drains the array, then calls
 * switchReadToOverflow to take the file from the writer and read it. It then calls
 * switchReadToBuffer to delete the file and go back to the array. The pipe guards the reader's
 * file stream with its own lock, while the writer guards its file with the output stream's lock.
 * compareTo orders pipes by the writer's first write time.
 */
package com.rendatra.codes.utilities.stream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FatPipe implements
Comparable {

  /**
   * Shared by both streams; it is created before the output stream because that stream's
   * constructor fetches it.
   */
  private CircularArray circularArray;
  private InputStream overflowInputStream;
  private FatPipeInputStream inputStream;
  private FatPipeOutputStream outputStream;

  /**
   * Taken from a fresh exception at construction, so it records the call path that created the
   * pipe; setStackTrace can replace it.
   */
  private String           stackTrace;
  private final String     name;

  private File             overflowFile;

  private int              bufferSize;

  private static final int DEFAULT_BUFFER_SIZE = 8192;

  // Constructors ***********************************************

  public FatPipe(
      String name) {
    this(
        DEFAULT_BUFFER_SIZE,
        name);
  }

  public FatPipe(
      int bufferSize,
      String name) {
    this.bufferSize = bufferSize;
    this.circularArray = new CircularArray(
        bufferSize);
    this.name = name;
    outputStream = new FatPipeOutputStream(
        this);
    stackTrace = new StreamException(
        "stack trace").printStackTraceToString();
    // The pipe is passed to PipeViewer only after every field is set.
    PipeViewer.add(this);
  }

  // Methods ****************************************************

  public CircularArray getCircularArray() {
    return circularArray;
  }

  /**
   * Only one reader may be attached; a second call throws RuntimeException, including after
   * getInputStream has already created a default reader.
   */
  public void setInputStream(
      FatPipeInputStream inputStream) {
    if (null != this.inputStream) {
      throw new RuntimeException(
          "InputStream is already set");
    }
    this.inputStream = inputStream;
    inputStream.setPipe(this);
  }

  /**
   * Creates the reader lazily, so every call, including the ones in close, returns a non-null
   * reader.
   */
  public FatPipeInputStream getInputStream() {
    if (null == inputStream) {
      inputStream = new FatPipeInputStream(
          this);
    }
    return inputStream;
  }

  public String getName() {
    return name;
  }

  public FatPipeOutputStream getOutputStream() {
    return outputStream;
  }

  public void setStackTrace(
      String stackTrace) {
    this.stackTrace = stackTrace;
  }

  /****************************************************************
   * 
   * <p>
   * Returns the current number of bytes in the overflow file. If there is no overflow file, then 0 is
   * returned.
   * </p>
   * 
   ****************************************************************/
  public long availableInOverflow() {
    long length = 0;
    // Only a file the writer still holds is counted; after switchReadToOverflow has taken it, its
    // bytes are no longer included here.
    File overflowFile = outputStream.getOverflowFile();
    if (null != overflowFile) {
      length = overflowFile.length();
    }

    return length;
  }

  public void close()
      throws IOException {
    if (null != getInputStream()) {
      getInputStream().close();
    }
    if (null != getOutputStream()) {
      getOutputStream().close();
    }
  }

  /**
   * Called from the reader's close. It closes the array's read end, then closes and deletes a file
   * being read, then deletes any file the writer still holds; an undeletable file raises
   * IOException.
   */
  public void closeRead()
      throws IOException {
    circularArray.closeRead();
    synchronized (FatPipe.this) {
      if (null != overflowInputStream) {
        overflowInputStream.close();
        overflowInputStream = null;
        if (!overflowFile.delete()) {
          throw new IOException(
              overflowFile.getPath() + " could not be deleted because it is in use");
        }
        overflowFile = null;
      }
    }

    File file = outputStream.releaseOverflowFile();
    if (null != file) {
      if (!file.delete()) {
        throw new IOException(
            file.getPath() + " could not be deleted because it is in use");
      }
    }
  }

  /**
   * A writer that has never written keeps Long.MAX_VALUE as its start time, so its pipe sorts
   * after every started one.
   */
  public int compareTo(
      Object obj) {
    FatPipe otherPipe = (FatPipe) obj;
    return new Long(
        outputStream.getStartTime()).compareTo(new Long(
        otherPipe.getOutputStream().getStartTime()));
  }

  /**
   * Called once the overflow file is read to its end; closing and deleting it sends the reader
   * back to the array.
   */
  public synchronized void switchReadToBuffer()
      throws IOException {
    if (null != overflowInputStream) {
      overflowInputStream.close();
      overflowInputStream = null;
      if (!overflowFile.delete()) {
        throw new IOException(
            overflowFile.getPath() + " could not be deleted because it is in use");
      }
    }
  }

  /**
   * Takes the writer's file outside this pipe's lock, then opens it for reading under the lock;
   * returns null when there is no overflow, which the reader treats as end of data.
   */
  public InputStream switchReadToOverflow()
      throws IOException {
    File file = outputStream.releaseOverflowFile();

    synchronized (this) {
      overflowInputStream = null;
      overflowFile = file;
      if (null != overflowFile) {
        overflowInputStream = new BufferedInputStream(
            new FileInputStream(
                overflowFile),
            1024);
      }
    }
    return overflowInputStream;
  }

  protected String getStackTrace() {
    return stackTrace;
  }

}
