/*
 * Sits between a parent XMLFilter and the application's handlers, logging each SAX event to a
 * caller-named category before forwarding it. The getters return this filter itself, so
 * XMLFilterImpl's parse setup registers it on the parent. Parent events therefore arrive here and
 * are passed on to the handlers held in this class's own fields. It remembers the last element
 * name, processing instruction or text seen, so error, warning and fatal reports can name where
 * parsing was.
 */
package com.rendatra.codes.utilities.xml;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLFilter;
import org.xml.sax.helpers.XMLFilterImpl;

public class LoggingXMLFilter extends XMLFilterImpl implements DTDHandler, ContentHandler, org.xml.sax.EntityResolver, XMLFilter, ErrorHandler {

    private DTDHandler dtdHandler;

    private ContentHandler contentHandler;

    private org.xml.sax.EntityResolver entityResolver;

    private final XMLFilter wrapped;

    /**
     * This is the application error handler. Unlike the other handlers it is not copied from the
     * parent, so until setErrorHandler is called, problems are only logged.
     */
    private ErrorHandler handler;

    private final Logger log;

    /**
     * Holds the last element name, processing instruction or character text seen, and stays null
     * until one arrives.
     */
    private Object currentState;

    /**
     * Handlers already set on the parent are copied into this filter's fields, so events reach
     * them even if no setter is called. The XMLFilterImpl base does not receive them.
     */
    public LoggingXMLFilter(XMLFilter parent, String loggingCategory) {
        super(parent);
        log = Logger.getLogger(loggingCategory);
        wrapped = parent;
        contentHandler = wrapped.getContentHandler();
        dtdHandler = wrapped.getDTDHandler();
        entityResolver = wrapped.getEntityResolver();
    }

    /**
     * Returning this rather than the stored handler is what makes the parent deliver events here,
     * while the real handler stays in contentHandler.
     */
    public ContentHandler getContentHandler() {
        return this;
    }

    public DTDHandler getDTDHandler() {
        return this;
    }

    public org.xml.sax.EntityResolver getEntityResolver() {
        return this;
    }

    public void setProperty(String name, Object value) throws SAXNotRecognizedException,
            SAXNotSupportedException {
        if (log.isDebugEnabled()) {
            log.debug("setting property:" + name + " to value:" + value);
        }
        // Properties such as a lexical handler are set on the parent, so their events do not pass
        // through this filter.
        wrapped.setProperty(name, value);
    }

    public void notationDecl(String name, String publicId,
                             String systemId) throws SAXException {
        if (log.isDebugEnabled()) {
            log.debug("notationDecl--Getting DTD with name:" + name
                    + " publicId:" + publicId
                    + " systemID:" + systemId);
        }
        // DTD events are dropped without notice when no DTD handler is known.
        if (dtdHandler != null) {
            dtdHandler.notationDecl(name, publicId, systemId);
        }
    }

    public void unparsedEntityDecl(String name,
                                   String publicId,
                                   String systemId,
                                   String notationName) throws SAXException {
        if (log.isDebugEnabled()) {
            log.debug("uparsedEntityDecl name:" + name
                    + " publicId:" + publicId
                    + " systemID:" + systemId
                    + " notation name:" + notationName);
        }
        if (dtdHandler != null) {
            dtdHandler.unparsedEntityDecl(name, publicId, systemId, notationName);
        }
    }

    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
        // Resolution is left to XMLFilterImpl, which consults only a resolver given through
        // setEntityResolver and otherwise returns null. The resolver copied from the parent in the
        // constructor is not used here.
        InputSource in = super.resolveEntity(publicId, systemId);

        if (log.isDebugEnabled()) {
            log.debug("resolveEntity -- publicID:" + publicId + " systemID:" + systemId + " input source:" + in);
        }

