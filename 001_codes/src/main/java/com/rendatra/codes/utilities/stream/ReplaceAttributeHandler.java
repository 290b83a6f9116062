package com.rendatra.codes.utilities.stream;

import com.rendatra.codes.exception.BaseException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReplaceAttributeHandler extends DefaultHandler {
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
            out.write(new String(cArray, start, end).getBytes());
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
            StringTokenizer tokens = new StringTokenizer(data);
            String token = null;
            int equalSign = -1;
            String name = null;
            String value = null;

            //Start tokenizing
            while (tokens.hasMoreTokens()) {
                token = tokens.nextToken();
                equalSign = token.indexOf('=');
                name = token.substring(0, equalSign);
                value = token.substring(equalSign + 2, (token.length() - 1));
                name = new StringBuffer().append(target).append(" ").append(name).toString();

                values.put(name, value);
                order.add(name);
            }

            //At this point we are ready to write out.
            out.write("<?".getBytes());
            out.write(target.getBytes());

            Iterator iter = order.iterator();

            while (iter.hasNext()) {
                out.write(" ".getBytes());
                String attribute = (String) iter.next();

                if (attributeTranslation.containsKey(attribute)) {
                    String translation = (String) attributeTranslation.get(attribute);

                    name = attribute.substring(attribute.indexOf(' ') + 1);

                    out.write(name.getBytes());
                    out.write("=".getBytes());
                    out.write("\"".getBytes());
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

                translation = (String) attributeTranslation.get((new StringBuffer().append(qName).append(" ").append(attrName).toString()));
                if (null == translation) {
                    out.write(attributes.getValue(i).getBytes());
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
