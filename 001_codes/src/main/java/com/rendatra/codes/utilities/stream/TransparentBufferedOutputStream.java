package com.rendatra.codes.utilities.stream;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * This class is a BufferedOutputStream sub class.
 * The only modification to the output stream
 * is that this stream provides access to the
 * decorated output stream.
 */
public class TransparentBufferedOutputStream extends BufferedOutputStream {

   public TransparentBufferedOutputStream(OutputStream decoratedStream) {
      super(decoratedStream);
   }

   public TransparentBufferedOutputStream(OutputStream decoratedStream, int buffSize) {
      super(decoratedStream, buffSize);
   }

   /**
    * Writing directly to the returned stream skips bytes still held in this buffer, so flush first
    * to keep the order.
    */
   public OutputStream getOutputStream() {
      return out;
   }


}
