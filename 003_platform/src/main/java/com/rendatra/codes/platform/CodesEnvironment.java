/*
 * Static facade over runtime configuration. Directory names, the deployment mode and the UUID
 * mutator mode come from ConfigBootstrap. URLs, hosts, the FTP server and the local-interfaces
 * flag are looked up through the preference finder in CodesPreferences.xml, keyed by the current
 * deployment mode. The isX predicates each compare that mode with one of the DEPLOYMENT_
 * constants, and getDeploymentCharacter chains them to map the mode to one letter. Every call
 * reaches ConfigBootstrap, so its static setup runs on first use and any bootstrap failure
 * surfaces there.
 */
package com.rendatra.codes.platform;

import com.rendatra.codes.preferenceset.finder.PreferenceFinderFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;

 /**
 * Configuration holder for the system.
 */
public class CodesEnvironment 
{
    /**
     * System property and bootstrap key for the deployment mode; ConfigBootstrap also stores the
     * JNDI value under this key, so getDeploymentMode resolves through it.
     */
    public static final String DEPLOYMENT_PROPERTY =
        "com.rendatra.codes.deploymentmode";

    /**
     * Deployment mode values, each matched exactly and case-sensitively by its isX method, so a
     * mode of "PROD" makes isProduction false.
     */
    public static final String DEPLOYMENT_SAND = "sand";
    public static final String DEPLOYMENT_DEV = "dev";
    public static final String DEPLOYMENT_TRAIN = "train";
    public static final String DEPLOYMENT_QA = "qa";
    public static final String DEPLOYMENT_UAT = "uat";
    public static final String DEPLOYMENT_PRODUCTION = "prod";
    public static final String DEPLOYMENT_APP_TECH = "appdev";
    /**
     * Workstation mode has a predicate but no letter in getDeploymentCharacter, which returns null
     * for it.
     */
    public static final String WORK_STATION = "workstation";

    public static final String LOCAL_INTERFACES_PROPERTY =
        "com.rendatra.codes.localinterfaces";

    /**
     * Key under which ConfigBootstrap stores the JNDI or bootstrap UUID mutator mode.
     */
    public static final String UUID_MUTATOR_PROPERTY =
        "com.rendatra.codes.uuidmutatormode";

    public static final String CONFIG_FILE_PROPERTY =
        "com.rendatra.codes.configfile";
    /**
     * Preference file passed to every finder lookup here; the deployment mode is passed with it,
     * so each key can hold a different value per environment.
     */
    private static final String PREFERENCES_FILE = "CodesPreferences.xml";

    /**
     * Private constructor: every member is static.
     */
    private CodesEnvironment() {
    }

   /**
    * Putting the constant first in equals keeps this false rather than throwing when the
    * deployment mode is null; the other predicates use the same pattern.
    */
   public final static boolean isAppTech() {
        boolean result = false;
        if (DEPLOYMENT_APP_TECH.equals(getDeploymentMode())) {
            result = true;
        }
        return result;
    }

    /**
     * Looks up codes.baseurl for the current deployment mode; the other string preference getters
     * below follow the same call pattern with their own key.
     */
    public final static String getBaseUrl() {
        return PreferenceFinderFactory.getInstance().getFinder().getString("codes.baseurl",
                                                 PREFERENCES_FILE,
                                                 ConfigBootstrap.getDeploymentMode());
    }

    public final static String getConfigurationDirectoryName() {
        return ConfigBootstrap.
            getConfigurationDirectoryName();
    }

    public final static String getDTDDirectoryName() {
        return ConfigBootstrap.getDtdDirectoryName();
    }

