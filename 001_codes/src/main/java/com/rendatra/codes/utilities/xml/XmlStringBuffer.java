package com.rendatra.codes.utilities.xml;

import java.util.Iterator;
import java.util.List;

/** Provides a StringBuffer that provides methods for
 *  appending Strings in XML format.
 * 
 */
public final class XmlStringBuffer {

	/**
	 * All output accumulates here. Names, attribute values and text are appended as given, so
	 * callers pass them already escaped.
	 */
	private final StringBuffer buf = new StringBuffer();

	// --------- Append Methods -------------------
	/** Appends a string to the string buffer.
	 * 
	 * @param s : string to append to the buffer.
	 * 
	 * @return returns a reference to this string buffer so that we can chain multiple append
	 * commands in a single statement. For example: xml.append("this").append("that");
	 */
	public XmlStringBuffer append(final String s) {
		buf.append(s);
		return this;
	}

	/**
	 * Primitives are appended in their String.valueOf form, e.g. true as "true" and 1.5f as "1.5".
	 */
	public XmlStringBuffer append(final boolean b) { buf.append(String.valueOf(b)); return this; }
	public XmlStringBuffer append(final char c) { buf.append(String.valueOf(c)); return this; }

	public XmlStringBuffer append(final int i) {
		buf.append(String.valueOf(i));
		return this;
	}

	public XmlStringBuffer append(final long l) { buf.append(String.valueOf(l)); return this; }
	public XmlStringBuffer append(final float f) { buf.append(String.valueOf(f)); return this; }
	public XmlStringBuffer append(final double d) { buf.append(String.valueOf(d)); return this; }

	// ----- Private append start tag method  ---------
	/** Helper method which alllows this method to append a start tag and a list of attributes.
	 * 
	 * @param name : name of the element to append to the buffer.
	 * 
	 * @param attributes : list of Attribute objects to append to the buffer.
	 * 
	 * @param degenerate: se to true if the tag is degenerate; to false if not.
	 */
	private XmlStringBuffer appendStartTag(final String name, final List attributes, final boolean degenerate) {
		// Example: name "tag" with attributes id=1 and k=v gives <tag id="1" k="v">, or <tag
		// id="1" k="v"/> when degenerate. An empty list gives <tag>. Every list element must be an
		// Attribute, or a ClassCastException is thrown.
		buf.append("<").append(name);
		if (!attributes.isEmpty()) buf.append(" ");
		final Iterator i = attributes.iterator(); 
		while (i.hasNext()) {
			final Attribute a = (Attribute)i.next();
			buf.append(a.getName())
			   .append("=\"")
			   .append(a.getValue())
			   .append("\"");
			if (i.hasNext()) buf.append(" ");
		}
		if (degenerate) buf.append("/>"); else buf.append(">");
		return this;
	}

	// ----- Private append start tag method  ---------
	/** Helper method which alllows this method to append a start tag and a single attribute.
	 * 
	 * @param name : name of the element to append to the buffer.
	 * 
	 * @param attribute : Attribtue to add to the tag.
	 * 
	 * @param degenerate: se to true if the tag is degenerate; to false if not.
	 */
	private XmlStringBuffer appendStartTag(final String name, final Attribute attribute, final boolean degenerate) {
		buf.append("<").append(name);
		// A null attribute gives a bare <name> or <name/>.
		if (attribute != null) {
			buf.append(" ");
			buf.append(attribute.getName())
			   .append("=\"")
			   .append(attribute.getValue())
			   .append("\"");
		}
		if (degenerate) buf.append("/>"); else buf.append(">");
		return this;
	}

	/** Appends a start tag and a list of Attribute objects to the end of the buffer.
	 * 
	 * @param name : name of the element to add.
	 * 
	 * @param attributes: list of Attribute objects to add to the buffer.
	 * 
	 * @return returns a reference to this string buffer so that we can chain multiple append
	 * commands in a single statement. For example: xml.appendStartTag("tag1", attributes).append("data");
	 */
	public XmlStringBuffer appendStartTag(final String name, final List attributes) {
		return appendStartTag(name, attributes, false);
	}

