/*
 * Loads codes-bootstrap.properties from the context class path in a static initializer, and again
 * on each refresh, and answers directory names and modes from it. setup reads the file and insists
 * on the resources and landing strips properties. For the deployment and uuid mutator modes it
 * asks the WASConfiguration from WASConfigurationFactory for a JNDI value, storing it in the
 * loaded properties or else requiring a system or file value. Getters cache lazily through get,
 * where a non-empty system property beats the file entry. Failures raise ConfigBootstrapException.
 */
package com.rendatra.codes.platform;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Bootstraps the configuration for the system from
 * <code>codes-bootstrap.properties</code> on the context class path.
 * System properties override the file's values; the deployment mode
 * and the uuid mutator mode are looked up in JNDI first.
 */
public final class ConfigBootstrap {
    private static final Logger LOG =
        Logger.getLogger(ConfigBootstrap.class);

    /**
     * Resource name used by the no-argument setup; setup(String) can load another name.
     */
    private static final String CONFIG_NAME = "codes-bootstrap.properties";

    /**
     * Required bootstrap key whose value is the root that the conf, dtd, xsl and test directory
     * names extend.
     */
    private static final String RESOURCES_ROOT_PROPERTY =
        "com.rendatra.codes.resourcesdirectory";

    private static final String LANDINGSTRIPS_PROPERTY =
        "com.rendatra.codes.landingstripsdirectory";

    /**
     * JNDI names consulted before system or file properties for the two modes.
     */
    private static final String DEPLOYMENT_MODE_JNDI_PATH =
        "cell/persistent/CodesDeploymentMode";

    private static final String UUID_MUTATOR_MODE_JNDI_PATH =
        "cell/persistent/CodesUuidMutatorMode";

    /**
     * Suffixes are appended directly, so a resources root of /opt/codes gives /opt/codes/conf, and
     * a root ending in a slash yields a double slash.
     */
    private static final String CONFIG_DIR = "/conf";
    private static final String DTD_DIR = "/dtd";
    private static final String XSL_DIR = "/xsl";
    private static final String REPORTS_DIR = "/Reports";
    private static final String TEST_DIR = "/test";

    static {
        setup();
    }

    /**
     * These fields have no initializers, so the values the static block above assigns survive even
     * though the declarations come after it; adding = null here would wipe them.
     */
    private static Properties properties;
    private static String deploymentMode;
    private static String uuidMutatorMode;
    /**
     * Cached values where null means not yet resolved; each getter fills its field on demand
     * through get.
     */
    private static String resourcesDirectoryName;
    private static String landingStripsDirectoryName;

    private ConfigBootstrap() {
    }

    /**
     * Clearing the caches after setup makes the next getter call resolve again through get, so a
     * system property set since startup now overrides the file or JNDI value. setup fills the two
     * directory fields itself, but they are cleared here too.
     */
    public static void refresh() {
        setup();

        deploymentMode = null;
        uuidMutatorMode = null;
        landingStripsDirectoryName = null;
        resourcesDirectoryName = null;
    }

    public static final String getConfigurationDirectoryName() {
        return getResourcesDirectory() + CONFIG_DIR;
    }

    public static final String getDtdDirectoryName() {
        return getResourcesDirectory() + DTD_DIR;
    }

    public static final String getXslDirectoryName() {
        return getResourcesDirectory() + XSL_DIR;
    }

    public static final String getLandingStripsDirectoryName() {
        // setup normally fills this from the file, so it is null only after refresh, when a system
        // property may take precedence.
        if (landingStripsDirectoryName == null) {
            landingStripsDirectoryName = get(LANDINGSTRIPS_PROPERTY);
        }
        return landingStripsDirectoryName;
    }

    public static final String getReportsDirectoryName() {
        return getLandingStripsDirectoryName() + REPORTS_DIR;
    }

    public static final String getTestDirectoryName() {
        return getResourcesDirectory() + TEST_DIR;
    }

    public static final String getResourcesDirectory() {
        if (resourcesDirectoryName == null) {
            resourcesDirectoryName = get(RESOURCES_ROOT_PROPERTY);
        }
        return resourcesDirectoryName;
    }

    /**
     * getConfiguration put any JNDI value into properties under this key, so get returns it unless
     * a non-empty system property overrides it.
     */
    public static final String getDeploymentMode() {
        if (deploymentMode == null) {
            deploymentMode = get(CodesEnvironment.DEPLOYMENT_PROPERTY);
        }
        return deploymentMode;
    }

    public static final String getUUIDMutatorMode() {
        if (uuidMutatorMode == null) {
            uuidMutatorMode = get(CodesEnvironment.UUID_MUTATOR_PROPERTY);
        }
        return uuidMutatorMode;
    }

    public static final String get(String property) {
        String value = System.getProperty(property);
        // A null or empty system property defers to the loaded file; unlike findProperty, the
        // result is not trimmed and may be null.
        if ((value == null) || ("".equals(value))) {
             value = properties.getProperty(property);
        }
        return value;
    }

    /**
     * Returns a copy of the properties from the config file, including
     * the values that were found in JNDI.<br/>
     *
     * Note: This does not return the system properties that also can
     * over ride values.
     *
     * @return properties
     */
    public static Properties getProperties() {
        // clone gives a separate table, so callers can add or remove entries without changing the
        // shared configuration.
        return (Properties) properties.clone();
    }

    private static void setup() {
        setup(CONFIG_NAME);
    }


