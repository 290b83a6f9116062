package com.rendatra.codes.platform;

import org.apache.log4j.Logger;

public final class WASConfigurationFactory {
    private boolean isMockMode=false;
    private Object mockObject=null;

    private static final Logger LOG =
        Logger.getLogger(WASConfigurationFactory.class);

    private static final WASConfigurationFactory INSTANCE =
            new WASConfigurationFactory();


    /**
     * Private constructor provided to create the singleton for this
     * class
     */
    private WASConfigurationFactory(){
    }

    public static WASConfigurationFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Factory method used to deliver the implementation of
     * <code>WASConfiguration</code> that is necessary to deliver WAS
     * configuration values to the system.
     *
     * @return - <code>WASConfiguration</code>
     */
    public WASConfiguration create() {
        // In mock mode every call returns the same object. It must implement WASConfiguration or a
        // ClassCastException follows. A null mock makes create return null.
        return isMockMode
                ? (WASConfiguration) getMockObject()
                : new WASConfigurationImpl();
    }

    /**
     * The factory is a singleton, so this affects every later ConfigBootstrap setup until
     * disableMockMode.
     */
    public void setMockObject(Object mockObject) {
        this.isMockMode = true;
        this.mockObject = mockObject;
    }

    public void disableMockMode() {
        isMockMode=false;
        mockObject=null;
    }

    public Object getMockObject(){
        return mockObject;
    }

    protected Logger getLogger() {
        return LOG;
    }
}
