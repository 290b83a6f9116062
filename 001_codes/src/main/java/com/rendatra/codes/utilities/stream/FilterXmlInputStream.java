package com.rendatra.codes.utilities.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/****************************************************************
 * Read a XML stream and filter out the content that is not contained inside a tag specified in the filter.
 * For example given the illustration below: <html> <body> <two> Text </two> </body> </html> The filtered
 * stream output would be: <two> Text </two>
 * 
 ****************************************************************/
public class FilterXmlInputStream extends
    Pump {

  /** Include the filter tag itself in the output */
  public static final boolean INCLUDE_FILTER_TAG = false;

  /** Exclude the filter tag itself from the output, keeping only what is inside it */
  public static final boolean EXCLUDE_FILTER_TAG = true;

  private String              tagNameFilter      = null;
  private boolean             contentOnly        = false;

  // Constructors ***********************************************

  /****************************************************************
   * Create a new filter xml inputstream. Note that <code>start</code> is called upon creation. So it
   * is not necessary to call <code>start</code>.
   * 
   * @param tagNameFilter name of tag.
   * @param stream input stream to filter
   * @param contentOnly set to <code>EXCLUDE_FILTER_TAG</code> to write only what is within the start and
   *          end filter tag, without the filter tag itself. Set to <code>INCLUDE_FILTER_TAG</code> to write
   *          the filter tag as well.
   * @throws IOException thrown if an I/O error occurs.
   ****************************************************************/
  public FilterXmlInputStream(
      String tagNameFilter,
      InputStream stream,
      boolean contentOnly)
      throws IOException {
    super();
    this.tagNameFilter = tagNameFilter;
    this.contentOnly = contentOnly;
    setInputStream(stream);
    start();
  }

  // Methods ****************************************************

  public void run(
      InputStream inputStream,
      OutputStream outputStream)
      throws IOException {
    try {
      // The Xerces parser is requested by class name. If it is not on the classpath,
      // createXMLReader throws SAXException, which is rethrown as StreamException.
      XMLReader reader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
      // External general and parameter entities and the external DTD are not loaded, so the parser
      // reads only the given stream.
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      reader.setContentHandler(new FilterXmlContentHandler(
          new EntityDecodedOutputStream(
              outputStream),
          tagNameFilter,
          contentOnly));
      reader.parse(new InputSource(
          new EntityEncodedInputStream(
              inputStream)));
      // The output is closed only after a complete parse. On error it is left open and the
      // exception propagates.
      outputStream.close();
    } catch (SAXException exception) {
      throw new StreamException(
          exception);
    } catch (IOException exception) {
      throw new StreamException(
          exception);
    }
  }

  /**
   * Writes the filtered elements back as text. A start tag is held in startElementBuffer (name and
   * attributes, without angle brackets) until the next event shows whether it has content. Text or
   * a child writes it as <name attrs>, and an immediate end writes <name attrs/>, so <two
   * x="1"></two> comes out as <two x="1"/>. emptyElement is true while such a tag is pending.
   */
  class FilterXmlContentHandler extends
  DefaultHandler {

    private static final String QUOTE         = "\"";
    private static final String SLASH         = "/";
    private static final String GT            = ">";
    private static final String LT            = "<";
    private static final String EQUAL         = "=";
    private static final String SPACE         = " ";

    private final String        tagNameFilter;
    private final OutputStream  outputStream;
    private final boolean       contentOnly;

    private boolean             emptyElement  = false;
    /**
     * Nothing is written until the first filter tag opens, and output stops again at its end. With
     * several filter elements, the output is their concatenation rather than a single document.
     */
    private boolean             suppressOutput = true;
    private StringBuffer        startElementBuffer;

    // Constructors ***********************************************

    public FilterXmlContentHandler(
        OutputStream outputStream,
        String tagNameFilter,
        boolean contentOnly) {
      this.outputStream = outputStream;
      this.tagNameFilter = tagNameFilter;
      this.contentOnly = contentOnly;
      startElementBuffer = new StringBuffer();
    }

    // Methods ****************************************************

    public void characters(
        char ch[],
        int start,
        int length)
        throws SAXException {
      try {
        if (!suppressOutput) {
          String s = new String(
              ch,
              start,
              length);
          // if we have an accumulated start tag, then output it once
          // we find more character data.

          if (startElementBuffer.length() > 0) {
            emptyElement = false;
            outputStream.write(LT.getBytes());
            outputStream.write(startElementBuffer.toString().getBytes());
            outputStream.write(GT.getBytes());
            startElementBuffer.delete(
                0,
                startElementBuffer.length());
          }
          // Strings become bytes in the platform default charset. Whitespace between tags counts
          // as text, so <a> </a> keeps both tags.
          outputStream.write(s.getBytes());
          outputStream.flush();
        }
      } catch (IOException exception) {
        throw new SAXException(
            exception);
      }
    }

    public void endElement(
        String uri,
        String localName,
        String qName)
        throws SAXException {
      try {
        // The first closing tag named like the filter ends output, even when another filter
        // element encloses it.
        if (qName.equals(tagNameFilter)) {
          suppressOutput = true;
          // With contentOnly, the filter's own end tag is dropped, just as its start tag was.
          if (!contentOnly) {
            if (emptyElement) {
              writeEmptyElement();
              emptyElement = false;
            } else {
              writeEndElement(qName);
            }
          }
        } else {
          if (!suppressOutput) {
            if (emptyElement) {
              writeEmptyElement();
              emptyElement = false;
            } else {
              writeEndElement(qName);
            }
          }
        }
      } catch (IOException exception) {
        throw new SAXException(
            exception);
      }
    }

    public void startElement(
        String uri,
        String localName,
        String qName,
        Attributes attributes)
        throws SAXException {
      try {
        if (qName.equals(tagNameFilter)) {
          suppressOutput = false;
          if (!contentOnly) {
            /*
             * If an accumulated start element is still empty, then output it as an empty element.
             */
            if (emptyElement) {
              // A pending tag that gets a child is written with a plain '>' here. Its closing tag
              // comes later from endElement.
              writeStartElement();
            }
            emptyElement = true;
            startElementBuffer.delete(
                0,
                startElementBuffer.length());
            startElementBuffer.append(qName);
            writeAttributes(attributes);
          }
        } else {
          if (!suppressOutput) {
            /*
             * If an accumulated start element is still empty, then output it as an empty element.
             */
            if (emptyElement) {
              writeStartElement();
            }

            emptyElement = true;
            startElementBuffer.delete(
                0,
                startElementBuffer.length());
            startElementBuffer.append(qName);
            writeAttributes(attributes);
          }
        }
      } catch (IOException exception) {
        throw new SAXException(
            exception);
      }
    }

    /**
     * Values are written as the parser reports them, between double quotes.
     */
    private void writeAttributes(
        Attributes attributes)
        throws IOException {
      for (int i = 0; i < attributes.getLength(); i++) {
        startElementBuffer.append(SPACE);
        startElementBuffer.append(attributes.getQName(i));
        startElementBuffer.append(EQUAL);
        startElementBuffer.append(QUOTE);
        startElementBuffer.append(attributes.getValue(i));
        startElementBuffer.append(QUOTE);
      }
    }

    private void writeEmptyElement()
        throws IOException {
      outputStream.write(LT.getBytes());
      outputStream.write(startElementBuffer.toString().getBytes());
      outputStream.write(SLASH.getBytes());
      outputStream.write(GT.getBytes());
      outputStream.flush();
      startElementBuffer.delete(
          0,
          startElementBuffer.length());
    }

    /**
     * Nothing is flushed here; the next text or element write flushes.
     */
    private void writeStartElement()
        throws IOException {
      outputStream.write(LT.getBytes());
      outputStream.write(startElementBuffer.toString().getBytes());
      outputStream.write(GT.getBytes());
      startElementBuffer.delete(
          0,
          startElementBuffer.length());
    }

    private void writeEndElement(
        String qName)
        throws IOException {
      outputStream.write(LT.getBytes());
      outputStream.write(SLASH.getBytes());
      outputStream.write(qName.getBytes());
      outputStream.write(GT.getBytes());
      outputStream.flush();
    }

  }
}
