package com.rendatra.codes.platform;

/**
 * Defines the contract to be exposed for retrieving WAS
 * configurations.
 *
 */
public interface WASConfiguration {

    /**
     * Retrieves the WAS Configuration pointed to by
     * <code>configPath</code>. If the specified entry is not located,
     * then return <code>null</code> (as opposed to throwing an
     * exception).
     *
     * @param configPath the path of the configuration entry
     * @return the configuration value, or <code>null</code>
     */
    String getWASConfiguration(final String configPath);
}
