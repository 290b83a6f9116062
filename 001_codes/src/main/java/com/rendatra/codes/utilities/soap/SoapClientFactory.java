package com.rendatra.codes.utilities.soap;

import com.rendatra.codes.utilities.factory.BaseFactory;

import org.apache.log4j.Logger;

/**
 * Singleton factory for creating SoapClient objects
 */
public final class SoapClientFactory extends BaseFactory {
    private final static Logger LOG = Logger.getLogger(SoapClientFactory.class);

    private static final SoapClientFactory INSTANCE = new SoapClientFactory();

    private SoapClientFactory() {
    }

    public static SoapClientFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Create a new SoapClient
     *
     * @return the mock object in mock mode, otherwise a new CommonSoapClient
     */
    public SoapClient create() {
        LOG.debug(">>> create()");
        SoapClient client = null;
        // In mock mode the base factory's mock object is cast to SoapClient. It must implement the
        // interface, or this throws ClassCastException.
        if (isMockMode()) {
            client = (SoapClient) getMockObject();
        } else {
            // A fresh instance on every call, so callers never share one client's per-call fields.
            client = new CommonSoapClient();
        }
        return client;
    }

    protected Logger getLogger() {
        return LOG;
    }

}
