/*
 * Pumps an XML stream through ReplaceAttributeHandler in a worker thread, so the reader receives
 * the document with mapped attribute values replaced.
 */
package com.rendatra.codes.utilities.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class ReplaceAttributesPump extends Pump {
    private final Map attributeTranslation;

    /**
     * Creates a new instance of ReplaceAttributesPump
     */
    public ReplaceAttributesPump(InputStream in, Map translations) throws IOException {
        // Fields are set before start because the no-argument Pump constructor does not start the
        // worker, and run needs both fields.
        this.setInputStream(in);
        this.attributeTranslation = translations;

        start();
    }

    public void run(InputStream in, OutputStream out) throws IOException {
        try {
            ReplaceAttributeHandler handler = new ReplaceAttributeHandler(attributeTranslation, new EntityDecodedOutputStream(out));

            // The Xerces parser is requested by class name, so creation fails if that class is not
            // on the classpath.
            XMLReader reader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
            // Do not resolve external entities or load external DTDs
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            reader.setContentHandler(handler);

            InputSource source = new InputSource(new EntityEncodedInputStream(in));
            reader.parse(source);
        } catch (Exception exception) {
            // Any failure, including a parse error, is wrapped in StreamException and recorded by
            // Pump.run for the reader.
            throw new StreamException(exception);
        }
    }
}
