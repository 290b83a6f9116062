/*
 * Declares the named lookups that ServiceLocator serves from one JNDI InitialContext, with naming
 * failures wrapped in ServiceLocatorException.
 */
package com.rendatra.codes.utilities.jndi;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.sql.DataSource;

/**
 * Interface to service locator.
 *
 */
public interface CodesServiceLocator {
    /**
     * ServiceLocator does not cache data sources, so each call queries the context again.
     */
    public DataSource getDataSource(String reference)
                    throws ServiceLocatorException;
    public Queue getQueue(String reference)
                    throws ServiceLocatorException;
    public QueueConnectionFactory getQueueConnectionFactory(String reference)
                    throws ServiceLocatorException;
    public TopicConnectionFactory getTopicConnectionFactory(String reference)
                    throws ServiceLocatorException;
    /**
     * The result comes back untyped, and ServiceLocator caches it by name.
     */
    public Object getLocalHome(String reference)
                    throws ServiceLocatorException;
    /**
     * ServiceLocator tries the name as given, then with thisNode/persistent/, then with
     * cell/persistent/. It narrows the result to className and caches it under the unprefixed
     * name.
     */
    public Object getRemoteHome(String reference, Class className)
                    throws ServiceLocatorException;
    public Topic getTopic(String reference)
                    throws ServiceLocatorException;
} //end interface CodesServiceLocator
