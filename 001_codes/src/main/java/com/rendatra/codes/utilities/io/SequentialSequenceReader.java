package com.rendatra.codes.utilities.io;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A Reader that can read the characters of several Readers. Unlike
 * {@link java.io.SequenceInputStream} the number of Readers passed to this
 * Reader does not have to be known before hand.
 *  
 */
public class SequentialSequenceReader extends Reader {
  /** The Iterator of all readers. */
  private final Iterator readers;
  /** The current Reader being processed. */
  private Reader current = null;

  /**
   * Builds a new SequentialSequenceReader.
   * @param readers The List of Readers. Cannot be null. Cannot contain null
   * elements.
   * @throws IllegalArgumentException If the List contains any null element or
   * any object that isn't a Reader.
   */
  public SequentialSequenceReader(final List readers) {
    // A null list fails in checkTypes with a NullPointerException. An empty list leaves current
    // null, so read returns -1 at once.
    super();

    //First check if no null or non Reader id in the list
    checkTypes(readers);
    
    //Create a copy to be safe about external modification of the List.
    this.readers = new ArrayList(readers).iterator();
    
    // current is still null here, so nextReader closes nothing and only takes the first reader.
    try {
      nextReader();
    } catch (final IOException e) {
      //Should not happen because no I/O was done yet
      //Let throw an Error to mean it.
      throw new Error("IOException that should not happen.");
    }
  }
  
  /**
   * Builds a new SequentialSequenceReader.
   * @param first First reader to read from.
   * @param second Second reader to read from.
   */
  public SequentialSequenceReader(final Reader first, final Reader second) {
    super();
    if (first == null || second == null) {
      throw new IllegalArgumentException("Reader cannot be null.");
    }
    final List list = new ArrayList(2);
    list.add(first);
    list.add(second);
    readers = list.iterator();
    
    try {
      nextReader();
    } catch (final IOException e) {
      //Should not happen because no I/O was done yet
      //Let throw an Error to mean it.
      throw new Error("IOException that should not happen.");
    }
  }
  
  /**
   * Closes and waste all remaining readers. After this SequentialSequenceReader
   * will be in a useless state any subsequent methods called on it, but except
   * for the <code>close()</code> method, will be ignored.
   * @throws IOException If an I/O error occurs attempting to close a reader.
   */
  public void close() throws IOException {
    // Each pass closes current and takes the next reader, so every remaining reader gets closed. A
    // second call does nothing because the iterator is already exhausted.
    while (true) {
      nextReader();
      if (current == null) {
        break;
      }
    }
  }
  
  /**
   * {@inheritDoc}
   */
  protected void finalize() throws Throwable {
    close();
    super.finalize();
  }

  /**
   * {@inheritDoc}
   */
  public int read(final char[] cbuf, final int off, final int len) throws IOException {
    // After the last reader or after close, every read reports end of stream.
    if (current == null) {
      return -1;
    }
    
    int num = current.read(cbuf, off, len);
    
    // When the current reader ends, it is closed and the read is retried on the next one. Each
    // empty reader in a row adds one level of recursion.
    if (num < 0) {
      nextReader();
      num = read(cbuf, off, len);
    }

    return num;
  }
  
  /**
   * Loop <code>readers</code> and checks that not <code>null</code> element is
   * present and every Reader is of the right type.
   * @param list The list to be checked.
   */
  private void checkTypes(final List list) {
    Iterator it = list.iterator();
    
    while (it.hasNext()) {
      final Reader r;
      try {
        // A ClassCastException here is rethrown as IllegalArgumentException.
        r = (Reader)it.next();
      } catch (final ClassCastException e) {
        throw new IllegalArgumentException("list contains an object that "
            + "ins't a Reader.");
      }
      if (r == null) {
        throw new IllegalArgumentException("Reader cannot be null.");
      }
    }
  }

  /**
   * Prepares the next Reader to be used, closing the last Reader, if there is
   * one.
   * @throws IOException If an I/O error occurs attempting to close a reader.
   */
  private void nextReader() throws IOException {
    // Each reader is closed as soon as it ends, before the next one is taken.
    if (current != null) {
      current.close();
    }
    if (readers.hasNext()) {
      current = (Reader)readers.next();
    } else {
      current = null;
    }
  }
}
