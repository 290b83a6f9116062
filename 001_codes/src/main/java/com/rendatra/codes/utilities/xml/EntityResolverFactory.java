/*
 * Builds EntityResolver instances from an XML configuration file that is read once per factory
 * instance. The single shared instance is created lazily, and refresh replaces it by rereading the
 * file. Construction first checks a system property that can redirect the file name. It then
 * parses the file with validation and fills the public-ID map and the ordered pattern list. Every
 * resolver handed out reads those same two collections.
 */
package com.rendatra.codes.utilities.xml;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.DOMBuilder;
import org.jdom.input.SAXBuilder;
import org.jdom.output.DOMOutputter;

public final class EntityResolverFactory {

    private static final Logger LOG = Logger.getLogger(EntityResolverFactory.class);
    private static EntityResolverFactory instance;
    private static final String CONFIG_FILE = "EntityResolver.xml";
    public static final String CONFIG_FILE_PROPERTY = "com.rendatra.codes.dtd.entityresolver.configfile";
    /**
     * This is static, so a name taken from the system property stays in force for later instances
     * even if the property is cleared afterwards.
     */
    private static String configFile = CONFIG_FILE;

    private final Map map;
    private final List regularExpressions;

    private EntityResolverFactory() {
        map = new HashMap();
        regularExpressions = new LinkedList();
        // The override must be read before loading, because loadConfiguration reads the static
        // file name.
        checkConfigurationFileOverride();
        loadConfiguration();
    }

    public static synchronized EntityResolverFactory getInstance() {
        if (instance == null) {
            instance = new EntityResolverFactory();
        }
        return instance;
    }

    /**
     * Resolvers obtained before a refresh keep the old instance's collections; only later calls to
     * getInstance see the new configuration.
     */
    public static synchronized void refresh() {
        LOG.info("refreshing EntityResolverFactory");

        instance = new EntityResolverFactory();

        LOG.info("completed refresh of EntityResolverFactory");
    }

    public EntityResolver getEntityResolver() {
        if (LOG.isDebugEnabled()) {
            LOG.debug(">>> getEntityResolver()");
        }


        // The map and list are passed by reference, not copied, so all resolvers from this factory
        // share them.
        EntityResolver entityResolver = new EntityResolver(map, regularExpressions);

        if (LOG.isDebugEnabled()) {
            LOG.debug("<<< getEntityResolver() " +
                    entityResolver);
        }

        return entityResolver;
    }


    /**
     * The file name is given to SAXBuilder as a system ID and parsed with DTD validation. Parse or
     * I/O errors become unchecked exceptions, so a bad file makes the constructor, and with it
     * getInstance or refresh, fail. The result is converted to a W3C DOM and back to JDOM before
     * use.
     */
    private static Document buildDOMDocument() {

        SAXBuilder builder = new SAXBuilder();
        builder.setValidation(true);      // validate

        org.jdom.Document wfDoc = null;
        try {
            LOG.debug("reading file: " + configFile);
            wfDoc = builder.build(configFile);
        } catch (JDOMException je) {
            String msg = "buildDOMDocument() Unable to parse " + configFile;
            LOG.error(msg);
            throw new RuntimeException(msg + " " + je.toString());
        } catch (IOException le) {
            String msg = "buildDOMDocument() Failed to find " + configFile;
            LOG.error(msg);
            throw new RuntimeException(msg + " " + le.toString());
        }

        DOMOutputter out = new DOMOutputter();
        org.w3c.dom.Document workflow = null;
        try {
            workflow = out.output(wfDoc);
        } catch (JDOMException e) {
            LOG.error("buildDOMDocument() unable to convert JDOM Document to DOM Document");
            throw new RuntimeException("buildDOMDocument() unable to convert JDOM Document to DOM Document " + e.toString());
        }

        DOMBuilder builder2 = new DOMBuilder();
        Document doc = builder2.build(workflow);

        return doc;
    }


    private static void checkConfigurationFileOverride() {

        String configFile = System.getProperty(EntityResolverFactory.CONFIG_FILE_PROPERTY);

        if (configFile != null) {

            LOG.info("checkConfigurationFileOverride() config file override to " + configFile);
            EntityResolverFactory.configFile = configFile;
        }
    }

    private void loadConfiguration() {
        if (LOG.isDebugEnabled()) {
            LOG.debug(">>> loadConfiguration()");
        }

        Document doc = buildDOMDocument();
        loadEntities(doc);
        loadRegularExpressions(doc);

        if (LOG.isDebugEnabled()) {
            LOG.debug("<<< loadConfiguration() " + map.toString() +
                    " : " + regularExpressions.toString());
        }
    }

    /**
     * Expects entities/entity elements, each with publicId and file children; a repeated public ID
     * keeps the last file listed.
     */
    private void loadEntities(Document doc) {
        map.clear();
        Element root = doc.getRootElement();
        List children = root.getChild("entities").getChildren("entity");

        Iterator it = children.iterator();
        while (it.hasNext()) {
            Element e = (Element) it.next();
            Element agency = e.getChild("publicId");
            Element dir = e.getChild("file");
            map.put(agency.getText(), dir.getText());
        }
    }

    /**
     * Patterns keep file order, which is the order EntityResolver tries them, and a pattern that
     * does not compile aborts loading.
     */
    private void loadRegularExpressions(Document doc) {
        regularExpressions.clear();
        Element root = doc.getRootElement();
        List children = root.getChild("regularExpressions").getChildren("regularExpression");

        Iterator it = children.iterator();
        while (it.hasNext()) {
            Element e = (Element) it.next();
            Element id = e.getChild("publicId");
            Element directory = e.getChild("directory");
            RegExpPair pair = null;
            try {
                pair = new RegExpPair(new RE(id.getText()), directory.getText());
            } catch (RESyntaxException ex) {
                   String msg = "Error in EntityResolver configuration file.";
                   LOG.error(msg,ex);
                   throw new RuntimeException(msg + " " + ex.toString());
            }
            regularExpressions.add(pair);
        }

    }

}
