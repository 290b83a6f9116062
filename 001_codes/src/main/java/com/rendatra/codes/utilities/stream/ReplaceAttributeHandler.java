/*
 * Rewrites an XML document as SAX parses it, echoing elements, text and processing instructions to
 * a stream while substituting selected attribute values. Substitutions come from a map keyed by
 * the element or instruction target name, a space, and the attribute name. Values that are not
 * substituted are echoed as parsed; element attribute values are escaped for < and quotes.
 * Comments and the XML declaration reach no callback here and are not written.
 */
package com.rendatra.codes.utilities.stream;

import com.rendatra.codes.exception.BaseException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReplaceAttributeHandler extends DefaultHandler {
    /**
     * One name=value pair: a name without whitespace or '=', then a value in double or single
     * quotes, captured together with its quotes.
     */
    private static final String PAIR = "([^\\s=]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')";
    private static final Pattern PSEUDO_ATTRIBUTE = Pattern.compile(PAIR);
    /**
     * Whole-data check: optional whitespace followed by any number of pairs, including none.
     */
    private static final Pattern PSEUDO_ATTRIBUTES = Pattern.compile("\\s*(" + PAIR + "\\s*)*");
    private final Map attributeTranslation;
    private final OutputStream out;

    /**
     * Creates a new instance of ReplaceAttributeHandler
     */
    public ReplaceAttributeHandler(Map translations, OutputStream stream) {
        this.attributeTranslation = translations;
        this.out = stream;
    }

    public void characters(char[] cArray, int start, int end) throws SAXException {
        try {
            // markup characters the parser has decoded (in CDATA) are escaped again, entity encoded
            out.write(new String(cArray, start, end).replace("<", "$#lt;").getBytes());
            out.flush();
        } catch (Exception exception) {
            throw new SAXException(exception);
        }
    }

    public void cleanUp() {
        try {
            out.close();
        } catch (Exception exception) {
            BaseException.ignore(exception);
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            // Empty elements such as <br/> come back as a start and end tag pair, because SAX
            // reports both events.
            out.write("</".getBytes());
            out.write(qName.getBytes());
            out.write(">".getBytes());
            out.flush();
        } catch (Exception exception) {
            throw new SAXException(exception);
        }
    }

    public void processingInstruction(String target, String data) throws SAXException {
        try {
            HashMap values = new HashMap();
            List order = new ArrayList();
            String name = null;
            String value = null;

            // data that is not name="value" pairs is written back unchanged
            if (!PSEUDO_ATTRIBUTES.matcher(data).matches()) {
                out.write(("<?" + target + " " + data + "?>").getBytes());
                return;
            }
            Matcher pairs = PSEUDO_ATTRIBUTE.matcher(data);

            //Start tokenizing
            while (pairs.find()) {
                name = pairs.group(1);
                // Drops the surrounding quotes. Example: data type="text/xsl" href='a.xsl' under
                // target xml-stylesheet gives the keys "xml-stylesheet type" and "xml-stylesheet
                // href", with values text/xsl and a.xsl.
                value = pairs.group(2).substring(1, pairs.group(2).length() - 1);
                name = target + " " + name;

                // A repeated name keeps its last value in values but appears twice in order, so it
                // is written twice with that value.
                values.put(name, value);
                order.add(name);
            }

            //At this point we are ready to write out.
            out.write("<?".getBytes());
            out.write(target.getBytes());

            // Pairs are written back in their original order, always in double quotes. Empty data
            // that matched gives <?target?> with no space.
            Iterator iter = order.iterator();

            while (iter.hasNext()) {
                out.write(" ".getBytes());
                String attribute = (String) iter.next();

                if (attributeTranslation.containsKey(attribute)) {
                    String translation = (String) attributeTranslation.get(attribute);

                    // A target contains no space, so everything after the first space is the
                    // attribute name.
                    name = attribute.substring(attribute.indexOf(' ') + 1);

                    out.write(name.getBytes());
                    out.write("=".getBytes());
                    out.write("\"".getBytes());
                    // Translated and original instruction values are both written without
                    // escaping.
                    out.write(translation.getBytes());
                    out.write("\"".getBytes());
                } else {
                    name = attribute.substring(attribute.indexOf(' ') + 1);
                    out.write(name.getBytes());
                    out.write("=".getBytes());
                    out.write("\"".getBytes());
                    out.write(((String) values.get(attribute)).getBytes());
                    out.write("\"".getBytes());
                }
            }

            out.write("?>".getBytes());
        } catch (IOException io) {
            throw new SAXException(io);
        }
    }

    /**
     * Writes the start tag with the element's qualified name. An attribute value is replaced when
     * the map has the key "element attribute", for example "img src"; otherwise the parsed value
     * is written with < and " replaced.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        try {
            out.write("<".getBytes());
            out.write(qName.getBytes());

            String attrName = null;
            String translation = null;

            for (int i = 0; i < attributes.getLength(); i++) {
                attrName = attributes.getQName(i);

                if (null == attrName) {
                    continue;
                }

                out.write(" ".getBytes());
                out.write(attrName.getBytes());
                out.write("=\"".getBytes());

                translation = (String) attributeTranslation.get(qName + " " + attrName);
                if (null == translation) {
                    // Quotes must be escaped here because every value is re-emitted inside double
                    // quotes.
                    out.write(attributes.getValue(i).replace("<", "$#lt;").replace("\"", "$#quot;").getBytes());
                } else {
                    out.write(translation.getBytes());
                }

                out.write("\"".getBytes());
            }

            out.write(">".getBytes());
            out.flush();
        } catch (Exception exception) {
            throw new SAXException(exception);
        }
    }
}
