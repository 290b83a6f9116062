package com.rendatra.codes.utilities.factory;

import org.apache.log4j.Logger;

/**
 * Base factory provides simple mock mode functionality for all other factories.  Extending this class
 * some simple operations to turn on mock mode and specify the mock instance object.  This capability is
 * for unit testing only.
 */
public abstract class BaseFactory {
    /**
     * Indicate whether or not the factory will respond with a mock object or not.
     */
    private boolean isMockMode = false;

    /**
     * The mock object that is returned by the factory when in mock mode.
     */
    private Object mockObject = null;

    ///////////////////////////////////////////////////////////////////////////

    /**
     * Set the mock mode indicator.
     * @param isMockMode boolean value indicating whether the active mode is MockMode.
     */
    public synchronized void setMockMode(boolean isMockMode) {
        getLogger().debug(">>> setMockMode " + isMockMode);

        // Changing the flag alone keeps any mock object set earlier, so turning mock mode back on
        // returns that same object.
        this.isMockMode = isMockMode;

        getLogger().debug("<<< setMockMode");
    }

    /**
     * Indicates whether the mock mode indicator is active.
     * @return boolean is true when mock mode is active.
     */
    public synchronized boolean isMockModeEnabled() {
        // Synchronized public view of the protected flag.
        return isMockMode();
    }

    /**
     * Set a mock object supplied by the caller and turn on mock mode.  When the factory is in mock mode
     * this object will be returned.
     * @param mockObject Object of type of the mock object to be provided when in mock mode.
     */
    public synchronized void setMockObject(Object mockObject) {
        getLogger().debug(">>> setMockModeObject: " + mockObject);

        // Setting an object always turns mock mode on, even when the object is null.
        this.isMockMode = true;

        this.mockObject = mockObject;

        getLogger().debug("<<< setMockObject");
    }


    /**
     * Disable mock moded for this instance.
     */
    public synchronized void disableMockMode() {
        getLogger().debug(">>>disableMockMode: ");

        // Order matters: setMockObject(null) turns mock mode on, so setMockMode(false) must come
        // after it to leave the factory off.
        setMockObject(null);
        setMockMode(false);

        getLogger().debug("<<<isMockModeEnabled: ");
    }

    /**
     * Enable mock mode for this instance.
     * @param mockObject The object this factory will return when in mock mode.
     */
    public synchronized void enableMockMode(Object mockObject) {
        if (getLogger().isDebugEnabled()) {
            getLogger().debug(">>>enableMockMode: " + mockObject);
        }

        // setMockObject already turns mock mode on; the next call repeats it. Both are
        // synchronized on this instance, which the current thread already holds.
        setMockObject(mockObject);
        setMockMode(true);

        if (getLogger().isDebugEnabled()) {
            getLogger().debug("<<<enableMockMode: ");
        }
    }

    /**
     * Getter for subclasses to aquire the correct logger instance using
     * a Logger wrapper or standard logger facility.
     *
     * @return A Logger object used by this instance.
     */
    protected abstract Logger  getLogger();

    /**
     * Check mock mode.
     *
     * @return boolean the state of this instance's mockMode.
     */
    protected boolean isMockMode() {
        // Unlike the public methods, this is not synchronized; a subclass that needs the flag and
        // the object to agree should read both while holding this instance's lock.
        return isMockMode;
    }

    /**
     * Return the mock object that is set by calling the setMockObject.
     *
     * @return Object value contained by mockObject.
     */
    protected Object getMockObject() {
        return mockObject;
    }
}
