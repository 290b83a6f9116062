/*
 * Resolves the local host name once, when the class is initialized, and serves that cached value
 * afterwards. If the lookup fails the initializer throws, so first use raises
 * ExceptionInInitializerError and later uses raise NoClassDefFoundError.
 */
package com.rendatra.codes.utilities.config;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

/**
 * Provides access to the local host name.
 */
public final class LocalHost {
    
    private static final Logger LOG = Logger.getLogger(LocalHost.class);

    private static String hostname;

    static {
        try {
            hostname = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            String desc = "Cannot obtain local host name: " + e.getMessage();
            LOG.error(desc);
            throw new RuntimeException(desc);
        }
    }
    
    private LocalHost() {}

    /**
     * @return local host name
     */
    public static final String getHostName() {
        return hostname;
    }

}
