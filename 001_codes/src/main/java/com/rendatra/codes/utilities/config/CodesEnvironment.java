/*
 * Static facade that forwards each call unchanged to the same-named method of the platform
 * CodesEnvironment. It returns that method's result and lets its exceptions propagate. No state is
 * held here, so every value comes from the platform class at the time of the call.
 */
package com.rendatra.codes.utilities.config;

/**
 * Environment interrogator. Delegates to the platform <br>
 * CodesEnvironment. <br>
 */
public class CodesEnvironment {
    
    /**
     * The platform class is written fully qualified throughout because it shares this class's
     * simple name, so it cannot be imported here.
     */
    public static final boolean isAppTech() {
        return com.rendatra.codes.platform.CodesEnvironment.isAppTech();
    }
    public static final java.lang.String getBaseUrl() {
        return com.rendatra.codes.platform.CodesEnvironment.getBaseUrl();
    }
    public static final java.lang.String getConfigurationDirectoryName() {
        return com.rendatra.codes.platform.CodesEnvironment.getConfigurationDirectoryName();
    }
    public static final java.lang.String getDTDDirectoryName() {
        return com.rendatra.codes.platform.CodesEnvironment.getDTDDirectoryName();
    }
    public static final java.lang.String getDeploymentCharacter() {
        return com.rendatra.codes.platform.CodesEnvironment.getDeploymentCharacter();
    }
    /**
     * Uuid reads the deployment mode from the platform class itself, not through this method, when
     * it looks up its regex-validation preference.
     */
    public static final java.lang.String getDeploymentMode() {
        return com.rendatra.codes.platform.CodesEnvironment.getDeploymentMode();
    }
    public static final boolean isSandbox() {
        return com.rendatra.codes.platform.CodesEnvironment.isSandbox();
    }
    public static final boolean isDevelopment() {
        return com.rendatra.codes.platform.CodesEnvironment.isDevelopment();
    }
    public static final boolean isTrain() {
        return com.rendatra.codes.platform.CodesEnvironment.isTrain();
    }
    public static final java.lang.String getFTPServer() {
        return com.rendatra.codes.platform.CodesEnvironment.getFTPServer();
    }
    public static final boolean isProduction() {
        return com.rendatra.codes.platform.CodesEnvironment.isProduction();
    }
    public static final boolean isQA() {
        return com.rendatra.codes.platform.CodesEnvironment.isQA();
    }
    public static final java.lang.String getResourceDirectory() {
        return com.rendatra.codes.platform.CodesEnvironment.getResourceDirectory();
    }
    public static final boolean isUAT() {
        return com.rendatra.codes.platform.CodesEnvironment.isUAT();
    }
    /**
     * UuidUtils.environmentMutator reads the platform value behind this method and matches it
     * case-insensitively to pick a new first UUID character. dev, sand or train give D, qa gives
     * Q, appdev gives W and apptest gives T; any other value leaves the first character as it was.
     */
    public static final java.lang.String getUUIDMutatorMode() {
        return com.rendatra.codes.platform.CodesEnvironment.getUUIDMutatorMode();
    }
    public static final boolean isWorkstation() {
        return com.rendatra.codes.platform.CodesEnvironment.isWorkstation();
    }
    /**
     * Forwards the refresh to the platform class; this class keeps no cached values of its own, so
     * nothing here needs resetting.
     */
    public static final void refresh() {
        com.rendatra.codes.platform.CodesEnvironment.refresh();
    }
    /**
     * Unlike the final methods above, this one and the other non-final statics below can be hidden
     * by a same-signature static method in a subclass.
     */
    public static java.lang.String getLandingStripsDirectory() {
        return com.rendatra.codes.platform.CodesEnvironment.getLandingStripsDirectory();
    }
    public static java.lang.String getReportDirectory() {
        return com.rendatra.codes.platform.CodesEnvironment.getReportDirectory();
    }
    public static java.lang.String getTestDirectory() {
        return com.rendatra.codes.platform.CodesEnvironment.getTestDirectory();
    }
    public static final boolean useLocalInterfaces() {
        return com.rendatra.codes.platform.CodesEnvironment.useLocalInterfaces();
    }
    public static java.lang.String getBaseDtdUrl() {
        return com.rendatra.codes.platform.CodesEnvironment.getBaseDtdUrl();
    }
    public static java.lang.String getHttpHost() {
        return com.rendatra.codes.platform.CodesEnvironment.getHttpHost();
    }
    public static int getHttpPort() {
        return com.rendatra.codes.platform.CodesEnvironment.getHttpPort();
    }
    /**
     * An IOException from the platform lookup passes straight to the caller.
     */
    public static java.io.InputStream getInputStream(java.lang.String url) throws java.io.IOException {
        return com.rendatra.codes.platform.CodesEnvironment.getInputStream(url);
    }
    public static java.util.Properties getProperties() {
        return com.rendatra.codes.platform.CodesEnvironment.getProperties();
    }
    public static java.lang.String getReportUrl() {
        return com.rendatra.codes.platform.CodesEnvironment.getReportUrl();
    }
    public static java.lang.String getXslDirectory() {
        return com.rendatra.codes.platform.CodesEnvironment.getXslDirectory();
    }
    public static java.lang.String getXslUrl() {
        return com.rendatra.codes.platform.CodesEnvironment.getXslUrl();
    }
}