    /**
     * Order matters: properties must be loaded before the required and JNDI lookups read them, and
     * the summary log calls the getters only after every value is in place.
     */
    static void setup(final String configName) {
        InputStream stream = loadConfig(configName);

        properties = loadProperties(stream);

        resourcesDirectoryName = getRequiredProperty(RESOURCES_ROOT_PROPERTY);
        landingStripsDirectoryName =
            getRequiredProperty(LANDINGSTRIPS_PROPERTY);
        // The deployment and uuid mutator modes must each be found in JNDI, a system property or
        // the file, or setup throws.
        getConfiguration(DEPLOYMENT_MODE_JNDI_PATH,
                         CodesEnvironment.DEPLOYMENT_PROPERTY,
                         "Deployment Mode");
        getConfiguration(UUID_MUTATOR_MODE_JNDI_PATH,
                         CodesEnvironment.UUID_MUTATOR_PROPERTY,
                         "Uuid Mutator Mode");

        if (LOG.isInfoEnabled()) {
            LOG.info("Summary of " + configName +
                     "\nRoot Resources Directory:" +
                     getResourcesDirectory() +
                     "\nRoot Conf Directory: " +
                     getConfigurationDirectoryName() +
                     "\nRoot DTD Directory: " + getDtdDirectoryName() +
                     "\nRoot XSL Directory: " + getXslDirectoryName() +
                     "\nRoot Test Directory: " + getTestDirectoryName() +
                     "\nLandingStrips Directory: " +
                     getLandingStripsDirectoryName() +
                     "\nReports Directory: " +
                     getReportsDirectoryName() +
                     "\nDeployment Mode: " + getDeploymentMode() +
                     "\nUuid Mutator Mode: " + getUUIDMutatorMode());
        }
    }

    private static Properties loadProperties(InputStream stream) {
        Properties properties = new Properties();
        try {
            properties.load(stream);
        } catch (IOException e) {
            String msg = "Unable to read properties from stream";
            LOG.error(msg, e);
            throw new ConfigBootstrapException(msg, e);
        } finally {
            // The stream is closed even when load fails; a close error is ignored because the
            // properties are already read or a load error is already being thrown.
            try {
                stream.close();
            } catch (IOException e) {
                // We do not care if this has issues
            }
        }
        return properties;
    }

    /**
     * Resolution order is a non-empty system property, then a non-empty file value, then
     * defaultValue, and the result is trimmed, so " dev " becomes "dev". getConfiguration passes a
     * null default, so null means set nowhere.
     */
    private static String findProperty(final String property,
                                       final String defaultValue) {
        String result = System.getProperty(property);
        if ((result == null) || ("".equals(result))) {
            result = properties.getProperty(property);
        }

        if ((result == null) || ("".equals(result))) {
            result = defaultValue;
        }
        if (result != null) {
            result = result.trim();
        }

        return result;
    }

    private static InputStream loadConfig(final String name) {
        // Looks only on the current thread's context class loader; a miss is logged and thrown
        // rather than returned as null.
        InputStream stream =
            Thread.currentThread().getContextClassLoader().getResourceAsStream(name);

        if (stream == null) {
            String msg = "Unable to find bootstrap configuration: " + name;
            LOG.error(msg);
            throw new ConfigBootstrapException(msg);
        }
        return stream;
    }

    /**
     * Opens a file as a stream, turning any failure into a ConfigBootstrapException that names the
     * file.
     */
    private static InputStream getStream(File file) {
        InputStream stream = null;
        try {
            stream = new FileInputStream(file);
        } catch (Exception e) {
            String msg =
                "Error trying to read bootstrap config file: " + file;
            LOG.error(msg, e);
            throw new ConfigBootstrapException(msg, e);
        }
        return stream;
    }

    private static String getRequiredProperty(final String property) {
        // Reads only the file and ignores system properties; an empty value passes because only
        // null is rejected.
        String result = properties.getProperty(property);

        if (result == null) {
            String msg =
                "ConfigBootstrap property " + property +
                " is a required property";
            LOG.error(msg);
            throw new ConfigBootstrapException(msg);
        }

        return result;
    }

    private static void getConfiguration(String wasJndiPath,
                                         final String key,
                                         final String purpose) {
        // The WASConfiguration comes from WASConfigurationFactory, so a mock object set there
        // replaces the JNDI lookup.
        String wasConfigValue =
            WASConfigurationFactory.getInstance().
                   create().getWASConfiguration(wasJndiPath);

        if (wasConfigValue != null) {
            // The trimmed JNDI value is stored in the loaded properties under key, where get later
            // finds it.
            properties.put(key, wasConfigValue.trim());
        } else {
            // Fall back to the system or bootstrap property when JNDI
            // has no value, e.g. in unit tests.
            String value = findProperty(key, null);

            // The fallback value found here is not stored; getDeploymentMode and
            // getUUIDMutatorMode read it again later through get, so only its absence matters at
            // this point.
            if (value == null) {
                String msg =
                    "Unable to find configuration: " + purpose +
                    "\nThis configuration needs to be " +
                    "setup as a JNDI binding in WAS using path: " +
                    wasJndiPath +
                    " or if you are unittesting it needs to be setup " +
                    "in " + CONFIG_NAME +
                    " using the property name: " + key;
                // Unlike the other failures in this class, this one is thrown without being logged
                // first.
                throw new ConfigBootstrapException(msg);
            }

        }
    }

}
