package com.rendatra.codes.utilities.stream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * An exceptio that keeps track of two exceptions.  The stack
 * trace of the stream is kept with the exception and printed
 * together with this exception's stack trace.
 */
public class StreamException extends IOException {
   /**
    * When set, this trace is printed in place of this exception's own, after the stream
    * exception's trace.
    */
   private Throwable exception=null;

   private Throwable streamException = null;

   /**
    * Default constructor
    */
   public StreamException() {
      super();
   }

   /**
    * Constructor that accepts a message string.
    * @param msg The message of the exception.
    */
   public StreamException(String msg) {
      super(msg);
   }

   /**
    * Constructor that creates a new exception with the input
    * throwable and the exception stack trace, channel exception.
    * <br><br/> The throwable will not be warped by this exception.
    * This exception will have all of the trappings of the passed
    * in throwable with the exception of the stack trace.
    * @param streamException The stream's thrown exception.
    */
   public StreamException(Throwable streamException) {
      // Only the message is taken and no cause is set. A null argument throws NullPointerException
      // here.
      super(streamException.getMessage());
      this.streamException = streamException;
   }

   /**
    * Constructor with a default message.
    * @param msg The message of the exception.
    * @param streamException The exception thrown by the channel.
    */
   public StreamException(String msg, Throwable streamException) {
      super(msg);
      this.streamException=streamException;
   }

   /**
    * Constructor that uses an exception's message, input variable
    * exception, and stream stack trace.
    * @param exception The exception thrown by the program.
    * @param streamException The exception thrown by the stream.
    */
   public StreamException(Throwable exception, Throwable streamException) {
      super(exception.getMessage());
      this.exception = exception;
      this.streamException= streamException;
   }

   /**
     * Get the current exeption stack trace.
     * @param out The stream to print to.
     */
   public void getCurrentExceptionStackTrace(PrintStream out) {
      super.printStackTrace(out);
   }

   /**
    * Print the exception's stack trace.
    */
   public void printStackTrace() {
      // Every print variant ends in printStackTrace(PrintWriter), so both traces are always
      // printed together.
      printStackTrace(System.err);
   }

   /**
    * Print to the input print stream
    * @param out The stream to print to.
    */
   public void printStackTrace(PrintStream out) {
      printStackTrace(new PrintWriter(out));
   }

   /**
    * This method is used to print the stack trace of the exception.  It
    * also prints the stream connection exception stack trace.  The lines
    * the stream stack trace shares at its end with this exception's stack
    * trace are left out.  The stream exception is printed first, followed
    * by this exception.
    */
   public void printStackTrace(PrintWriter writer) {
      String myTrace = getMyStackTrace().trim();
      if (null != streamException) {
         String excTrace = getStackTrace(streamException).trim();
         // The result counts characters, not lines, so subtracting it from the length cuts off the
         // frames both traces share.
         int commonLines = commonSuffixLines(myTrace, excTrace);
         String theRest = excTrace.substring(0, excTrace.length() - commonLines).trim();
         if (0 != theRest.length()) {
            writer.println(theRest);
         }
      }
      if (0 != myTrace.length()) {
         writer.println(myTrace);
      }
      writer.flush();
   }

   /**
    * Get the current exception's strace trace.
    * @return The current exeception's stack trace.
    */
   public String printStackTraceToString() {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      printStackTrace(new PrintWriter(baos, true));
      // Decodes with the platform default charset.
      return new String(baos.toByteArray());
   }

   /**
    * This method returns the number of characters of the common
    * trailing lines of two strings.
    */
   protected int commonSuffixLines(String s1, String s2) {
      // Walks both strings backwards while the characters match. lastSpot records the count at the
      // last matched line break so the cut falls on a line boundary. For example, "a\nX\nY" and
      // "b\nX\nY" give 4, leaving "a".
      int l1=s1.length(), l2=s2.length(),i1=l1-1,i2=l2-1,count=0,lastSpot=0,len = Math.min(l1,l2);
      if(len>0) {
         char c1=s1.charAt(i1), c2=s2.charAt(i2);
         while((count < len) && c1 == c2) {
            count++;
            if(c1 == '\r' || c1 == '\n') {
               lastSpot=count;
            }
            i1--;
            i2--;
            if(i1 > -1) {
               c1 = s1.charAt(i1);
            }
            if(i2 > -1) {
               c2 = s2.charAt(i2);
            }
         }
         if(count ==len && (c1 == '\r' || c1 == '\n')  || c2 == '\r' || c2 == '\n') {
            lastSpot=count;
         }
         // If either string still has characters left, the count falls back to the last line
         // break. Identical strings keep the full length.
         if(-1 != i1 || -1 != i2) {
            count=lastSpot;
         }
      }
      return count;
   }

   private String getMyStackTrace() {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      PrintWriter pw = new PrintWriter(baos, true);
      if (null == exception) {
         // Calls the superclass version to avoid re-entering the overridden printStackTrace.
         super.printStackTrace(pw);
      } else {
         exception.printStackTrace(pw);
      }
      return new String(baos.toByteArray());
   }

   private String getStackTrace(Throwable exc) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      exc.printStackTrace(new PrintWriter(baos, true));
      return new String(baos.toByteArray());
   }

}
