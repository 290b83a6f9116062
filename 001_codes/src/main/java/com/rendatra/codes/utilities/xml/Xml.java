/*
 * Wraps a string and rejects it unless it parses as XML: validate feeds the text through an
 * entity-encoding stream into a Xerces SAX parser with external entities and DTD loading turned
 * off. Any parse or read failure becomes an IllegalArgumentException.
 */
package com.rendatra.codes.utilities.xml;

import com.rendatra.codes.utilities.ConstrainedString;
import com.rendatra.codes.utilities.stream.EntityEncodedInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/** This class tests an input stream for valid xml.  It wraps a Xml string. */
public class Xml extends ConstrainedString {

	public Xml(String data) throws IllegalArgumentException { 
		super(data);
	}

	public String stringValue() {
		return getData();
	}

	protected void validate(final String data) throws IllegalArgumentException {
		final ByteArrayInputStream bais = new ByteArrayInputStream(data.getBytes());
		final EntityEncodedInputStream xmlStream = new EntityEncodedInputStream(bais);

		String errorMsg = null;
		try {
			// No content handler is set, so parsing only checks that the text parses and keeps
			// nothing from it.
			final XMLReader reader =  XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
			// do not resolve external entities or external DTD subsets
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			final InputSource inputSource = new InputSource(xmlStream);
			reader.parse(inputSource);
		} catch (SAXException e) {
			// Both catch blocks keep only the message, so the thrown IllegalArgumentException
			// carries no cause.
			errorMsg = e.getMessage();
		} catch (IOException e) {
			errorMsg = e.getMessage();
		}
		if (errorMsg != null)
			throw new IllegalArgumentException(errorMsg);
	}
}
