package com.rendatra.codes.utilities.xml;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The XmlEchoHandler is a SAX ContentHandler that echos its SAX events to an
 * output stream. It can be used for debugging a SAX process or for validating
 * an XML document. Use a SAX parser to parse a document, and use this object
 * as the content handler.
 * 
 */
public class XmlEchoHandler extends DefaultHandler {
  private final OutputStream out;

  // ---------- Contructors ---------------
  /**
   * Creates a new XmlEchoHandler that sends its output to the given stream.
   * 
   * @param out
   *          the output stream.
   * 
   * @throws IOException
   *           An I/O error occured with the stream.
   */
  public XmlEchoHandler(final OutputStream out) throws IOException {
    // The stream is buffered, but every event flushes, so output appears as soon as each event is
    // echoed. The caller's stream is never closed here.
    this.out = new BufferedOutputStream(out);    
  }

  // ------------ Doc handler ----------------
  /**
   * Text data was parsed.
   * 
   * @param ch
   *          The char[] data buffer.
   * @param start
   *          The start of data to use in the buffer.
   * @param length
   *          The length of data to use in the buffer.
   * 
   * @exception SAXException
   *              An error occured performing this task.
   */
  public void characters(char[] ch, int start, int length)
      throws SAXException {
    try {
      // Bytes use the platform default charset, and the text is written exactly as the parser
      // delivers it.
      out.write(new String(ch, start, length).getBytes());
      out.flush();
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  /**
   * An end element was parsed.
   * 
   * @param uri
   *          The URI for the nam espace.
   * @param localName
   *          The local name of the element.
   * @param qName
   *          The fully qualified name of the element.
   * 
   * @exception SAXException
   *              An error occured performing this task.
   */
  public void endElement(String uri, String localName, String qName)
      throws SAXException {
    try {
      out.write(("</" + qName + ">").getBytes());
      out.flush();
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  /**
   * An xml document parsing error has occured.
   * 
   * @param e
   *          The parse exception.
   * 
   * @exception SAXException
   *              An error occured performing this task.
   */
  public void error(SAXParseException e) throws SAXException {
    // Rethrowing stops the parse at the first recoverable error, which DefaultHandler would
    // otherwise ignore.
    throw e;
  }

  /**
   * An xml document parsing fatal error has occured.
   * 
   * @param e
   *          The parse exception.
   * 
   * @exception SAXException
   *              An error occured performing this task.
   */
  public void fatalError(SAXParseException e) throws SAXException {
    throw e;
  }

  /**
   * Ignorable whitesspace was parsed.
   * 
   * @param ch
   *          The char[] data buffer.
   * @param start
   *          The start of data to use in the buffer.
   * @param length
   *          The length of data to use in the buffer.
   * 
   * @exception SAXException
   *              An error occured performing this task.
   */
  public void ignorableWhitespace(char[] ch, int start, int length)
      throws SAXException {
    try {
      out.write(new String(ch, start, length).getBytes());
      out.flush();
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  /**
   * A start element was parsed.
   * 
   * @param uri
   *          The URI for the nam espace.
   * @param localName
   *          The local name of the element.
   * @param qName
   *          The fully qualified name of the element.
   * @param attributes
   *          The list of element attributes.
   * 
   * @exception SAXException
   *              An error occured performing this task.
   */
  public void startElement(String uri, String localName, String qName,
      Attributes attributes) throws SAXException {
    try {
      out.write("<".getBytes());
      out.write(qName.getBytes());
      // Attributes whose local name is null are skipped. Each remaining one is written as its
      // qualified name and a double-quoted value, e.g. <a id="1">.
      for (int i = 0; i < attributes.getLength(); i++) {
        if (null != attributes.getLocalName(i)) {
          out.write(" ".getBytes());
          out.write(attributes.getQName(i).getBytes());
          out.write("=\"".getBytes());
          out.write(attributes.getValue(i).getBytes());
          out.write("\"".getBytes());
        }
      }
      out.write(">".getBytes());
      out.flush();
    } catch (IOException e) {
      throw new SAXException(e);
    }
  }

  /**
   * An xml document parsing warning has occured.
   * 
   * @param e
   *          The parse exception.
   * 
   * @exception SAXException
   *              An error occured performing this task.
   */
  public void warning(SAXParseException e) throws SAXException {
    // DefaultHandler.warning does nothing, so warnings never stop the parse.
    super.warning(e);
  }
}
