/*
 * Reads and rewrites preference set XML stored in a database table, one row per namespace. init
 * must run first, because every query opens its own JDBC connection from the url, user and
 * password it stores. load parses what getXml returns. update validates the XML, then changes the
 * existing row. Connections are closed in finally blocks on both paths. SQL errors surface as
 * IllegalStateException rather than checked exceptions.
 */
package com.rendatra.codes.preferenceset.store.impl;

import com.rendatra.codes.preferenceset.Preferences;
import com.rendatra.codes.preferenceset.store.InvalidPreferenceSetXmlException;
import com.rendatra.codes.preferenceset.store.PreferenceSetNotFoundException;
import com.rendatra.codes.preferenceset.store.PreferenceSetStore;
import com.rendatra.codes.preferenceset.store.PreferenceSetStoreException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Keeps each preference set's XML in the PREFERENCE_SET table (see
 * preferenceset-schema.sql) through JDBC. The connection settings come from
 * the properties handed to init (codes-bootstrap.properties).
 */
public class DatabasePreferenceSetStore implements PreferenceSetStore {

    /**
     * Property keys read by init. Only the URL is required.
     */
    public static final String URL_PROPERTY = "com.rendatra.codes.preferenceset.jdbc.url";
    public static final String USER_PROPERTY = "com.rendatra.codes.preferenceset.jdbc.user";
    public static final String PASSWORD_PROPERTY = "com.rendatra.codes.preferenceset.jdbc.password";

    private String url;
    private String user;
    private String password;

    public void init(Properties props) throws PreferenceSetStoreException {
        url = props.getProperty(URL_PROPERTY);
        // A blank URL is rejected as well as a missing one. User and password default to empty
        // strings.
        if (url == null || "".equals(url.trim())) {
            throw new PreferenceSetStoreException("Missing property " + URL_PROPERTY);
        }
        user = props.getProperty(USER_PROPERTY, "");
        password = props.getProperty(PASSWORD_PROPERTY, "");
    }

    public Preferences load(String namespace, String userID) throws PreferenceSetNotFoundException {
        try {
            return new Preferences(namespace, getXml(namespace));
        } catch (InvalidPreferenceSetXmlException e) {
            // Stored XML that does not parse is treated as an unchecked error, because load does
            // not declare the checked exception.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public String getXml(String namespace) throws PreferenceSetNotFoundException {
        try {
            Connection connection = DriverManager.getConnection(url, user, password);
            try {
                PreparedStatement statement =
                    connection.prepareStatement("SELECT XML FROM PREFERENCE_SET WHERE NAMESPACE = ?");
                statement.setString(1, namespace);
                ResultSet result = statement.executeQuery();
                // An empty result means no row has this namespace. If several rows match, the
                // first one read is returned.
                if (!result.next()) {
                    throw new PreferenceSetNotFoundException("Preference set not found in the database: " + namespace);
                }
                return result.getString(1);
            } finally {
                connection.close();
            }
        } catch (SQLException e) {
            // Database failures are wrapped unchecked, so a connection error is not reported as a
            // missing set.
            throw new IllegalStateException("Unable to read preference set " + namespace, e);
        }
    }

    public void update(String namespace, String xml) throws PreferenceSetNotFoundException, InvalidPreferenceSetXmlException {
        // Validation happens before any connection is opened, so invalid XML is never written.
        new Preferences(namespace, xml);
        try {
            Connection connection = DriverManager.getConnection(url, user, password);
            try {
                PreparedStatement statement =
                    connection.prepareStatement("UPDATE PREFERENCE_SET SET XML = ? WHERE NAMESPACE = ?");
                statement.setString(1, xml);
                statement.setString(2, namespace);
                // An update count of zero means no row matched. update never inserts a new set, so
                // a namespace must already have a row.
                if (statement.executeUpdate() == 0) {
                    throw new PreferenceSetNotFoundException("Preference set not found in the database: " + namespace);
                }
            } finally {
                connection.close();
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Unable to update preference set " + namespace, e);
        }
    }

    public PreferenceSetStore getStoreInstance() {
        // Returns this object itself, so each configured instance keeps its own connection
        // settings.
        return this;
    }
}
