package com.rendatra.codes.utilities.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A sub class of OutputStream that allows user to write an InputStream
 * directly to the underlying OutputStream.
 */
public class StreamWriter extends FilterOutputStream{
   /**
    * Chunk size used only by write(InputStream). It must be positive: a zero-length buffer makes
    * read return 0 forever, and a negative one throws.
    */
   private int size;

   /**
    * A constructor that creates a StreamWriter with an arbitrary
    * write buffer of 1024.
    * @param out The OutputStream to write to.
    */
   public StreamWriter(OutputStream out) {
      super(out);
      size=1024;
   }

   /**
    * Constructor with a buffer size.
    * @param out The OutputStream to write to.
    * @param size The buffer size to use.
    */
   public StreamWriter(OutputStream out, int size) {
      super(out);
      this.size=size;
   }

   /**
    * Write the buffer of bytes to the underlying stream.
    * @param buffer The buffer of bytes.
    */
   public void write(byte[] buffer) throws IOException {
      // Passes the whole array to the underlying stream at once rather than byte by byte as
      // FilterOutputStream would.
      out.write(buffer, 0, buffer.length);
   }

   /**
    * Write a buffer of of bytes to the underlying stream.
    * @param buffer The buffer of bytes.
    * @param offset The starting position in the buffer to read.
    * @param len The length of bytes to read from the buffer.
    */
   public void write(byte[] buffer, int offset, int len) throws IOException {
      out.write(buffer, offset, len);
   }

   /**
    * Write a single byte to the underlying stream.
    * @param b The byte to write.
    */
   public void write(int b) throws IOException {
      out.write(b);
   }

   /**
    * Write the contents of the input stream to the underlying output stream.
    * @param in The input stream to read.
    */
   public void write(InputStream in) throws IOException {
      // A null stream writes nothing. The input stream is never closed here.
      if(null != in) {
        int sRead=0;
        byte[] buffer = new byte[size];
        while((sRead= in.read(buffer)) != -1 ) {
            out.write(buffer,0,sRead);
            // Flushing after each chunk lets the data reach the destination while copying
            // continues.
            out.flush();
        }
      }
   }
}
