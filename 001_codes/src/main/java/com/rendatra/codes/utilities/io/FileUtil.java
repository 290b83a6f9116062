package com.rendatra.codes.utilities.io;

import com.rendatra.codes.exception.BaseException;
import com.rendatra.codes.utilities.exception.ExceptionUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.log4j.Logger;

/**
 * Static methods which would otherwise be found lacking in java.io.File.
 * 
 */
public final class FileUtil {

  private static final Logger LOG = Logger.getLogger(FileUtil.class);

  
  private FileUtil() {
    ;
  }
  
  /**
   * Move a file to another location. This first tries {@link File#renameTo(File)} and if this fails it
   * copies the content using {@link #copy(File, File)}.
   * @param from source file.
   * @param to destination file.
   * @return {@code true} if successful, {@code false} otherwise.
   */
  public final static boolean move(File from, File to) {
    // renameTo can fail, for example across file systems, so a copy followed by deleting the
    // source is the fallback. If that delete fails, false is returned although the destination
    // already holds a full copy.
    boolean moved = from.renameTo(to);
    if(moved) {
      //OK
      return true;
    } else if (copy(from, to)) {
      //copy succeeded try delete from
      return from.delete();
    } else {
      return false;
    }
  }
  
  /**
   * Copy a file from one location to another.
   * @param from source file.
   * @param to destination file.
   * @return True if successful, false otherwise.
   */
  public final static boolean copy(File from, File to) {
    if ( LOG.isDebugEnabled() ) {
      LOG.debug(">>> copy: from " + from + ", to " + to);
    }
    
    boolean success = false;
    // Checking first means an unreadable source returns false before the destination is created or
    // truncated.
    if (!from.canRead()) {
      LOG.error("Cannot read " + from);
      return false;
    }
    
    //Open streams for copying
    BufferedInputStream bis = null;
    BufferedOutputStream bos = null;
    try {
      bis = new BufferedInputStream(new FileInputStream(from));
      // Opening the destination creates it or truncates an existing file.
      bos = new BufferedOutputStream(new FileOutputStream(to));
      byte[] buffer = new byte[1024];
      int read = -1;
      while ( (read = bis.read(buffer)) > 0) {
        bos.write(buffer, 0, read);
      }
    } catch (IOException e) {
      // The exception is only logged. The length check below decides the result, so a partial copy
      // is reported as a failure.
      LOG.error("Cannot copy file: " + e.getMessage(), e);
    } finally {
      // The output is closed first so its buffered bytes reach the disk before the two lengths are
      // compared.
      ExceptionUtils.eatCloseException(bos);
      ExceptionUtils.eatCloseException(bis);
    }
    
    // Only lengths are compared, not contents. On a mismatch the partial destination is deleted.
    if ( from.length() == to.length() ) {
      success = true;
    } else {
      LOG.error("copy: file lengths do not match (" +
          from.length() + " != " + to.length() + ")");
      to.delete();
      success = false;
    }    
    
    if ( LOG.isDebugEnabled() ) {
      LOG.debug("<<< copy: " + success);
    }
    
    return success;
  }
  
  
  /**
   * Read a text file into a string. (The file is assumed to contain only
   * text)
   * @param filePath        File path
   * @return    The entire content of the file as a string 
   * @see       #readFileToString(File)
   * @see       #readInputStreamToString(InputStream)
   * @throws IOException if an error occurs
   */
  public static String readFileToString( String filePath )
    throws IOException
  {
    return readFileToString( new File( filePath ) );
  }

  /**
   * Read a text file into a string. (The file is assumed to contain only
   * text)
   * @param file        The file to read
   * @return    The entire content of the file as a string 
   * @see       #readFileToString(String)
   * @see       #readInputStreamToString(InputStream)
   * @throws IOException if an error occurs
   */
  public static String readFileToString( File file )
    throws IOException
  {
    // The stream opened here is closed by readInputStreamToString when it closes its reader.
    return readInputStreamToString( new FileInputStream( file ) );
  }

  /**
   * Read an input stream into a string. (The stream is assumed to 
   * contain only text)
   * @param stream     the input stream to read
   * @return    The entire content of the stream as a string 
   * @throws IOException if an error occurs
   * @see       #readFileToString(String)
   * @see       #readFileToString(File)
   */
  public static String readInputStreamToString( InputStream stream )
    throws IOException
  {
    StringBuffer buffer = new StringBuffer();
    BufferedReader reader = null;
    try
    {
      // Bytes are decoded with the platform default charset.
      InputStreamReader inReader = new InputStreamReader( stream );
      reader = new BufferedReader( inReader );
      char[] chars = new char[1024];
      int count;
      while ( ( count = reader.read( chars ) ) != -1 )
      {
        buffer.append( chars, 0, count );
      }
    }
    finally
    {
      // Closing the BufferedReader also closes the wrapped stream. A close failure is ignored so
      // the content read so far is still returned.
      if ( null != reader )
      {
        try
        {
          reader.close();
        }
        catch ( IOException ignored )
        {
          BaseException.ignore( ignored );
        }
      }
    }
    return buffer.toString();
  }
  
