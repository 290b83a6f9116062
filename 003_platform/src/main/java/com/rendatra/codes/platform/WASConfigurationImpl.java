package com.rendatra.codes.platform;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class WASConfigurationImpl implements WASConfiguration {

    private static final Logger LOG =
        Logger.getLogger(WASConfigurationImpl.class);


    /**
     * Retrieves the WAS Configuration pointed to by <code>configPath</code>. If the requested configuration is
     * not found then return  <code>null</code>.
     *
     * @param configPath the JNDI path of the configuration entry
     * @return String
     */
    public String getWASConfiguration(final String configPath)
    {
        String wasConfigValue = null;
        InitialContext ctx = null;

        try {
            // A new context per call, closed in finally, so nothing is held between lookups.
            ctx = new InitialContext();
            // A bound value that is not a String throws ClassCastException, which is not caught.
            // Only NamingException maps to null.
            wasConfigValue = (String)ctx.lookup(configPath);
        } catch (NamingException e) {
            if (LOG.isInfoEnabled()) {
                LOG.info("WAS Configuration: " + configPath +
                         " was not found in JNDI");
            }
        } finally {
            if (ctx != null) {
                try {
                    ctx.close();
                } catch (NamingException e) {
                    // nothing more to release
                }
            }
        }
        // Null when the binding is missing or the context cannot be created.
        return wasConfigValue;
    }
}