    /**
     * Tries each mode predicate in turn and returns the first match: sand S, dev D, train R, qa Q,
     * uat U, prod P, appdev T. Any other mode, including workstation or null, falls through to
     * null. Each predicate reads the mode again, and ConfigBootstrap caches it after the first
     * read.
     */
    public final static String getDeploymentCharacter() {
        String result = null;
        if (CodesEnvironment.isSandbox()) {
            result = "S";
        } else if (CodesEnvironment.isDevelopment()) {
            result = "D";
        } else if (CodesEnvironment.isTrain()) {
            result = "R";
        } else if (CodesEnvironment.isQA()) {
            result = "Q";
        } else if (CodesEnvironment.isUAT()) {
            result = "U";
        } else if (CodesEnvironment.isProduction()) {
            result = "P";
        } else if (CodesEnvironment.isAppTech()) {
            result = "T";
        }
        return result;
    }

    public final static String getDeploymentMode() {
        return ConfigBootstrap.getDeploymentMode();
    }

    public final static boolean isSandbox() {
        boolean result = false;
        if (DEPLOYMENT_SAND.equals(getDeploymentMode())) {
            result = true;
        }
        return result;
    }

    public final static boolean isDevelopment() {
        boolean result = false;
        if (DEPLOYMENT_DEV.equals(getDeploymentMode())) {
            result = true;
        }
        return result;
    }

    public final static boolean isTrain() {
        boolean result = false;
        if (DEPLOYMENT_TRAIN.equals(getDeploymentMode())) {
            result = true;
        }
        return result;
    }

    public final static String getFTPServer() {
        return PreferenceFinderFactory.getInstance().getFinder().getString("codes.ftpserver",
                                                 PREFERENCES_FILE,
                                                 ConfigBootstrap.getDeploymentMode());
    }

    public final static boolean isProduction() {
        boolean result = false;
        if (DEPLOYMENT_PRODUCTION.equals(getDeploymentMode())) {
            result = true;
        }
        return result;
    }

    public final static boolean isQA() {
        boolean result = false;
        if (DEPLOYMENT_QA.equals(getDeploymentMode())) {
            result = true;
        }
        return result;
    }

    public final static String getResourceDirectory() {
        return ConfigBootstrap.getResourcesDirectory();
    }

    public final static boolean isUAT() {
        boolean result = false;
        if (DEPLOYMENT_UAT.equals(getDeploymentMode())) {
            result = true;
        }
        return result;
    }

    public final static String getUUIDMutatorMode() {
        return ConfigBootstrap.getUUIDMutatorMode();
    }

    public final static boolean isWorkstation() {
        boolean result = false;
        if (WORK_STATION.equals(getDeploymentMode())) {
            result = true;
        }
        return result;
    }

     /**
      * Re-reads the bootstrap file and clears ConfigBootstrap's cached values, so later preference
      * lookups use the newly resolved deployment mode.
      */
     public final static void refresh() {
        ConfigBootstrap.refresh();
    }


    public static String getLandingStripsDirectory() {
        return ConfigBootstrap.getLandingStripsDirectoryName();
    }

    /**
     * The landing strips root plus /Reports, so a root of /data/ls gives /data/ls/Reports.
     */
    public static String getReportDirectory() {
        return ConfigBootstrap.getReportsDirectoryName();
    }

    public static String getTestDirectory() {
        return ConfigBootstrap.getTestDirectoryName();
    }

    /**
     * Tells whether local interfaces should be used, as read from the
     * <code>codes.localinterfaces</code> preference for the current
     * deployment mode. Defaults to true when the preference is unset
     * or empty.
     *
     * @return true if local interfaces should be used
     */
    public final static boolean useLocalInterfaces() {
        String result =
                PreferenceFinderFactory.getInstance().getFinder().getString("codes.localinterfaces", PREFERENCES_FILE,
                                                                            ConfigBootstrap.getDeploymentMode());

        // The default of true covers both a missing and an empty preference.
        boolean rtn = true;
        if ((result != null) && !("".equals(result))) {

            // Boolean.valueOf accepts only "true", ignoring case. So "TRUE " trims to true, while
            // "yes" or "1" gives false, and a value of only spaces trims to empty and also gives
            // false.
            rtn = Boolean.valueOf(result.trim()).booleanValue();
        }
        return rtn;
    }

