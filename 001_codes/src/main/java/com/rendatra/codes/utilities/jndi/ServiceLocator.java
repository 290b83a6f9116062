package com.rendatra.codes.utilities.jndi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 *  Singleton service locator that looks up JNDI objects
 *  and caches most of them.
 *
 */
public final class ServiceLocator implements CodesServiceLocator {
    //log4j logger
    private static final Logger LOG = Logger.getLogger(ServiceLocator.class);
    /**
     * Set once by the static block. If construction fails, the class fails to load, so getInstance
     * never returns null.
     */
    private static ServiceLocator locator = null;
    /**
     * One cache holds every kind of object and is keyed only by JNDI name. Entries are never
     * removed.
     */
    private Map jndiObjects = null;
    private InitialContext ic = null;

    static {
        try {
            locator = new ServiceLocator();
        }
        catch (ServiceLocatorException e) {
            System.err.println(e);
            e.printStackTrace();
            // no locator can work: fail here rather than hand out null
            throw new ExceptionInInitializerError(e);
        } //end try/catch
    } //end static

    /**
     * Constructor for singleton pattern
     */
    private ServiceLocator()
        throws ServiceLocatorException {
        // The synchronized map makes single get and put calls thread-safe. A containsKey followed
        // by get or put is not atomic, so two threads may look up the same name, and the later put
        // wins.
        jndiObjects = Collections.synchronizedMap(new HashMap());

        try {
            // A failure here is wrapped and rethrown, which aborts the static block.
            ic = new InitialContext();
        }
        catch (NamingException ne) {
            String sMsg = "init: failed obtain InitialContext";
            LOG.error(sMsg, ne);
            throw new ServiceLocatorException(sMsg, ne);
        } //end try/catch
    } //end <default> constructor

    /**
     * singleton
     */
    public static ServiceLocator getInstance() {
        return locator;
    } //end getInstance


    /**
     *  Looks up the <CODE>javax.sql.DataSource</CODE> bound to the
     *  specified name. The result is not cached.
     *
     *  @return <CODE>javax.sql.DataSource</CODE> object with the requested datasource
     *  @param datasourceName java.lang.String
     *
     *  @exception ServiceLocatorException -
     *  thrown as a result of any <CODE>NamingException</CODE>.
     *
     */
    public DataSource getDataSource(String datasourceName)
        throws ServiceLocatorException {
        DataSource pSource = null;

        try {
            // This is looked up on every call and never cached. If the bound object is not a
            // DataSource, the ClassCastException passes through unwrapped.
            pSource = (DataSource) ic.lookup(datasourceName);
        }
        catch (NamingException ne) {
            String sMsg = "getDataSource: failed to locate datasource " +
                datasourceName;
            LOG.error(sMsg, ne);
            throw new ServiceLocatorException(sMsg, ne);
        } //end try/catch

        return pSource;
    } //end getDataSource

    /**
     * Looks up a local EJB home through the cache.
     */
    public Object getLocalHome(String jndiHomeName)
        throws ServiceLocatorException {
        Object objref;

        objref = getJNDIObject(jndiHomeName);
        return objref;
    } //end getLocalHome

    /**
     * Looks up a JMS queue through the cache.
     */
    public javax.jms.Queue getQueue(String jndiQueueName)
        throws ServiceLocatorException {
        Object objref;

        objref = getJNDIObject(jndiQueueName);
        // A name bound or cached as another type gives a ClassCastException here, not a
        // ServiceLocatorException.
        return (javax.jms.Queue) objref;
    } //end getQueue

    /**
     * Looks up a JMS queue connection factory through the cache.
     */
    public QueueConnectionFactory getQueueConnectionFactory(
        String qConnFactoryName)
        throws ServiceLocatorException {
        Object objref;

        objref = getJNDIObject(qConnFactoryName);
        return (QueueConnectionFactory) objref;
    } //end getQueueConnectionFactory

