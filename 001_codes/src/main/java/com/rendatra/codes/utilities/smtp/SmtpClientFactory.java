package com.rendatra.codes.utilities.smtp;

import com.rendatra.codes.utilities.factory.BaseFactory;

import org.apache.log4j.Logger;

/**
 * Factory for SmtpClient instances, returning the mock object in mock mode.
 *
 */
public final class SmtpClientFactory extends BaseFactory {
    //log4j logger
    private static final Logger LOG = Logger.getLogger(
                    SmtpClientFactory.class);
    /**
     * Created at class load, so getInstance always returns this one instance.
     */
    private static final SmtpClientFactory INSTANCE = new SmtpClientFactory();

    /**
     * Private constructor for the singleton.
     */
    private SmtpClientFactory() {
        super();
        LOG.debug(">>>SmtpClientFactory");

        LOG.debug("<<<SmtpClientFactory");
    } //end <default> constructor

    /**
     * Singeton Accessor.
     */
    public static SmtpClientFactory getInstance() {
        return INSTANCE;
    } //end SmtpClientFactory.getInstance()

    /**
     * Create a SMTP client.
     * @return a SmtpClient
     */
    public final synchronized SmtpClient createSmtpClient() {
        SmtpClient mockObject = null;

        if (isMockMode()) {
            // The mock object from BaseFactory must implement SmtpClient, or this cast throws
            // ClassCastException.
            mockObject = (SmtpClient) getMockObject();
        } else {
            // A new client is made for each call, because each holds its own connection and
            // message state.
            mockObject = new CommonsNetSmtpClient();
        }

        return mockObject;
    } //end SmtpClientFactory.createSmtpClient()

    /**
     * Getter for log4j logger
     *
     * @return Logger sLogger
     */
    protected Logger getLogger() {
        return LOG;
    } //end getLogger
}
