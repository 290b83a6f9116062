/*
 * Singleton factory that hands out ServletClient instances, returning the inherited mock object
 * when mock mode is on and a new ServletClientImpl on each call otherwise.
 */
package com.rendatra.codes.servlet;

import com.rendatra.codes.utilities.factory.BaseFactory;

import org.apache.log4j.Logger;

public final class ServletClientFactory extends BaseFactory {

    private static final ServletClientFactory INSTANCE = new ServletClientFactory();
    private static final Logger LOG = Logger.getLogger(ServletClientFactory.class);

    private ServletClientFactory() {
        super();
    }

    public static ServletClientFactory getInstance() {
        return INSTANCE;
    }

    public ServletClient create() {
            LOG.debug(">>> create()");


            ServletClient client = null;

            // The mock object is cast without a check, so one of another type fails here with
            // ClassCastException.
            if(isMockMode()) {
                client = (ServletClient)getMockObject();
            } else {
                client = new ServletClientImpl();
            }

            LOG.debug("<<< create()");

            return client;

    }

    protected Logger getLogger() {
        return LOG;
    }
}