    /**
     * Gets a remote EJB Home object from the Locator, trying the plain name,
     * then "thisNode/persistent/" and "cell/persistent/" prefixes.
     *
     * @return	: the narrowed EJB Home Object
     * @param	: jndi name and home class
     *
     * @exception : ServiceLocatorException if lookup or narrowing fails
     */
    public Object getRemoteHome(String jndiHomeName, Class className)
        throws ServiceLocatorException {
        Object objref = null;

        ClassCastException cce = null;
        NamingException ne = null;

        try {
            Object pe;
            // A cached entry is returned as is, without narrowing to className. The key ignores
            // className, so the type narrowed on the first call sticks for that name.
            if (jndiObjects.containsKey(jndiHomeName)) {
                pe = jndiObjects.get(jndiHomeName);
                return pe;
            } //end if

            // Only NameNotFoundException or a null result moves on to the next prefix; any other
            // NamingException ends the search. For name A the order is A, then
            // thisNode/persistent/A, then cell/persistent/A.
            try {
                pe = ic.lookup(jndiHomeName);
            }
            catch (NameNotFoundException e) {
                pe = null;
            } //end try/catch

            if (pe == null) {
                try {
                    String jName = "thisNode/persistent/" +
                        jndiHomeName;
                    pe = ic.lookup(jName);
                }
                catch (NameNotFoundException e) {
                    pe = null;
                } //end try/catch
            } //end if

            // A NameNotFoundException on this last attempt is not caught here. It reaches the
            // NamingException handler below and becomes a ServiceLocatorException.
            if (pe == null) {
                String jName = "cell/persistent/" + jndiHomeName;
                pe = ic.lookup(jName);
            } //end if

            // The result is stored under the plain name even when it was found through a prefix,
            // so later calls skip the prefix search.
            objref = PortableRemoteObject.narrow(pe, className);
            jndiObjects.put(jndiHomeName, objref);
        }
        catch (ClassCastException e) {
            cce = e;
        }
        catch (NamingException e) {
            ne = e;
        } //end try/catch

        // Both causes are held until after the try so they share one log message and one
        // exception.
        if (cce != null || ne != null) {
            String sErrMsg = "getRemoteHome: failed to locate home " +
                jndiHomeName +
                ", class " + className;
            LOG.error(sErrMsg, ((cce != null) ? cce : ne));
            throw new ServiceLocatorException(sErrMsg, ((cce != null) ? cce : ne));
        } //end if

        return objref;
    } //end getRemoteHome

    //looks up a JMS topic, caching the result
    public javax.jms.Topic getTopic(String topicJndiName)
        throws ServiceLocatorException {
        javax.jms.Topic objref = null;

        try {
            // This uses the same cache as every other method, so a name cached through another
            // method is cast here. A mismatch passes through as ClassCastException.
            if (jndiObjects.containsKey(topicJndiName)) {
                objref = (javax.jms.Topic) jndiObjects.get(topicJndiName);
            }
            else {
                objref = (javax.jms.Topic) ic.lookup(topicJndiName);
                jndiObjects.put(topicJndiName, objref);
            } //end if (containsKey)

            return objref;
        } catch (NamingException ne) {
            String sMsg = "getTopic: failed to locate topic " + topicJndiName;
            LOG.error(sMsg, ne);
            throw new ServiceLocatorException(sMsg, ne);
        } //end try/catch
    } //end getTopic

    public TopicConnectionFactory getTopicConnectionFactory(String topicconnFactoryName)
        throws ServiceLocatorException {
        Object jndiObjRef = null;

        try {
            TopicConnectionFactory objref = null;
            if (jndiObjects.containsKey(topicconnFactoryName)) {
                objref = (TopicConnectionFactory) jndiObjects.get(topicconnFactoryName);
            }
            else {
                objref = (TopicConnectionFactory) ic.lookup(topicconnFactoryName);
                jndiObjects.put(topicconnFactoryName, objref);
            } //end if (containsKey)

            jndiObjRef = objref;
        } catch (NamingException ne) {
            String sMsg = "getTopicConnectionFactory: failed to locate factory " +
                topicconnFactoryName;
            LOG.error(sMsg, ne);
            throw new ServiceLocatorException(sMsg, ne);
        }

        return (TopicConnectionFactory) jndiObjRef;
    } //end getTopicConnectionFactory

    /**
     * Finds the JNDI reference for the JNDI name passed in. If the object exists
     * in the jndiObjects hash, the Object found there is returned, otherwise it is
     * looked up, put in the hash and returned.
     *
     * @param jndiName String
     *
     * @return Object
     *
     * @throws ServiceLocatorException
     *
     */
    private Object getJNDIObject(String jndiName)
        throws ServiceLocatorException {
        Object objref = null;

        LOG.debug(">>> getJNDIObject[" + jndiName + "]");

        try {
            // Shared by getLocalHome, getQueue and getQueueConnectionFactory. A name cached
            // through one of them is returned to the others, and their casts decide whether it
            // fits.
            if (jndiObjects.containsKey(jndiName)) {
                objref = jndiObjects.get(jndiName);
            }
            else {
                LOG.debug(
                    "Not in Cache, looking up in the Context [" + jndiName + "]");
                objref = ic.lookup(jndiName);
                // A null lookup result is cached too, and later calls return it without a new
                // lookup.
                jndiObjects.put(jndiName, objref);
            } //end if
        } catch (NamingException ne) {
            LOG.error("getJNDIObject failed", ne);
            throw new ServiceLocatorException("getJNDIObject failed: " + jndiName,
                                              ne);
        } //end try/catch

        LOG.debug("<<< getJNDIObject");
        return objref;
    } //end getJNDIObject
} //end class ServiceLocator
