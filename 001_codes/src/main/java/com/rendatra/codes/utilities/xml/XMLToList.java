package com.rendatra.codes.utilities.xml;

import com.rendatra.codes.utilities.stream.EntityDecodedWriter;
import com.rendatra.codes.utilities.stream.EntityEncodedReader;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** This class transforms xml documents into Lists.  This class is not for generic transformation.
 *  It is designed to encode xml data such as retrieved from a service.  The outer element and inner
 *  elements must be specified.  All data between the inner elements will be added to the returned List.
 *
 */
public final class XMLToList {
	
	/** log4j reference for this class. */
	private static final Logger LOG = Logger.getLogger(XMLToList.class);

	/**
	 * The parser, reader and handler are built once and reused, while parent, element and list
	 * hold per-call state, so one instance must finish a toList call before another starts.
	 */
	private final SAXParser parser;
	private final XMLReader reader;
	private final Handler handler;
	
	/** name of the outer element to parse. */
	private String parent;

	/** name of the element to parse. */
	private String element;

	/** the list we are adding to. */
	private List list;

	/**
	 * Default constructor for the XMLToList that throws an error if anything goes wrong.
	 */
	public XMLToList() {
		try {
			handler = new Handler();
			parser = SAXParserFactory.newInstance().newSAXParser();
			reader = parser.getXMLReader();
			handler.setAsContentHandler(reader);			
			// If the parser does not recognise one of these features, setFeature throws a
			// SAXException and the constructor fails with a RuntimeException.
			reader.setFeature("http://xml.org/sax/features/validation", false);
			// do not resolve external entities or external DTD subsets
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			LOG.error("SAXException", e);
			throw new RuntimeException(e.toString());
		} catch (ParserConfigurationException e) {
			LOG.error("ParserConfigurationException", e);
			throw new RuntimeException(e.toString());
		}
	}

	/** This method converts a xml string into a List.  No checking is done that the root element matches
	 * that passed into the method.
	 * 
	 * @param xml:  xml to serialize to the list.
	 * @param parent: name of the outer element to parse.
	 * @param element: name of the element to parse and add to the list.
	 * 
	 * @return returns a list of Strings contained within an XML wrapper.
	 * 
	 */
	public List toList(Reader xml, String parent, String element) {
		this.parent = parent;
		this.element = element;
		// A fresh list is made per call, and the field is cleared before returning so the instance
		// keeps no reference to a list it has handed out.
		this.list = new LinkedList();
		try {
			// Input passes through EntityEncodedReader before parsing, and each collected item
			// passes back through EntityDecodedWriter in the handler.
			reader.parse(new InputSource(new EntityEncodedReader(xml)));
		} catch (IOException e) {
			LOG.error("IOException", e);
			throw new RuntimeException(e.toString());
		} catch (SAXException e) {
			LOG.error("SaxException", e);
			throw new RuntimeException(e.toString());
		}
		List ret = this.list;
		this.list = null;
		return ret;		
	}
	
	/** This method converts a xml string into a List.  No checking is done that the root element matches
	 * that passed into the method.
	 * 
	 * @param xml:  xml to serialize to the list.
	 * @param parent: name of the outer element to parse.
	 * @param element: name of the element to parse and add to the list.
	 * 
	 * @return returns a list of Strings contained within an XML wrapper.
	 * 
	 */
	public List toList(String xml, String parent, String element) {
		return toList(new StringReader(xml), parent, element);
	}

	/** This class parses a list of elements and converts it to a list. */
	private class Handler extends SAXHandler {

		/** in parent when set to 1; */
		private static final long IN_PARENT = 1;
		
		/** in element when set to 2. */
		private static final long IN_ELEMENT = 2;
		
		/** context flags.  1 = parent, 2 = child. */
		private long context; 
		/**
		 * Shared text buffer. characters() appends every text event, and startElement empties it
		 * when a matching element opens. An item therefore holds only the text seen since its own
		 * start tag, including text of nested children but none of their tags.
		 */
		private StringBuffer buffer = new StringBuffer();

		public Handler() {

		}

		public void characters(char[] ch, int start, int length) throws SAXException {
			buffer.append(ch, start, length);
		}
		
		public void endElement(String uri, String localName, String qName) throws SAXException {
			// The parent name is tested first, so if parent and element are the same name nothing
			// is ever collected. IN_PARENT is a flag, not a depth count: closing a nested element
			// with the parent's name clears it for the rest of the outer one.
			if (parent.equals(qName)) {
				 context &= ~IN_PARENT;				
			} else if (element.equals(qName) && (context & IN_PARENT) > 0) {
				context &= ~IN_ELEMENT;
				// An element with no text yields an empty string in the list.
				StringWriter stringWriter = new StringWriter();
				EntityDecodedWriter writer = new EntityDecodedWriter(stringWriter);
				try {

					writer.write(buffer.toString());
					writer.flush();
					writer.close();
				} catch (IOException e) {
					// Wrapping as SAXException aborts the parse, and toList then rethrows it as a
					// RuntimeException.
					throw new SAXException(e.getMessage());
				}
				list.add(stringWriter.toString());
			}
		}
		
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			if (parent.equals(qName)) {
				context |= IN_PARENT;
			} else if (element.equals(qName) && (context & IN_PARENT) > 0) {
				context |= IN_ELEMENT;
				buffer.delete(0,buffer.length());	
			}			
		}
	}
}
