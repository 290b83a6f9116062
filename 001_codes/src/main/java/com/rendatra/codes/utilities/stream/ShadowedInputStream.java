package com.rendatra.codes.utilities.stream;

import com.rendatra.codes.exception.BaseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A tee-style implementation of an input stream.  This stream takes a decorated input
 * stream and creates 0 to n shadows.  These shadows are copies of the decorated input
 * stream.  <br><br/>In butter fly terms this can be likened to a butterfly coming out of 
 * its coccon.  The coccon is the decorated input stream, and the numbers of butterflies
 * that come out of the coccon is defined by the numbers of shadows that are created.
 * The butterflies are all copies of the butterfly that came out of the coccon.
 */
public class ShadowedInputStream extends BaseInputStream {
   /**
    * Every byte read through this stream is also written to each shadow. Shadows are only fed
    * while this stream is read, so a shadow's reader waits on the pipe until someone reads here.
    */
   private  static final int SKIP_BUFFER_SIZE=2048;
   private IOException exception = null;
   private boolean isClosed=false;
   /**
    * Holds one buffered writer per shadow, each wrapping that shadow's pipe output.
    */
   private final List bufferedShadowOutList = new ArrayList();
   private byte[] skipBuffer;


   public ShadowedInputStream(InputStream in) throws IOException {
      super(in);
   }

   public IOException getException() {
      return this.exception;
   }

   /**
    * Create a new shadow of the decorated input stream.
    * @param name The name of the shadow stream.
    * @return The input stream that represents this shadow.
    */
   public synchronized InputStream getNewShadow(String name) {
      if(isClosed) {
         throw new RuntimeException("shadow could not be created since shadowed stream is closed");
      }
      FatPipe pipe = new FatPipe(name);
      FatPipeInputStream shadow = pipe.getInputStream();
      FatPipeOutputStream inbetween = pipe.getOutputStream();
      // The 1024-byte buffer means a shadow sees data only once it fills, or on flushShadows, end
      // of stream or close.
      TransparentBufferedOutputStream bos = new TransparentBufferedOutputStream(inbetween,1024);
      bufferedShadowOutList.add(bos);
      return shadow;
   }

   /**
    * Shadows are closed before the decorated stream so their readers reach end of stream. A write
    * failure other than a closed reader is kept and thrown only after everything is closed; if
    * several occur, the last one is thrown.
    */
   public synchronized void close() throws IOException {
      isClosed=true;
      Iterator iter = bufferedShadowOutList.iterator();
      OutputStream out=null;
      IOException failure=null;
      while(iter.hasNext()) { 
        out = (OutputStream) iter.next();
        try { 
           out.close();
        } catch(IOException ioe) {
            // This message means the shadow's reader has gone away, so that shadow is dropped
            // instead of failing the close.
            if(ioe.getMessage().startsWith("closed for reading")) {
                 try {
                    out.close();
                    iter.remove();
                 } catch(IOException ioe2) {
                    BaseException.ignore(ioe2);
                 }
            }else{
               // the other shadows and the stream are closed first
               failure = ioe;
            }
        }

      }
      bufferedShadowOutList.clear();
      super.close();
      if(failure!=null) throw failure;
   }


   public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
      int result=0;
      try {
           result = in.read(buffer, offset, length);
      } catch(IOException ioe) {
         // A read failure is kept for getException and handed to every shadow pipe. The shadows
         // are then removed so later reads no longer feed them.
         exception = ioe;
         FatPipeOutputStream out=null;
         Iterator iter = bufferedShadowOutList.iterator();
         while(iter.hasNext()) { 
            out = (FatPipeOutputStream) ((TransparentBufferedOutputStream) iter.next()).getOutputStream();
            out.setException(ioe);
            iter.remove();
         }
         throw ioe;
      }
      // Only the bytes actually read, starting at offset, are copied to the shadows.
      if(result>0) {
         OutputStream out=null;
         Iterator iter = bufferedShadowOutList.iterator();
         while(iter.hasNext()) {
            out = (OutputStream) iter.next();
            try {
               out.write(buffer, offset, result);
            } catch (IOException ioe) {
               // A shadow whose reader has closed is dropped and the others keep receiving data.
               if(ioe.getMessage().startsWith("closed for reading")) {
                 try {
                    out.close();
                    iter.remove();
                 } catch(IOException ioe2) {
                    BaseException.ignore(ioe2);
                 }
               } else {
                  // Any other failure stops the loop, so shadows later in the list do not get this
                  // chunk.
                  throw ioe;
               }
            }
         }
      }
      // At end of stream every shadow is closed so its reader also sees end of stream. The list is
      // kept, so close() will close them again.
      if (-1 == result) {
         OutputStream out=null;
         Iterator iter = bufferedShadowOutList.iterator();
         while(iter.hasNext()) { 
            out = (OutputStream) iter.next();
            out.close();
         }
      }
      return result;
   }
   
   /**
    * Skipped bytes go through read so the shadows still receive them. For example, n=5000 reads
    * 2048, 2048 and 904. Fewer than n are returned if the stream ends first.
    */
   public long skip(long n) throws IOException {
      long remaining=n;
      int nr;
      if(this.skipBuffer==null) {
         this.skipBuffer=new byte[SKIP_BUFFER_SIZE];
      }
      byte[] localSkipBuffer = this.skipBuffer;
      if(n<=0L) {
         return 0L;
      }
      while(remaining>0L) {
        nr = read(localSkipBuffer, 0, (int) Math.min((long)SKIP_BUFFER_SIZE, remaining));
        if(nr < 0) {
          break;
        }
        remaining -= nr;
      }
      return n-remaining;
   }


   /**
    * Pushes buffered bytes through to the pipes and drops shadows whose readers have closed.
    */
   protected synchronized void flushShadows() throws IOException {
      OutputStream out=null;
      Iterator iter = bufferedShadowOutList.iterator();
      while(iter.hasNext()) { 
         out = (OutputStream) iter.next();
         try {
            out.flush();
         } catch(IOException ioe) {
            if(ioe.getMessage().startsWith("closed for reading")) {
               try {
                  out.close();
                  iter.remove();
               } catch(IOException ioe2) {
                  BaseException.ignore(ioe2);
               }
            } else {
                throw ioe;
            }
         }
        
      }
   }

}
