/*
 * Serves preference set XML from class path resources, with in-memory overrides. Both getXml and
 * update synchronize on the store so that reads and writes of the overrides map do not interleave.
 * update checks that the set exists and validates the XML before it records an override.
 */
package com.rendatra.codes.preferenceset.store.impl;

import com.rendatra.codes.preferenceset.Preferences;
import com.rendatra.codes.preferenceset.store.InvalidPreferenceSetXmlException;
import com.rendatra.codes.preferenceset.store.PreferenceSetNotFoundException;
import com.rendatra.codes.preferenceset.store.PreferenceSetStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads each preference set from the class path resource named by its
 * namespace (workstation mode). An update is kept in memory and shadows the
 * class path resource from then on.
 */
public class ClasspathPreferenceSetStore implements PreferenceSetStore {

    /**
     * Shared instance handed out by getStoreInstance. Updates made through it are not seen by
     * other instances.
     */
    private static final ClasspathPreferenceSetStore INSTANCE = new ClasspathPreferenceSetStore();

    /**
     * Namespace to override XML. An entry here wins over the class path resource.
     */
    private final Map<String, String> updated = new HashMap<String, String>();

    public void init(Properties props) {
    }

    public Preferences load(String namespace, String userID) throws PreferenceSetNotFoundException {
        try {
            return new Preferences(namespace, getXml(namespace));
        } catch (InvalidPreferenceSetXmlException e) {
            // The signature of load does not declare invalid XML, so the error is rethrown
            // unchecked.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public synchronized String getXml(String namespace) throws PreferenceSetNotFoundException {
        if (updated.containsKey(namespace)) {
            return updated.get(namespace);
        }
        // The namespace is used directly as the resource path, resolved by the thread's context
        // class loader.
        InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(namespace);
        if (stream == null) {
            throw new PreferenceSetNotFoundException("Preference set not found on the class path: " + namespace);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            stream.close();
            // The bytes are always decoded as UTF-8.
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new PreferenceSetNotFoundException("Unable to read preference set " + namespace, e);
        }
    }

    public synchronized void update(String namespace, String xml)
        throws PreferenceSetNotFoundException, InvalidPreferenceSetXmlException {
        // This call only checks that the set exists; its result is ignored. An unknown namespace
        // throws here, before anything is stored.
        getXml(namespace);
        // The Preferences object is built only to validate the XML. An invalid document throws, so
        // the map is left unchanged.
        new Preferences(namespace, xml);
        updated.put(namespace, xml);
    }

    public PreferenceSetStore getStoreInstance() {
        return INSTANCE;
    }
}