        return in;
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // The text is built, logged at debug and stored as the current state only when info
        // logging is on. With info off, errors show the last element or instruction instead.
        if (log.isInfoEnabled()) {
            String data = new String(ch, start, length);
            log.debug(data);
            currentState = data;
        }
        // Content events are forwarded with no null check, so a content handler must be set or
        // inherited from the parent before parsing starts.
        contentHandler.characters(ch, start, length);
    }

    public void endDocument() throws SAXException {
        log.debug("endDocument");
        contentHandler.endDocument();
    }

    public void endElement(String namespaceURI, String localName, String qname)
            throws SAXException {
        if (log.isInfoEnabled()) {

            // Start and end tags are logged at info, which gives a readable trace of the element
            // structure.
            log.info("</" + qname + ">");
        }
        contentHandler.endElement(namespaceURI, localName, qname);
    }

    public void endPrefixMapping(String prefix) throws SAXException {
        if (log.isDebugEnabled()) {
            log.debug("endPrefixMapping:" + prefix);
        }
        contentHandler.endPrefixMapping(prefix);
    }

    public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {
        if (log.isDebugEnabled()) {
            log.debug("Ingorable whitespace begin:--" + new String(ch, start, length) + "--end");
        }
        contentHandler.ignorableWhitespace(ch, start, length);
    }

    public void processingInstruction(String target, String data)
            throws SAXException {
        if (log.isDebugEnabled()) {
            log.debug("processingInstruction target:" + target +
                    " data:" + data);
        }
        contentHandler.processingInstruction(target, data);

        // remembered so that error reports can show the last state
        currentState = target + ":" + data;
    }

    public void skippedEntity(String name) throws SAXException {
        if (log.isDebugEnabled()) {
            log.debug("skippedEntity name:" + name);
        }
        contentHandler.skippedEntity(name);
    }

    public void startDocument() throws SAXException {
        if (log.isDebugEnabled()) {
            log.debug("startDocument");
        }
        contentHandler.startDocument();

    }

    public void startElement(String namespaceURI,
                             String localName,
                             String qname,
                             Attributes attrs)
            throws SAXException {

        if (log.isInfoEnabled()) {

            // Rebuilds the start tag with attribute values as delivered, without escaping, for
            // example <item id="7">.
            StringBuffer xml = new StringBuffer("<" + qname);
            int size = attrs.getLength();
            for (int counter = 0; counter < size; counter++) {
                xml.append(" " + attrs.getQName(counter));
                xml.append("=\"" + attrs.getValue(counter) + "\"");
            }
            xml.append(">");

            log.info(xml.toString());
        }
        contentHandler.startElement(namespaceURI, localName, qname, attrs);
        // remembered so that error reports can show the last state
        currentState = qname;
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        if (log.isDebugEnabled()) {
            log.debug("startPrefixMapping prefix:" + prefix + " uri:" + uri);
        }

        contentHandler.startPrefixMapping(prefix, uri);
    }

    public void parse(String systemId) throws SAXException, IOException {
        if (log.isDebugEnabled()) {
            log.debug("beggining parsing of:" + systemId);
        }
        // XMLFilterImpl.parse registers this filter as the parent's handlers and resolver, then
        // asks the parent to parse.
        super.parse(systemId);
    }

    /**
     * Sets the <code>ContentHandler</code> for this filter.
     *
     * @param contentHandler The <code>ContentHandler</code> to be associated with
     *                       this filter.
     */
    public void setContentHandler(ContentHandler contentHandler) {
        // Replaces the handler that forwarded content events go to; this takes effect from the
        // next event on.
        this.contentHandler = contentHandler;
        super.setContentHandler(contentHandler);
    }

    /**
     * Sets the <code>DTDHandler</code> for this filter.
     *
     * @param dtdHandler The <code>DTDHandler</code> to be associated with
     *                   this filter.
     */
    public void setDTDHandler(DTDHandler dtdHandler) {
        this.dtdHandler = dtdHandler;
        super.setDTDHandler(dtdHandler);
    }

    /**
     * Sets the <code>EntityResolver</code> for this filter.
     *
     * @param entityResolver The <code>EntityResolver</code> to be associated
     *                       with this filter.
     */
    public void setEntityResolver(org.xml.sax.EntityResolver entityResolver) {
        this.entityResolver = entityResolver;
        super.setEntityResolver(entityResolver);
    }


    public ErrorHandler getErrorHandler() {
        return this;
    }

    public void setErrorHandler(ErrorHandler handler) {
        this.handler = handler;
        super.setErrorHandler(handler);
    }

    /**
     * Logs with the last remembered state, then forwards. If no handler is set, or the handler
     * returns normally, the parser may continue past the error.
     */
    public void error(SAXParseException exception) throws SAXException {
        log.error("Error on state:" + currentState, exception);
        if (handler != null) {
            handler.error(exception);
        }
    }

    public void fatalError(SAXParseException exception) throws SAXException {
        log.fatal("Error on state:" + currentState, exception);
        if (handler != null) {
            handler.fatalError(exception);
        }
    }

    public void warning(SAXParseException exception) throws SAXException {
        log.warn("Warning on state:" + currentState, exception);
        if (handler != null) {
            handler.warning(exception);
        }
    }

}
