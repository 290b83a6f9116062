package com.rendatra.codes.utilities.xml.stream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

/**
 * This stream skips leading <?...?> and <!...> declarations, so the first bytes read start the
 * root element's tag.
 */
public class XmlPrologDeclarationFilterInputStream extends FilterInputStream {

    private boolean firstRead = true;
    private byte[] oneByteArray = new byte[1];

    public XmlPrologDeclarationFilterInputStream(InputStream in) {
        super(new BufferedInputStream(in, 1024));
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#read()
     */
    public int read() throws IOException {
        int data = read(oneByteArray, 0, 1);
        // A zero-byte read is not end of stream, so it is retried until a byte or -1 arrives.
        while (data == 0) {
          data = read(oneByteArray, 0, 1);
        };
        if (-1 == data) return -1;
        return oneByteArray[0] & 0xFF;
    }

    /* (non-Javadoc)
     * @see java.io.FilterInputStream#read(byte[])
     */
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    /* (non-Javadoc)
     * @see java.io.FilterInputStream#read(byte[], int, int)
     */
    public int read(byte[] b, int off, int len) throws IOException {
        if (firstRead) {
          filterPrologDeclarations();
          firstRead = false;
        }

        return in.read(b, off, len);
    }

  private void filterPrologDeclarations() throws IOException {
    int data = 0;
    int count = 0;
    boolean done = false;
    int first = -1;

    StringBuffer oldBeginToWipe = new StringBuffer(2);

    data = in.read();

    // The count tracks open declarations. The first non-whitespace byte outside one is the root
    // tag's first name byte, and its '<' has already been consumed.
    while (!done && data != -1) {
      switch(data) {
        case ('<'): { first = data;  break; }
        case ('!'): { count += 1; first = data; break;}
        // "<?" opens a declaration, while a lone '?' such as the one in "?>" does not.
        case ('?'): { if (first == '<') {
                        count += 1;
                      }
                      break; }
        case ('>'): { count -= 1; first = data; break; }
        case ('\n'): // dont care about white space.
        case ('\r'): // dont care about white space.
        case (' '):
        case ('\t'):
                    break;
        default:    { first = data;
                      if (0 == count) {
                        done = true;
                        // The consumed '<' and the name byte are put back. For example,
                        // "<?xml?><root>" is read as "<r" followed by "oot>".
                        oldBeginToWipe.append('<');
                        oldBeginToWipe.append((char) data);
                      }
                    }
      }
      if (!done) data = in.read();
    }
    in = new SequenceInputStream(new ByteArrayInputStream(oldBeginToWipe.toString().getBytes("ISO-8859-1")), in);
  }
}