  /**
   * Compare two text files, ignoring EOL.
   * @param file1           First file to compare.
   * @param file2           Second file to compare.
   * @param buffer2         Buffer to contain diference (if any)
   * @return                  Returns true if files match, false otherwise
   * @throws IOException    if file could not be opened.
   */
  public static boolean compareTextFiles(File file1, File file2, StringBuffer buffer2)
      throws IOException, IllegalArgumentException {
    // CR and LF are skipped on both sides, so "a\r\nb", "a\nb" and "ab" all compare as equal.
    int c1 = 0, c2 = 0;
    StringBuffer buff1 = new StringBuffer(75);
    StringBuffer buff2 = new StringBuffer(75);
    boolean match = true;
    int offnext = 1;

    Reader reader1 = null;
    Reader reader2 = null;
    try {
      reader1 = new BufferedReader(new FileReader(file1));
      reader2 = new BufferedReader(new FileReader(file2));
      
      c1 = readIgnoreEOL(reader1);
      c2 = readIgnoreEOL(reader2);
      // At end of file c is -1, which is appended as the char 0xFFFF.
      buff1.append((char)c1);
      buff2.append((char)c2);
      match = (c1 == c2);
      // The capacity of a fresh buffer is 75, so the report shows at most the last 75 characters
      // up to the difference.
      int buffln = buff1.capacity();
      int i = 1;
      // Stops at the first mismatch or end of file. If only one file ends, -1 differs from a char
      // and match becomes false.
      while (c1 != -1  &&  c2 != -1  &&  match) {
        
         // Once the window is full, the oldest character is dropped so each buffer slides along
         // the file.
         if(i  > buffln) {
            i = i - 1;
            buff1.delete(0,1);
            buff2.delete(0,1);
         }
        
        c1 = readIgnoreEOL(reader1);
        c2 = readIgnoreEOL(reader2);
        
        buff1.append((char)c1);
        buff2.append((char)c2);
        match = (c1 == c2);
        i++;
      }
    } 
    finally {
      // reader2 is opened after reader1, so when reader1 is null reader2 is null too.
      if (reader1 != null) {
        try {
          if (reader1 != null) {
            reader1.close();
            reader1 = null;
          }
        } catch (final IOException ioe) {
          LOG.warn("Failed to close reader due to IOE. Ignored", ioe);
        }
        try {
          if (reader2 != null) {
            reader2.close();
            reader2 = null;
          }
        } catch (final IOException ioe) {
          LOG.warn("Failed to close reader due to IOE. Ignored", ioe);
        }
	    }      
    }

    // buffer2 is written only when the files differ.
    if (!match) {
      createFileCompareDetail(buffer2, buff1, buff2);
    }
    
    return match;
  }
  
  /**
   * Compare two binary files, byte by byte.
   * @param file1           First file to compare.
   * @param file2           Second file to compare.
   * @param buffer2         Buffer to contain diference (if any)
   * @return                  Returns true if files match, false otherwise
   * @throws IOException    if file could not be opened.
   */
  public static boolean compareFiles(File file1, File file2, StringBuffer buffer2) throws IOException {
    
    int c1=0, c2=0;
    StringBuffer buff1 = new StringBuffer(75);
    StringBuffer buff2 = new StringBuffer(75);
    
    boolean match = false;
    
    // 20 KiB buffers, because the comparison reads one byte at a time.
    InputStream in1 = new BufferedInputStream(new FileInputStream(file1), 20*1024);
    InputStream in2 = new BufferedInputStream(new FileInputStream(file2), 20*1024);
    
    int buffln = buff1.capacity();
    c1 = in1.read();
    c2 = in2.read();
    buff1.append((char)c1);
    buff2.append((char)c2);
    int i = 0;
    
    
    // With c1 == c2 and c1 != -1 the loop runs until a byte differs or both streams end together.
    while(c1 != -1  &&  c1==c2){
        c1=in1.read();
        c2=in2.read();
        buff1.append((char)c1);
        buff2.append((char)c2);
        ++i;
       
        if(i > buffln) {
            i = i - 1;
            buff1.delete(0,1);
            buff2.delete(0,1);
           
        }
    }
    
    // The files match only if both reach end of stream at the same position.
    if(c1== -1 && c2 == -1){
        match = true;
    } else
    {
      // After a mismatch, up to buffln - i more bytes from each file are added as trailing
      // context. For example, i = 10 adds up to 65 bytes, decoded with the default charset.
      if(i<buffln){
          byte[] ba = new byte[buffln - i];
          int x = in1.read(ba);
          if (x > 0) {
              buff1.append(new String(ba, 0, x));
          }
          int y = in2.read(ba);
          if (y > 0) {
              buff2.append(new String(ba, 0, y));
          }
      }
    }
    try {
        in1.close();
    } catch (IOException e) {
        BaseException.ignore(e);
    }

    try {
        in2.close();
    }  catch (IOException e) {
        BaseException.ignore(e);
    }
    if (!match) {
        createFileCompareDetail(buffer2, buff1, buff2);
    }
    return match;
  }

  
  private static void createFileCompareDetail(StringBuffer buffer2,
      StringBuffer buff1, StringBuffer buff2) {
    buffer2.append("File1  >>>"+buff1+"<<<");
    buffer2.append("\n");
    buffer2.append("File2  <<<"+buff2+">>>");
    
  }

  /**
   * Reads a character from {@code reader} ignoring EOL characters.
   *        
   */
  private static int readIgnoreEOL(Reader reader) throws IOException
  {
    // Line breaks at the very end are skipped too, so the result is -1 at end of stream.
    int c = reader.read();
    while (c == '\n' || c == '\r') {
      c = reader.read();
    }
    return c;
  }
  

  
}