    /**
     * Returns the base url of the dtds for the current deployment mode.
     *
     * @return the base dtd url
     */
   public static String getBaseDtdUrl() {
        return PreferenceFinderFactory.getInstance().getFinder().getString("codes.dtdurl",
                                                 PREFERENCES_FILE,
                                                 ConfigBootstrap.getDeploymentMode());
    }

    public static String getHttpHost() {
        return PreferenceFinderFactory.getInstance().getFinder().getString("codes.http.host",
                                                 PREFERENCES_FILE,
                                                 ConfigBootstrap.getDeploymentMode());
    }

    public static int getHttpPort() {
        return PreferenceFinderFactory.getInstance().getFinder().getInt("codes.http.port",
                                            PREFERENCES_FILE,
                                            ConfigBootstrap.getDeploymentMode());
    }

    /**
     * Used only by getInputStream to report names that do not parse as URLs.
     */
    private static final Logger LOG =
        Logger.getLogger(CodesEnvironment.class);

    /**
     * A file-protocol URL opens as a local file, and any other protocol raises IOException. A
     * string that does not parse, such as a bare CodesPreferences.xml, is searched for on the
     * context class loader. The result is never null, since every miss ends in the IOException
     * below.
     */
    public static InputStream getInputStream(String fileName) throws
        IOException {
        InputStream stream = null;
        URL url = null;
        try {
            // A bare name with no scheme throws MalformedURLException, which is only logged, so
            // control falls through to the class path search.
            url = new URL(fileName);
        } catch (MalformedURLException e) {
            LOG.warn(e.getMessage());
        }

        if ((url != null) && (url.getProtocol() != null)) {
            if ("file".equals(url.getProtocol())) {
                // URL paths use forward slashes; swapping in the platform separator turns
                // file:/opt/conf/x.xml into \opt\conf\x.xml on Windows.
                String file = url.getFile().replace('/', File.separatorChar);
                stream = new FileInputStream(file);
            } else if (url.getProtocol() != null) {
                throw new IOException(
                    "Unsupported configuration file protocol: " +
                    url.getProtocol());
            } else {
                stream = url.openStream();
            }

        } else {
            // Tries four resource names in order and stops at the first hit: the name as given,
            // META-INF/name, /META-INF/name and /name. With no context class loader, none are
            // tried and the IOException below follows.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader != null) {
                stream = loader.getResourceAsStream(fileName);
                if (stream == null) {
                    stream = loader.getResourceAsStream("META-INF/" + fileName);
                }
                if (stream == null) {
                    stream = loader.getResourceAsStream("/META-INF/" +
                        fileName);
                }
                if (stream == null) {
                    stream = loader.getResourceAsStream("/" + fileName);
                }
            }
        }

        // Reached with null when every lookup misses, so callers get an IOException naming the
        // file instead of a null stream.
        if (stream == null) {
            throw new IOException("Cannot load configuration file: " +
                                  fileName);
        }
        return stream;
    }

    /**
     * The bootstrap file values plus any JNDI values; system property overrides are not applied.
     */
    public static Properties getProperties() {
        return ConfigBootstrap.getProperties();
    }

    public static String getReportUrl() {
        return PreferenceFinderFactory.getInstance().getFinder().getString("codes.reporturl",
                                                 PREFERENCES_FILE,
                                                 ConfigBootstrap.getDeploymentMode());
    }

    public static String getXslDirectory() {
        return ConfigBootstrap.getXslDirectoryName();
    }

    public static String getXslUrl() {
        return PreferenceFinderFactory.getInstance().getFinder().getString("codes.xslurl",
                                                 PREFERENCES_FILE,
                                                 ConfigBootstrap.getDeploymentMode());
    }
}
