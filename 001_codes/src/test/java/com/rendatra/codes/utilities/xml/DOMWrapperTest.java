/*
 * Exercises DOMWrapper and the helpers around it. It loads XML from a resource name, a file URI
 * and strings, reads attribute, text and CDATA content, applies a stylesheet given as text, and
 * rejects malformed or empty input. It also builds element strings with attributes and streams XML
 * through the prolog filter into a typed map driven by dotted-path configuration.
 */
package com.rendatra.codes.utilities.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.rendatra.codes.utilities.config.ConfigHelper;
import com.rendatra.codes.utilities.xml.stream.XMLMapWriter;
import com.rendatra.codes.utilities.xml.stream.XmlPrologDeclarationFilterInputStream;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DOMWrapperTest {

	@Test
	public void loadsConfigurationFromTheClassPathAndFromAFileUrl() throws Exception {
		// A bare name with no path is expected to be found. The second of the two Service nodes
		// (index 1) carries request="upper".
		DOMWrapper dom = ConfigHelper.getDOM("test-config.xml");
		NodeList services = dom.selectNodes("//Service");
		assertEquals(2, services.getLength());
		assertEquals("upper", ((Element) services.item(1)).getAttribute("request"));

		// The same file is read again through a file URI built from a path relative to the working
		// directory, so the test must run from the directory that holds the module folder. The
		// attribute XPath yields an Attr node whose node value is the class name.
		String url = new File("001_codes/src/test/resources/test-config.xml").toURI().toString();
		assertEquals("com.example.Echo", ConfigHelper.getDOM(url).selectNodes("//Service[@request='echo']/@class").item(0)
				.getNodeValue());
	}

	@Test
	public void readsNodeContent() throws Exception {
		DOMWrapper dom = new DOMWrapper();
		// Three p elements: one aliased with a tab in its text, one holding only a CDATA section
		// with markup characters, and one without an alias wrapping an element.
		dom.loadXML("<m><p alias=\"a\">text\tvalue</p><p alias=\"b\"><![CDATA[<x>&]]></p><p><e k=\"1\">in</e></p></m>");
		NodeList p = dom.getDocument().getElementsByTagName("p");
		assertEquals("a", dom.getTextNodeContent(p.item(0).getAttributes().getNamedItem("alias")));
		// The attribute is absent, so getNamedItem gives null, and getTextNodeContent must return
		// null for it rather than throw.
		assertNull(dom.getTextNodeContent(p.item(2).getAttributes().getNamedItem("alias")));
		assertEquals("text\tvalue", dom.getTextNodeContent(p.item(0)));
		// CDATA content comes back raw, with < and & unescaped.
		assertEquals("<x>&", dom.getCDATASectionContent(p.item(1)));
		// A node is serialised without an XML declaration, and its attributes keep double quotes.
		assertEquals("<e k=\"1\">in</e>", dom.getXml(p.item(2).getFirstChild()));
	}

	@Test
	public void transformsWithAStylesheetGivenAsText() throws Exception {
		String xsl = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:output method=\"text\"/><xsl:template match=\"/\">Hello <xsl:value-of select=\"/n\"/></xsl:template>"
				+ "</xsl:stylesheet>";
		// Both the stylesheet and the source are strings. The text output method leaves no markup
		// around the result.
		assertEquals("Hello World", new DOMWrapper().transformNode(xsl, "<n>World</n>"));
	}

	@Test
	public void refusesMalformedAndEmptyDocuments() throws Exception {
		try {
			// A mismatched end tag must surface as DOMWrapperException.
			new DOMWrapper().loadXML("<a><b></a>");
			fail();
		} catch (DOMWrapperException expected) {
		}
		// A zero-length file is written under target, which must already exist. Loading it must
		// also fail with DOMWrapperException.
		java.nio.file.Files.write(new File("target/empty-config.xml").toPath(), new byte[0]);
		try {
			ConfigHelper.getDOM(new File("target/empty-config.xml").toURI().toString());
			fail();
		} catch (DOMWrapperException expected) {
		}
	}

	@Test
	public void buildsElementsWithAttributes() {
		XmlStringBuffer xml = new XmlStringBuffer();
		xml.appendStringElement("name", new Attribute("id", "12345"), "data");
		// Attributes are written in list order. A degenerate start tag gives a self-closing
		// element with no content.
		xml.appendStringElement("list", Arrays.asList(new Attribute("a", "1"), new Attribute("b", "2")), "x");
		xml.appendDegenerateStartTag("empty", Arrays.asList(new Attribute("c", "3")));
		assertEquals("<name id=\"12345\">data</name><list a=\"1\" b=\"2\">x</list><empty c=\"3\"/>", xml.toString());
	}

	@Test
	public void writesXmlIntoMapsAsItsConfigurationSays() throws Exception {
		// Keys are dotted paths from the root element, and values name the type each element
		// becomes. The "*" entry matches any child name under items, which is how the a and b
		// children become the list "1", "2".
		Map<String, String> config = new HashMap<String, String>();
		config.put("root", "map");
		config.put("root.name", "string");
		config.put("root.count", "int");
		config.put("root.size", "long");
		config.put("root.items", "list");
		config.put("root.items.*", "string");
		config.put("root.tags", "set");
		config.put("root.tags.tag", "string");
		// The declaration, newline and comment come before the root. The ignored element has no
		// config entry and must be dropped. The size value is above int range, so it needs the
		// long type.
		String doc = "<?xml version=\"1.0\"?>\n<!-- c -->\n<root><name>codes</name><count>7</count><size>12345678901</size>"
				+ "<ignored>x</ignored><items><a>1</a><b>2</b></items><tags><tag>t</tag><tag>t</tag></tags></root>";
		// The filter is checked on its own here. The declaration and the tab and space after it
		// are removed, and a multi-byte non-ASCII element name passes through intact.
		assertEquals("<\u00e9/>", new BufferedReader(new InputStreamReader(new XmlPrologDeclarationFilterInputStream(
				new ByteArrayInputStream("<?xml version=\"1.0\"?>\t <\u00e9/>".getBytes("UTF-8"))), "UTF-8")).readLine());
		// Bytes are decoded after filtering and fed in 16-char chunks. Tags and text are therefore
		// split across write calls, and the writer must reassemble them.
		InputStream in = new XmlPrologDeclarationFilterInputStream(new ByteArrayInputStream(doc.getBytes("UTF-8")));
		XMLMapWriter writer = new XMLMapWriter(config);
		Reader reader = new InputStreamReader(in, "UTF-8");
		char[] buffer = new char[16];
		for (int n; (n = reader.read(buffer)) != -1;) {
			writer.write(buffer, 0, n);
		}
		// The map is read only after close.
		writer.close();
		Map root = (Map) writer.getMap().get("root");
		assertEquals("codes", root.get("name"));
		assertEquals(Integer.valueOf(7), root.get("count"));
		assertEquals(Long.valueOf(12345678901L), root.get("size"));
		assertEquals(Arrays.asList("1", "2"), (List) root.get("items"));
		// The two equal tag values collapse into one set entry.
		assertEquals(1, ((Set) root.get("tags")).size());
		// Five keys remain: name, count, size, items and tags. The unmapped element adds none.
		assertEquals(5, root.size());
	}
}
