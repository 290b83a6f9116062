package com.rendatra.codes.message;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Wrapper for InputStreams so that XML messages passed in as streams
 * can be decoded at run time. "$$" becomes "$", "$#" becomes "&amp;",
 * and entities (&amp;gt; &amp;lt; &amp;amp; &amp;apos; &amp;quot;) are
 * validated and passed through unchanged.
 */

public class MessageDecodingInputStream extends FilterInputStream {
   private static final Logger LOG =
      Logger.getLogger(MessageDecodingInputStream.class.getName());
   /**
    * Reused by read() for every single-byte read, so no array is allocated per call.
    */
   private byte[] oneByteArray = new byte[1];
   /**
    * One byte read ahead after a '$', or -1 when nothing is pending. It is consumed before the
    * next byte is read from the stream.
    */
   private int peekAhead = -1;
   /**
    * Holds the entity being collected, from its leading '&' up to ';'. Ten bytes covers the
    * longest accepted entity, "&quot;", which is 6 bytes.
    */
   private byte[] byteBuffer = null;
   private int entityBytePosition = 0;
   /**
    * Entity bytes that did not fit the caller's buffer. leftOver says they must be written before
    * any new input on the next read.
    */
   private byte[] leftOverArray = null;
   private boolean leftOver = false;
   /**
    * While true, incoming bytes are buffered in byteBuffer instead of being written.
    */
   private boolean inEntity = false;

   public MessageDecodingInputStream(InputStream in) {
      // Wrapped in a 1024-byte BufferedInputStream because the decoder pulls one byte at a time
      // with in.read().
      super(new BufferedInputStream(in, 1024));
   } //  end of Constructor for MessageDecodingInputStream

   public int read() throws IOException {
      int readCount = this.read(oneByteArray, 0, 1);

      // Retries while a call reports zero bytes, so a single-byte read returns either a byte or
      // -1.
      while (0 == readCount) {
         readCount = this.read(oneByteArray, 0, 1);
      } //  end of while (0 == readCount)

      if (-1 == readCount) {
         return(-1);
      } else {
         // Masked to 0..255 so a 0xFF byte is not mistaken for the -1 end-of-stream marker.
         return(oneByteArray[0] & 0xff);
      } //  end of else [if (-1 == readCount)]
   } //  end of read()

   public int read(byte[] b) throws IOException {
      return(this.read(b, 0, b.length));
   } //  end of read(byte[] b)

   public int read(byte[] b, int off, int len) throws IOException {
      int writePos = 0;
      boolean isDone = false;

      // Held-back entity bytes go out first so the output keeps input order.
      if (leftOver) {
         writePos = this.writeLeftOvers(b, off, len, writePos);
      } //  end of if (leftOver)

      while ((writePos < len) && (! isDone)) {
         int ch;

         if (-1 == peekAhead) {
            ch = in.read();
         } else {
            ch = peekAhead;
            peekAhead = -1;
         } //  end of else [if (-1 == peekAhead)]

         switch (ch) {
            case -1:

               // -- Return what we have.
               isDone = true;

               break;
            // Starts a new entity buffer; index 0 always holds the '&' itself.
            case (byte)'&':

               // -- We have started an entity
               byteBuffer = new byte[10];
               entityBytePosition = 0;
               byteBuffer[entityBytePosition] = (byte)ch;
               inEntity = true;

               break;
            case (byte)'$':
               // The byte after '$' decides the decoding. Only "$$" and "$#" are accepted. Any
               // other byte, including end of stream, throws IllegalArgumentException.
               peekAhead = in.read();

               if ((byte)'$' == peekAhead) {
                  b[off + writePos] = (byte)'$';
                  peekAhead = -1;
               } else if ((byte)'#' == peekAhead) {
                  // "$#" yields a literal '&' written straight to the output, so it never opens an
                  // entity.
                  b[off + writePos] = (byte)'&';
                  peekAhead = -1;
               } else {
                  throw new IllegalArgumentException(
                     "input does not appear to be entity encoded");
               } //  end of else [if ((byte)'$' == peekAhead)]

               writePos++;

               break;
            case (byte)';':

               // ';' closes an entity only while one is open. Otherwise it is an ordinary byte.
               if (inEntity) {
                  byteBuffer[++entityBytePosition] = (byte)ch;
                  writePos =
                     this.processUnEncodedEntity(b, off, len, writePos);
                  inEntity = false;
                  entityBytePosition = -1;
               } else {
                  b[off + writePos] = (byte)ch;
                  writePos++;
               } //  end of else [if (inEntity)]

               break;
            default:

               // Pre-increment keeps index 0 as '&', so a name byte lands at 1, 2 and so on.
               if (inEntity) {
                  byteBuffer[++entityBytePosition] = (byte)ch;
               } else {
                  b[off + writePos] = (byte)ch;
                  writePos++;
               } //  end of else [if (inEntity)]

               break;
         } //  end of switch (ch)
      } //  end of while ((writePos < len) && (! isDone))

      // -1 is returned only when the stream ended with nothing written. A partial count comes
      // first, and the next call yields -1.
      if (isDone && (0 == writePos)) {
         writePos = -1;
      } //  end of if (isDone && (0 == writePos))

      return(writePos);
   } //  end of read(byte[] b, int off, int len)

