package com.rendatra.codes.preferenceset.store;

import com.rendatra.codes.preferenceset.Preferences;

import java.util.Properties;

/**
 * Where preference sets are kept. A set is an XML document named by its
 * namespace (e.g. CodesPreferences.xml).
 */
public interface PreferenceSetStore {

    void init(Properties props) throws PreferenceSetStoreException;

    Preferences load(String namespace, String userID) throws PreferenceSetNotFoundException;

    String getXml(String namespace) throws PreferenceSetNotFoundException;

    void update(String namespace, String xml) throws PreferenceSetNotFoundException, InvalidPreferenceSetXmlException;

    PreferenceSetStore getStoreInstance();
}