	// ----- Append degenerate start tag ----------
	/** Appends a degenerate tag, that is a tag that starts and ends with
	 *  just one tag.  For example:  <degenerate-tag name='python-spam'/>.
	 * 
	 * @param name : name of the element to add.
	 * 
	 * @param attributes: list of Attribute objects to add to the buffer.
	 * 
	 * @return returns a reference to this string buffer so that we can chain multiple append
	 * commands in a single statement. For example: xml.appendDegenerateStartTag("tag1", attributes)
	 * 												   .appendDegenerateStartTag("tag2", attributes);
	 */
	public XmlStringBuffer appendDegenerateStartTag(final String name, final List attributes) {
		return appendStartTag(name, attributes, true);
	}

	/** Appends a start tag with no attributes to the end of the buffer.
	 * 
	 * @param name : name of the element to add.
	 * 
	 * @return returns a reference to this string buffer so that we can chain multiple append
	 * commands in a single statement. For example: xml.appendStartTag("tag1").appendStartTag("tag2");
	 */
	public XmlStringBuffer appendStartTag(final String name) {
		// No attributes and no space: "tag1" gives <tag1>.
		buf.append("<").append(name).append(">");
		return this;
	}

	// ------- append string element methods --------
	/** Appends a string element. A string element starts with a tag, has no attributes, and ends with a tag.
	 * 
	 * @param name: name of the element to add.
	 * 
	 * @param s : value of the string to add.
	 * 
	 * @return returns a reference to this string buffer so that we can chain multiple append
	 * commands in a single statement. For example: xml.appendStringElement("tag1", "data");
	 */
	public XmlStringBuffer appendStringElement(final String name, final String s) {
		// A null s is appended by StringBuffer as the text "null".
		appendStartTag(name);
		buf.append(s);
		return appendEndTag(name);
	}

	/** Appends a string element. A string element starts with a tag, a list of attributes, and ends with a tag.
	 * 
	 * @param name: name of the element to add.
	 * 
	 * @param attributes : list of the Attribute objects to add to the string element.
	 * 
	 * @param str : value of the string to add.
	 * 
	 * @return returns a reference to this string buffer so that we can chain multiple append
	 * commands in a single statement. For example: xml.appendStringElement("name", attributes, "data");
	 */	
	public XmlStringBuffer appendStringElement(final String name, final List attributes, final String str) {
		appendStartTag(name, attributes);
		buf.append(str);
		return appendEndTag(name);
	}

	/** Appends a string element. A string element starts with a tag, one attributes, and ends with a tag.
	 * 
	 * @param name: name of the element to add.
	 * 
	 * @param attribute : Attribute object to add to the string element.
	 * 
	 * @param str : value of the string to add.
	 * 
	 * @return returns a reference to this string buffer so that we can chain multiple append
	 * commands in a single statement. For example: xml.appendStringElement("name", new Attribute("id","12345"), "data");
	 */		
	public XmlStringBuffer appendStringElement(final String name, final Attribute attribute, final String str) {
		this.appendStartTag(name, attribute, false);
		buf.append(str);
		return appendEndTag(name);
	}

	/**
	 * Nothing checks that end tags match the open start tags; the caller keeps them paired.
	 */
	public XmlStringBuffer appendEndTag(final String name) {
		buf.append("</").append(name).append(">");
		return this;
	}

	// ----- Equals method -----
	public boolean equals(final Object o) {
		// Two buffers are equal when their accumulated text is equal, so equals and hashCode
		// change as more is appended. A buffer used as a hash key must not be appended to
		// afterwards.
		boolean ret = false;
		if (this == o) ret = true;
		else if (o instanceof XmlStringBuffer) {
			final XmlStringBuffer x = (XmlStringBuffer)o;
			ret = buf.toString().equals(x.buf.toString());
		}
		return ret;
	}

	public int hashCode() {
		return buf.toString().hashCode();
	}

	public String toString() {
		return buf.toString();
	}
}
