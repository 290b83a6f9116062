package com.rendatra.codes.utilities.stream;

import com.rendatra.codes.exception.BaseException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * This class is a utility class that helps convert
 * from various stream types to strings.
 */
public final class StreamHelper {
   private StreamHelper() {
   }

   /**
    * This method is used to compare two input streams to see
    * if they are equal.  The append paramater is used to
    * append the byte contents of the input stream for easier
    * debugging.
    * @param stream1 The first input stream to compare.
    * @param stream2 The second input stream to compare.
    * @param append The buffer that will be appended with
    * input stream byte contents.
    * @return Boolean reflecting the equality of input streams.
    * @throws IOExcpetion If there is a read failure.
    */
   public static synchronized boolean compare(InputStream stream1, InputStream stream2,
      StringBuffer append) throws IOException {
      // These buffers keep a window of roughly the last 50 characters of each stream, shown when
      // the streams differ.
      StringBuffer sbuf1 = new StringBuffer(50);
      StringBuffer sbuf2 = new StringBuffer(50);
      int size = sbuf1.capacity();
      InputStream buf1 = new BufferedInputStream(stream1,20 * 1024);
      InputStream buf2 = new BufferedInputStream(stream2,20 * 1024); 

      int i1 = buf1.read();
      int i2 = buf2.read();
      boolean pass;
      int count=0;
      sbuf1.append ((char)i1 );
      sbuf2.append ((char)i2 );

      while (i1 != -1 && i1 == i2) {
          i1 = buf1.read();
          i2 = buf2.read();
          sbuf1.append ((char)i1 );
          sbuf2.append ((char)i2 );
          count++;

          // Once more than 50 characters are held, the oldest one is dropped to keep the window
          // size.
          if (count > size) {
               count--;
               sbuf1.delete(0, 1);
               sbuf2.delete(0, 1);
           }
       }
       pass = false;
       if (i1 == -1 && i2 == -1) {
           pass = true;
       } else if(count<size) {
           byte[] bytes = new byte[size - count];
           i1 = buf1.read(bytes);

           if (i1 > 0) {
              sbuf1.append(new String(bytes,0,i1));
           }
           i2 = buf2.read(bytes);
           if (i2 > 0) {
              sbuf2.append(new String(bytes,0,i2));
           }
       }
       if (!pass) {
           // stream1 is reported as the expected content and stream2 as the actual content.
           append.append("expected:  \n" + sbuf1 + "\n");
           append.append("but was: \n" + sbuf2);
       }
       try {
          stream1.close();
       } catch(IOException ioe) {
          BaseException.ignore(ioe);
       }
       try {
          stream2.close();
       } catch(IOException ioe) {
          BaseException.ignore(ioe);
       }
       return pass;
   }

   /**
    * Translate an input stream to a string.
    * @param in The stream to translate.
    * @return A string representation of the input stream.
    */
   public static String toString(InputStream in) throws IOException {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      int size=0;
      byte[] bytes = new byte[1024];

      try {
         // Decodes with the platform default charset. The stream is closed even when a read fails.
         while ((size = in.read(bytes,0,bytes.length)) >= 0 ) {
            buffer.write(bytes,0,size);
         }
      } finally {
         in.close();
      }
      return new String(buffer.toByteArray());
   }

   /**
    * Translate a reader stream to a string.
    * @param in The reader to translate to a string.
    * @return A string version of the reader.
    */
   public static String toString(Reader in) throws IOException {
      StringBuffer buffer = new StringBuffer();
      int size=0;

      char[] chars = new char[1024];

      while ((size = in.read(chars, 0, chars.length)) >= 0) {
         buffer.append(new String(chars,0,size));
      }
      // Unlike the InputStream version, the reader is closed only when every read succeeds.
      in.close();
      return buffer.toString();
   }
}
