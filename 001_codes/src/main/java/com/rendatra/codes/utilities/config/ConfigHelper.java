package com.rendatra.codes.utilities.config;

import com.rendatra.codes.exception.BaseException;
import com.rendatra.codes.utilities.xml.DOMWrapper;
import com.rendatra.codes.utilities.xml.DOMWrapperException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Implementation specific helper class to read configuration files.
 */
public final class ConfigHelper {

    private static final Logger LOG = Logger.getLogger(ConfigHelper.class);

    // private constructor (this is all static methods class)
    private ConfigHelper() {
        // empty
    }

    /**
     * Throws FileNotFoundException only when neither the classpath lookup nor the "file:" lookup
     * yields a stream. Read errors are logged instead of thrown.
     */
    public static final String getContent(String path) throws FileNotFoundException {
        StringBuffer sb = new StringBuffer();

        BufferedReader reader = null;

        InputStream stream = getConfigInputStream(path);
        if (stream == null) {
            throw new FileNotFoundException(path);
        }

        try {
            // No charset is given, so the platform default encoding decodes the file.
            reader = new BufferedReader(new InputStreamReader(stream));
            //temporary buffer used in reading data from stream
            char[] buffer = new char[1024];
            int len;
            while ((len = reader.read(buffer, 0, buffer.length)) > 0) {
                sb.append(buffer, 0, len);
            }
        } catch (IOException e) {
            LOG.error("Failed to read input stream: " + e.getMessage());
        } finally {
            // Closing the reader also closes the underlying stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                    BaseException.ignore(ignore);
                }
            }
        }

        return sb.toString();
    }

    public static final DOMWrapper getDOM(String configFile) throws FileNotFoundException, DOMWrapperException {
        if (LOG.isDebugEnabled()) {
            LOG.debug(">>> getDOM: config file " + configFile);
        }

        String data = getContent(configFile);
        DOMWrapper dom = new DOMWrapper();
        try {
            dom.loadXML(data);
            // An empty or root-less document is treated like a parse failure, so it gets the same
            // logging and rethrow.
            if (dom.getDocument() == null ||
                dom.getDocument().getDocumentElement() == null)
                throw new DOMWrapperException("Empty document");
        } catch (DOMWrapperException ex) {
            LOG.error("getDOM: could not create DOM", ex);
            throw ex;
        }

        LOG.debug("<<< getDOM");
        return dom;
    }

    /**
     * Opens a configuration file.<br>
     * A <tt>file:</tt> URL is read from the filesystem; any other path is looked up in the classpath.
     *
     * @param path to the configuration file. Should begin with &quot;
     *             <tt>file:/</tt>&quot; if filesystem access is desired.
     * @return stream of the configuration file.
     * @throws IOException on any I/O error.
     */
    public static InputStream getInputStream(String path) throws IOException {
        InputStream stream = null;

        // First of all check if the input is a URL
        URL url = null;
        try {
            // Plain resource names such as "conf/a.xml" have no protocol and throw here. url stays
            // null and the path is handled as a resource.
            url = new URL(path);
        } catch (MalformedURLException e) {
            // do nothing
        }

        // The path is a URL. Otherwise treat it as a resource path.
        if (url != null && url.getProtocol() != null) {
            // Load from filesystem
            if ("file".equals(url.getProtocol())) {
                // In Windows it's necessary to substitute a forward slash (used in URLs)
                // back to the system file separator (may be backslash, to be precise)
                String filePath = url.getFile().replace('/', File.separatorChar);

                FileInputStream fis = new FileInputStream(filePath);
                stream = fis;
            }
            // Non-file protocols are not supported
            else if (url.getProtocol() != null) {
                // Any protocol other than file, for example http, is rejected here.
                throw new IOException("Unsupported configuration file protocol: " + url.getProtocol());
            }
            // Can't determine protocol
            else {
                stream = url.openStream();
            }
        }
        // The path appears to be a regular resource path (not a URL)
        else {
            // Lookups run in this order: the path as given, "META-INF/" + path, "/META-INF/" +
            // path, then "/" + path. The first stream found wins.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader != null) {
                stream = loader.getResourceAsStream(path);
                if (stream == null) {
                    stream = loader.getResourceAsStream("META-INF/" + path);
                }
                if (stream == null) {
                    stream = loader.getResourceAsStream("/META-INF/" + path);
                }
                if (stream == null) {
                    stream = loader.getResourceAsStream("/" + path);
                }
            }
        }

        // A null class loader or a path missing from every lookup also ends here.
        if (stream == null) {
            throw new IOException("Cannot load configuration file: " + path);
        }

        return stream;
    }

    /**
     * Loads a configuration file.<br>
     * Looks in the classpath first then in the filesystem using the path to the config file.
     *
     * @param path to the configuration file. Should begin with &quot;
     *             <tt>file:/</tt>&quot; if filesystem access is desired.
     * @return stream of the configuration file or null.
     */
    private static InputStream getConfigInputStream(String path) {
        InputStream stream = null;

        try {
            stream = getInputStream(path);
        } catch (IOException e) {
            // do nothing
        }

        if (stream == null) {
            try {
                LOG.debug("getConfigInputStream: not found in classpath, trying file system");
                // Example: "conf/a.xml" becomes "file:conf/a.xml", which opens the file relative
                // to the working directory.
                stream = getInputStream("file:" + path);
            } catch (IOException e) {
                // do nothing
            }
        }
        return stream;
    }

}