  /**
   * Validates the buffered entity and copies it into the output
   * buffer, holding back whatever does not fit as left overs.
   * @param b byte[]
   * @param off int
   * @param len int
   * @param writePos int
   * @return the new write position
   * @throws IOException
   */
   private int processUnEncodedEntity(
      byte[] b,
      int off,
      int len,
      int writePos)
      throws IOException {
      int leftOverPos = 0;
      int byteLoop = -1;
      int count;

      // byteBuffer[0] is '&' and the name must end with ';' at the expected index. count is the
      // full entity length, e.g. "&amp;" gives 5.
      if (((byte)'g' == byteBuffer[1])
        && ((byte)'t' == byteBuffer[2])
        && ((byte)';' == byteBuffer[3])) {
         count = 4;
      } else if (((byte)'l' == byteBuffer[1])
           && ((byte)'t' == byteBuffer[2])
           && ((byte)';' == byteBuffer[3])) {
         count = 4;
      } else if (((byte)'a' == byteBuffer[1])
           && ((byte)'m' == byteBuffer[2])
           && ((byte)'p' == byteBuffer[3])
           && ((byte)';' == byteBuffer[4])) {
         count = 5;
      } else if (((byte)'a' == byteBuffer[1])
           && ((byte)'p' == byteBuffer[2])
           && ((byte)'o' == byteBuffer[3])
           && ((byte)'s' == byteBuffer[4])
           && ((byte)';' == byteBuffer[5])) {
         count = 6;
      } else if (((byte)'q' == byteBuffer[1])
           && ((byte)'u' == byteBuffer[2])
           && ((byte)'o' == byteBuffer[3])
           && ((byte)'t' == byteBuffer[4])
           && ((byte)';' == byteBuffer[5])) {
         count = 6;
      } else {
         // Any other entity name is rejected, including numeric character references.
         throw new IllegalArgumentException(
            "input does not appear to be entity encoded");
      } //  end of else [if (((byte)'g' == byteBuffer[1])]

      byteLoop = 0;

      // Copies the entity into b and holds back whatever passes len. Example: len 8, writePos 6,
      // "&quot;" writes "&q" and keeps "uot;" for the next read.
      for (int loop = 0; loop < count; loop++) {
         if (writePos < len) {
            b[off + writePos] = byteBuffer[byteLoop];
            writePos++;
         } else {
            leftOver = true;

            if (null == leftOverArray) {
               // Sized at the first byte that does not fit: count - byteLoop is the number of
               // bytes still to copy.
               leftOverArray = new byte[count - byteLoop];
            } //  end of if (null == leftOverArray)

            leftOverArray[leftOverPos++] = byteBuffer[byteLoop];
         } //  end of else [if (writePos < len)]

         byteLoop++;
      } //  end of for (int loop = 0; loop < count; loop++)

      return(writePos);
   } //  end of processUnEncodedEntity(...)

  /**
   * Copies bytes held back by an earlier read into the output
   * buffer, keeping whatever still does not fit.
   * @param b byte[]
   * @param off int
   * @param len int
   * @param writePos int
   * @return the new write position
   */
   private int writeLeftOvers(
      byte[] b,
      int off,
      int len,
      int writePos) {
      byte[] holdingArray = null;
      int leftOverPos = 0;

      // Called with writePos 0, so held bytes fill b from off. Bytes that still do not fit move to
      // holdingArray.
      for (int loop = 0; loop < leftOverArray.length; loop++) {
         if (writePos < len) {
            b[off + writePos] = leftOverArray[loop];
            writePos++;
         } else {
            if (null == holdingArray) {
               holdingArray = new byte[leftOverArray.length - loop];
            } //  end of if (null == holdingArray)

            holdingArray[leftOverPos++] = leftOverArray[loop];
         } //  end of else [if (writePos < len)]
      } //  end of for (int loop = 0; loop < leftOverArray.length;loop)

      // Since writing began at 0, writePos equal to the held length means every held byte was
      // written.
      if (writePos == leftOverArray.length) {
         leftOverArray = null;
         leftOver = false;
      } else {
         // Keeps only the bytes not yet written, for the next read.
         leftOverArray = holdingArray;
      } //  end of else [if (writePos == leftOverArray.length)]

      return(writePos);
   } //  end of writeLeftOvers(...)
} //  end of class MessageDecodingInputStream
