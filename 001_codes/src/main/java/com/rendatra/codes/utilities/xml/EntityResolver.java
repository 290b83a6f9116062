/*
 * Resolves a SAX entity to a local DTD file, keyed on its public identifier. An exact entry in the
 * shared map wins. Otherwise each configured pattern is tried in list order, and the first match
 * whose file in its directory is readable is used. Returning null leaves the parser to fetch the
 * system identifier itself.
 */
package com.rendatra.codes.utilities.xml;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.regexp.RE;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class EntityResolver implements org.xml.sax.EntityResolver {

    private static final Logger LOG = Logger.getLogger(EntityResolver.class);
    private final Map map;
    private final List regexps;

    public EntityResolver(Map map, List regexps) {
        this.map = map;
        this.regexps = regexps;
    }

    public InputSource resolveEntity(String publicId, String systemId)
            throws SAXException, IOException {

        if (LOG.isDebugEnabled()) {
            LOG.debug(">>>resolveEntity " + publicId + " : " + systemId);
        }

        InputSource i = null;

        if (!map.containsKey(publicId)) {
            Iterator it = regexps.iterator();
            while (it.hasNext()) {
                RegExpPair p = (RegExpPair) it.next();
                // a matcher of its own: the shared expression keeps its match state
                RE exp = new RE(p.getRegExp().getProgram(), p.getRegExp().getMatchFlags());
                String defaultPath = p.getPath();
                // A matching pattern whose file is unreadable does not end the search, so later
                // patterns still get a turn.
                if (publicId != null && exp.match(publicId)) {
                    String pubid = getBasename(systemId, exp);
                    File f = new File(defaultPath + "/"+pubid);
                    LOG.debug("Using internal dtd file " + f.getAbsolutePath());
                    if (f.canRead()) {
                        i = new InputSource(f.getAbsolutePath());
                        break;
                    } else {
                        LOG.warn("The file " + f.getAbsolutePath() + " associated with regular expression is not readable.");
                    }
                }
            }
        }else {
            LOG.debug("Using internal dtd file " + map.get(publicId));
            // The configured path is made absolute against the working directory and used as the
            // system ID of the returned source.
            i = new InputSource(new File((String) map.get(publicId)).getAbsolutePath());
        }

        LOG.debug("<<<resolveEntity");

        return i;
    }

    /**
     * Uses the last segment of the system ID, so "file:/dtds/order.dtd" yields "order.dtd"; a
     * string that is not a URL is split as a plain file path.
     */
    private String getBaseName(String systemId) {
        File f;

        try {
            URL u = new URL(systemId);
            f = new File(u.getFile());
        } catch (MalformedURLException e) {
            f = new File(systemId);
        }

        return f.getName();
    }

    /**
     * With a capture group, group 1 names the file, and ".dtd" is added unless the name already
     * ends in that extension in any case. So "order" gives "order.dtd", "order.v2" gives
     * "order.v2.dtd", and "Order.DTD" stays as it is. Without a group, the system ID's base name
     * is used.
     */
    private String getBasename(String systemId, RE exp) {
        String basename;

        if (exp.getParenCount() > 0) {
            basename = exp.getParen(1);
            int x = basename.lastIndexOf('.');
            if (x!= -1) {
                if (!basename.substring(x).equalsIgnoreCase(".dtd")) {
                    basename += ".dtd";
                }
            } else {
                basename += ".dtd";
            }
        } else {
            basename = getBaseName(systemId);
        }

        return basename;
    }
}
