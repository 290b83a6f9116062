/*
 * Builds an Apache Commons XML configuration from an XML string instead of from a file.
 */
package com.rendatra.codes.utilities.configuration;

import java.io.StringReader;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;

public class XmlStringConfiguration extends XMLConfiguration {

    public XmlStringConfiguration (String configurationXml) throws ConfigurationException {
        super();
        StringReader reader = new StringReader(configurationXml);
        // If the XML cannot be parsed, the ConfigurationException from load is thrown out of the
        // constructor.
        super.load(reader);
    }

}
