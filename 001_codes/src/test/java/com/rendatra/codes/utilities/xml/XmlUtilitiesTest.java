/*
 * Covers the string-level XML helpers: the well-formedness check in Xml, collecting child texts
 * with XMLToList, and list-to-XML building with a dollar-based entity escape. It also covers XSLT
 * with parameters through XsltHelper's cache, pretty printing, and a logging SAX filter feeding an
 * echo handler. The cache and the log4j logger are static, so the tests clear the cache and detach
 * the appender.
 */
package com.rendatra.codes.utilities.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class XmlUtilitiesTest {

	@Test
	public void checksWellFormedness() {
		// Undeclared entity references such as eacute are accepted and kept as written.
		assertEquals("<a>caf&eacute; $1</a>", new Xml("<a>caf&eacute; $1</a>").stringValue());
		// A DOCTYPE naming a missing DTD must not make the constructor throw.
		new Xml("<!DOCTYPE a SYSTEM \"missing.dtd\"><a/>");
		try {
			// Malformed input is reported as IllegalArgumentException.
			new Xml("<a><b></a>");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void listsTheElementsOfAParent() {
		String xml = "<r><names><n>A &amp; B</n><n>caf&eacute; $2</n></names><other><n>skip</n></other></r>";
		// Only n children of the named parent are listed. Their text keeps entity references
		// unexpanded, and the String and Reader overloads agree.
		assertEquals(Arrays.asList("A &amp; B", "caf&eacute; $2"), new XMLToList().toList(xml, "names", "n"));
		assertEquals(Collections.singletonList("skip"), new XMLToList().toList(new StringReader(xml), "other", "n"));
	}

	@Test
	public void buildsEncodesAndDecodes() throws Exception {
		// Items are turned into text, so an Integer gives the same element as a String.
		assertEquals("<list><i>1</i><i>2</i></list>", XMLUtilities.toXML(Arrays.asList("1", Integer.valueOf(2)), "list", "i"));
		assertEquals("<l><i>a &amp; &lt;b&gt;</i></l>", XMLUtilities.toXML(Arrays.asList("a & <b>"), "l", "i"));
		// Encoding doubles each $ and turns an & that starts a reference into $#, leaving
		// processing instructions untouched. For example, a$b&amp; becomes a$$b$#amp;.
		assertEquals("a$$b$#amp;<?pi x=\"&$\"?>", XMLUtilities.entityEncode("a$b&amp;<?pi x=\"&$\"?>"));
		// Decoding reverses it. Text with no dollar sequences, including a bare & and a trailing
		// $, passes unchanged.
		assertEquals("a$b&amp;", XMLUtilities.entityDecode("a$$b$#amp;"));
		assertEquals("plain & $", XMLUtilities.entityDecode("plain & $"));
	}

	@Test
	public void transformsWithParametersAndACache() throws Exception {
		File xsl = new File("target/xslt-helper-test.xsl");
		String stylesheet = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:param name=\"who\"/><xsl:output method=\"text\"/>"
				+ "<xsl:template match=\"/\">VERB <xsl:value-of select=\"$who\"/><xsl:text> </xsl:text><xsl:value-of select=\"/n\"/></xsl:template>"
				+ "</xsl:stylesheet>";
		// The word after the transform marks which copy of the stylesheet was compiled.
		Files.write(xsl.toPath(), stylesheet.replace("VERB", "Hello").getBytes("UTF-8"));
		// Clears the static cache so no earlier compiled copy is used.
		XsltHelper.dumpCache();
		assertEquals("Hello you &amp;",
				XsltHelper.transform(xsl, "<n>&amp;</n>", Collections.singletonMap("who", "you"), 60000));
		Files.write(xsl.toPath(), stylesheet.replace("VERB", "Bye").getBytes("UTF-8"));
		// The file now says Bye, but the cached compile is reused under the same timeout argument,
		// so the output still says Hello.
		assertEquals("Hello me x", XsltHelper.transform(xsl, "<n>x</n>", Collections.singletonMap("who", "me"), 60000));
		XsltHelper.dumpCache();
		// After clearing, the rewritten file is compiled. A source DOCTYPE naming a missing DTD
		// must not stop the transform.
		assertEquals("Bye me x", XsltHelper.transform(xsl, "<n>x</n>", Collections.singletonMap("who", "me"), 60000));
		assertEquals("Bye me x", XsltHelper.transform(xsl, "<!DOCTYPE n SYSTEM \"missing.dtd\"><n>x</n>", Collections.singletonMap("who", "me"), 60000));
	}

	@Test
	public void formatsXml() throws Exception {
		// Indentation is three spaces with newline separators, with no declaration and no trailing
		// newline. Empty elements stay self-closing.
		assertEquals("<a>\n   <b>x</b>\n   <c/>\n</a>", new XmlFormatter().format("<a><b>x</b><c/></a>"));
	}

	@Test
	public void echoesAParseThroughTheLoggingFilter() throws Exception {
		StringWriter log = new StringWriter();
		Logger logger = Logger.getLogger("test.xml.filter");
		logger.setLevel(Level.INFO);
		// Message-only layout into a StringWriter lets the test search the logged text.
		WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), log);
		appender.setName("xmlFilterTest");
		logger.addAppender(appender);

		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		// The logging filter wraps an XMLFilterImpl over the SAX reader. The echo handler serves
		// as both content and error handler.
		LoggingXMLFilter filter = new LoggingXMLFilter(new XMLFilterImpl(reader), "test.xml.filter");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlEchoHandler echo = new XmlEchoHandler(out);
		filter.setContentHandler(echo);
		filter.setErrorHandler(echo);
		filter.getContentHandler();
		// The internal subset with its NOTATION declaration must not appear in the echoed output,
		// only the element markup.
		filter.parse(new InputSource(new StringReader("<!DOCTYPE doc [<!NOTATION n SYSTEM \"n\">]><doc id=\"1\"><p>text</p></doc>")));

		assertEquals("<doc id=\"1\"><p>text</p></doc>", out.toString("UTF-8"));
		assertTrue(log.toString().contains("<doc id=\"1\">"));
		// Removed so the static logger keeps no reference to this appender.
		logger.removeAppender(appender);
		try {
			// An unclosed element must raise SAXParseException to the caller even with the echo
			// handler as error handler.
			filter.parse(new InputSource(new StringReader("<doc>")));
			fail();
		} catch (org.xml.sax.SAXParseException expected) {
		}
		LoggingXMLFilter unhandled = new LoggingXMLFilter(new XMLFilterImpl(reader), "test.xml.filter");
		// No error handler is set here, and the parse error must still propagate.
		unhandled.setContentHandler(new XMLFilterImpl());
		try {
			unhandled.parse(new InputSource(new StringReader("<doc>")));
			fail();
		} catch (org.xml.sax.SAXParseException expected) {
		}
	}
}
