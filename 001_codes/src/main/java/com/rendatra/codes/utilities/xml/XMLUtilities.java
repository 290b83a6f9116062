package com.rendatra.codes.utilities.xml;

import com.rendatra.codes.utilities.stream.EntityDecodedOutputStream;
import com.rendatra.codes.utilities.stream.EntityEncodedInputStream;
import com.rendatra.codes.utilities.stream.StreamHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class XMLUtilities {
	private static final Logger LOG = Logger.getLogger(XMLUtilities.class);

	private static SAXParserFactory parserFactory;	
	
	/* Hide the constructor */
	private XMLUtilities() {
		
	}
	
	/** Converts list to XML elements.  This
	 * is a generic way to marshal some simple things to XML.
	 * 
	 * @param items:  items to marshal to xml.
	 * @param outertag: name of the outer tag to use.
	 * @param innerTag: name of the elements in the list.
	 * 
	 * @return returns a string containing the xml to marshal.
	 */
	public static final String toXML(List items, String outertag, String innerTag) {
		// Only item text is escaped; tag names are written as given. Example: items ["a<b"],
		// "list", "item" gives <list><item>a&lt;b</item></list>, and an empty list gives
		// <list></list>. A null item throws NullPointerException.
		StringBuffer buffer = new StringBuffer(128);
		buffer.append("<")
			  .append(outertag)
			  .append(">");
		
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			buffer.append("<")
				  .append(innerTag)
				  .append(">");
			buffer.append(StringEscapeUtils.escapeXml(iter.next().toString()));
			buffer.append("</")
				  .append(innerTag)
				  .append(">");
		}
		
		buffer.append("</")
			  .append(outertag)
			  .append(">");		

		return buffer.toString();
	}
	


	public static String entityDecode(String orig) throws IOException {
		// Use EntityDecodedOutputStream
		String results = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		EntityDecodedOutputStream outputStream = new EntityDecodedOutputStream(baos);
		try {
			// The decoder runs only when "$#" or "$$" occurs; any other string is returned
			// unchanged. Both byte conversions use the platform default charset. A null orig
			// throws NullPointerException.
			if ((orig.indexOf("$#") != -1) || (orig.indexOf("$$") != -1)) {
				outputStream.write(orig.getBytes());
				outputStream.flush();
				results = baos.toString();
			} else
				results = orig;
		} catch (IOException e) {
			LOG.error("Error Decoding entities ", e);
			throw e;
		}
		return results;
	}
	
	public static String entityEncode(String orig) throws IOException {
		// Use EntityEncodedInputStream
		EntityEncodedInputStream inputStream = new EntityEncodedInputStream(new ByteArrayInputStream(orig.getBytes()));
		String results = "";
		try {
			// Unlike entityDecode, every string goes through the encoder, with no shortcut.
			results = StreamHelper.toString(inputStream);
		} catch (IOException e) {
			LOG.error("Error Encoding entities ", e);
			throw e;
		}
		return results;
	}	

	/** Gets an XMLReader from a lazily created, shared SAXParserFactory.
	 * 
	 * @return returns a new XMLReader.
	 * @throws XMLProcessingException a problem occurred getting an XMLReader.
	 */
	public static XMLReader getXMLReader() throws XMLProcessingException {
		// The factory is created on first use and then shared; each call still gets a new parser
		// and reader.
		if (parserFactory == null)
			parserFactory = SAXParserFactory.newInstance();
		try {
			return parserFactory.newSAXParser().getXMLReader();
		} catch (ParserConfigurationException ex) {
			throw new XMLProcessingException("Could not get properly configured parser", ex);
		} catch (SAXException ex) {
			throw new XMLProcessingException("Problem getting XML reader", ex);
		}
	}

}
