/*
 * A base SAX handler that, once registered as a parser's lexical handler, records which entity the
 * parser is inside. While such an entity is open, getDefaultEntityCharacterData returns the
 * escaped form of the five predefined XML entities. Text that came from &amp; can thus be written
 * back as "&amp;" rather than "&". Other lexical events are ignored.
 */
package com.rendatra.codes.utilities.xml;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

public class SAXHandler extends DefaultHandler implements LexicalHandler {

    private static final Logger LOG = Logger.getLogger(SAXHandler.class);

    /**
     * Maps predefined entity names to their markup form; names not listed give null.
     */
    private static final Map ENTITIES = new HashMap();

    private boolean processingEntity;

    private String currentEntity;

    static {
        ENTITIES.put("amp","&amp;");
        ENTITIES.put("lt","&lt;");
        ENTITIES.put("gt","&gt;");
        ENTITIES.put("quot","&quot;");
        ENTITIES.put("apos","&apos;");
    }


    public void setAsContentHandler(XMLReader reader) {
        reader.setContentHandler(this);
    }

    public void setAsErrorHandler(XMLReader reader) {
        reader.setErrorHandler(this);
    }

    /**
     * Registration goes through the standard lexical-handler property. A parser that rejects it
     * makes this method throw an unchecked exception, so callers cannot carry on without entity
     * tracking.
     */
    public void setAsLexicalHandler(SAXParser parser) {
        String lexicalHandlerProperty = "http://xml.org/sax/properties/lexical-handler";

        try {
            parser.setProperty(lexicalHandlerProperty,this);
        } catch (SAXNotRecognizedException e) {
            String msg = "The provided parser doesn't support a lexical handler.";
            LOG.fatal(msg, e);
            throw new RuntimeException(msg);
        } catch (SAXNotSupportedException e) {
            String msg = "The provided parser doesn't support a lexical handler.";
            LOG.fatal(msg, e);
            throw new RuntimeException(msg);
        }
    }



    public void comment(char[] ch, int start, int length)
            throws SAXException {
    }

    public void endCDATA() throws SAXException {
    }

    public void endDTD() throws SAXException {
    }

    public void endEntity(String name) throws SAXException {
        // Entity state is a single flag and name, not a stack, so closing a nested entity clears
        // it even though the outer one is still open.
        processingEntity = false;
        currentEntity = null;
    }

    public void startCDATA() throws SAXException {
    }

    public void startDTD(String name, String publicId, String systemId)
            throws SAXException {
    }

    public void startEntity(String name) throws SAXException {
        processingEntity = true;
        currentEntity = name;
    }

    protected String getDefaultEntityCharacterData() {
        String s = null;

    if (isEntityCharacterData()) {
         s= (String) ENTITIES.get(currentEntity);
        }

        return s;
    }

    protected String getEntity() {
        return this.currentEntity;
    }

    protected boolean isEntityCharacterData() {
        return processingEntity;
    }
}
