/*
 * Wraps JMS queue and topic messaging in one-call helpers. Each send, publish, browse or receive
 * method looks up a connection factory and a destination by JNDI name through ServiceLocator,
 * opens a connection and session, starts the connection, does one operation and closes what it
 * opened in a finally block, child before parent. Locator failures are rethrown as JMSException
 * with the JNDI name in the text, so callers deal with one exception type. Messages are text
 * messages with an optional correlation ID, and map-supplied properties on the send and publish
 * paths. The static close overloads skip nulls and log instead of throwing, so cleanup after a
 * partial open never replaces the first error; the only shared state is the lazily created
 * instance returned by getInstance.
 */
package com.rendatra.codes.utilities.jms;

import com.rendatra.codes.utilities.jndi.ServiceLocator;
import com.rendatra.codes.utilities.jndi.ServiceLocatorException;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

import org.apache.log4j.Logger;

public final class JMSFactory
{
	private static final Logger LOG = Logger.getLogger( JMSFactory.class );
	/**
	 * Stays null until the first getInstance call; the instance has no other fields, so every
	 * caller shares the same stateless object.
	 */
	private static JMSFactory jmsFactory = null;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private JMSFactory()
	{
	}

    public static JMSFactory getInstance()
    {
        // Creates the instance on the first call; later calls return that same object.
        if ( JMSFactory.jmsFactory == null )
        {
            JMSFactory.jmsFactory = new JMSFactory();
        }

        return JMSFactory.jmsFactory;
    }

	/**
	 * Delegates to the ServiceLocator singleton. A ServiceLocatorException becomes a JMSException
	 * whose text holds the JNDI name and the locator exception's string form; that exception is
	 * not passed on as a cause object.
	 */
	public javax.jms.Queue getQueue( String jndiName )
		throws JMSException
	{
		javax.jms.Queue queue = null;

		try
		{
			ServiceLocator serviceLocator = ServiceLocator.getInstance();
			queue = serviceLocator.getQueue( jndiName );
		}
		catch ( ServiceLocatorException e )
		{
			throw new JMSException( "Cannot locate queue " + jndiName + ": " + e );
		}

		return queue;
	}

	/**
	 * Returns null when the locator yields no factory. Otherwise it returns a new connection that
	 * has not been started and that the caller owns and must close.
	 */
	public javax.jms.QueueConnection getQueueConnection( String factoryName )
		throws JMSException
	{
		LOG.debug( ">>> getQueueConnection" );
		QueueConnection connection = null;
		javax.jms.QueueConnectionFactory queueConnectionFactory = getQueueConnectionFactory( factoryName );

		if ( queueConnectionFactory != null )
		{
			connection = queueConnectionFactory.createQueueConnection();
		}

		LOG.debug( "<<< getQueueConnection" );

		return connection;
	}

	/**
	 * Same lookup-and-convert pattern as getQueue, with "factory" in the error text.
	 */
	public javax.jms.QueueConnectionFactory getQueueConnectionFactory( String jndiName )
		throws JMSException
	{
		QueueConnectionFactory queueConnectionFactory = null;

		try
		{
			ServiceLocator serviceLocator = ServiceLocator.getInstance();
			queueConnectionFactory = serviceLocator.getQueueConnectionFactory( jndiName );
		}
		catch ( ServiceLocatorException e )
		{
			throw new JMSException( "Cannot locate factory " + jndiName + ": " + e );
		}

		return queueConnectionFactory;
	}

	/**
	 * Defaults to a non-transacted session with AUTO_ACKNOWLEDGE, the mode every caller in this
	 * class uses.
	 */
	public javax.jms.QueueSession getQueueSession( javax.jms.QueueConnection connection )
		throws JMSException
	{
		return getQueueSession( connection, false, Session.AUTO_ACKNOWLEDGE );
	}

	/**
	 * ack is one of the Session acknowledge-mode constants; under JMS it is ignored when
	 * transactional is true.
	 */
	public javax.jms.QueueSession getQueueSession( javax.jms.QueueConnection connection, boolean transactional, int ack )
		throws JMSException
	{
		LOG.debug( ">>> getQueueSession" );
		QueueSession session = connection.createQueueSession( transactional, ack );
		LOG.debug( "<<< getQueueSession" );

		return session;
	}

	public javax.jms.Topic getTopic( String jndiName )
		throws JMSException
	{
		javax.jms.Topic topic = null;

		try
		{
			ServiceLocator serviceLocator = ServiceLocator.getInstance();
			topic = serviceLocator.getTopic( jndiName );
		}
		catch ( ServiceLocatorException e )
		{
			throw new JMSException( "Cannot locate topic " + jndiName + ": " + e );
		}

		return topic;
	}

	/**
	 * Topic counterpart of getQueueConnection: null when no factory is found, else an unstarted
	 * connection owned by the caller.
	 */
	public javax.jms.TopicConnection getTopicConnection( String factoryName )
		throws JMSException
	{
		LOG.debug( ">>> getTopicConnection" );
		TopicConnection connection = null;
		javax.jms.TopicConnectionFactory topicConnectionFactory = getTopicConnectionFactory( factoryName );

		if ( topicConnectionFactory != null )
		{
			connection = topicConnectionFactory.createTopicConnection();
		}

		LOG.debug( "<<< getTopicConnection" );

		return connection;
	}

	public javax.jms.TopicConnectionFactory getTopicConnectionFactory( String jndiName )
		throws JMSException
	{
		TopicConnectionFactory topicConnectionFactory = null;

		try
		{
			ServiceLocator serviceLocator = ServiceLocator.getInstance();
			topicConnectionFactory = serviceLocator.getTopicConnectionFactory( jndiName );
		}
		catch ( ServiceLocatorException e )
		{
			throw new JMSException( "Cannot locate factory " + jndiName + ": " + e );
		}

		return topicConnectionFactory;
	}

	/**
	 * Non-transacted, AUTO_ACKNOWLEDGE topic session, matching the queue default.
	 */
	public javax.jms.TopicSession getTopicSession( javax.jms.TopicConnection connection )
		throws JMSException
	{
		return getTopicSession( connection, false, Session.AUTO_ACKNOWLEDGE );
	}

	public javax.jms.TopicSession getTopicSession( javax.jms.TopicConnection connection, boolean transactional, int ack )
		throws JMSException
	{
		LOG.debug( ">>> getTopicSession" );
		TopicSession session = connection.createTopicSession( transactional, ack );
		LOG.debug( "<<< getTopicSession" );

		return session;
	}

	/**
	 * Each close overload skips a null argument and passes a JMSException from close to
	 * ignoreException, so it never throws a JMSException. Under JMS, closing a connection also
	 * closes its sessions and their producers and consumers.
	 */
	public static void close( javax.jms.QueueConnection connection )
	{
		try
		{
			if ( connection != null )
			{
				connection.close();
			}
		}
		catch ( JMSException e )
		{
			ignoreException( e );
		}
	}

	public static void close( javax.jms.QueueSession session )
	{
		try
		{
			if ( session != null )
			{
				session.close();
			}
		}
		catch ( JMSException e )
		{
			ignoreException( e );
		}
	}

	public static void close( javax.jms.QueueSender sender )
	{
		try
		{
			if ( sender != null )
			{
				sender.close();
			}
		}
		catch ( JMSException e )
		{
			ignoreException( e );
		}
	}

	public static void close( javax.jms.QueueReceiver receiver )
	{
		try
		{
			if ( receiver != null )
			{
				receiver.close();
			}
		}
		catch ( JMSException e )
		{
			ignoreException( e );
		}
	}

	public static void close( javax.jms.QueueBrowser browser )
	{
		try
		{
			if ( browser != null )
			{
				browser.close();
			}
		}
		catch ( JMSException e )
		{
			ignoreException( e );
		}
	}

	public static void close( javax.jms.TopicConnection connection )
	{
		try
		{
			if ( connection != null )
			{
				connection.close();
			}
		}
		catch ( JMSException e )
		{
			ignoreException( e );
		}
	}

	public static void close( javax.jms.TopicSession session )
	{
		try
		{
			if ( session != null )
			{
				session.close();
			}
		}
		catch ( JMSException e )
		{
			ignoreException( e );
		}
	}

	public static void close( javax.jms.TopicPublisher publisher )
	{
		try
		{
			if ( publisher != null )
			{
				publisher.close();
			}
		}
		catch ( JMSException e )
		{
			ignoreException( e );
		}
	}

	/**
	 * Reads the queue without consuming anything; a null selector browses every message. Results
	 * go into a HashSet, so their order is lost and set membership depends on the provider's
	 * Message equals and hashCode.
	 */
	public Set peekMessages( String connectionFactory, String jndiName, String selector )
		throws JMSException
	{
		Set msgs = new HashSet();

		if ( LOG.isDebugEnabled() )
		{
			LOG.debug( ">>> peekMessages: " + jndiName );
		}

		QueueConnection connection = null;
		QueueSession session = null;

		QueueBrowser browser = null;

		try
		{
			connection = getQueueConnection( connectionFactory );
			session = getQueueSession( connection, false, QueueSession.AUTO_ACKNOWLEDGE );
			connection.start();

			Queue quName = getQueue( jndiName );

			if ( selector != null )
			{
				browser = session.createBrowser( quName, selector );
			}
			else
			{
				browser = session.createBrowser( quName );
			}

			// A null enumeration is treated as an empty queue, giving an empty set rather than an
			// error.
			Enumeration enumeration = browser.getEnumeration();

			if ( enumeration != null )
			{
				while ( enumeration.hasMoreElements() )
				{
					msgs.add( (Message)enumeration.nextElement() );
				}
			}
		}
		catch ( JMSException e )
		{
			// Logs and rethrows the same exception; finally still closes whatever was opened.
			LOG.error( "Could not browse queue: " + e.getMessage() );
			throw e;
		}
		finally
		{
			// Browser, then session, then connection. Resources never created because of an
			// earlier failure are still null and are skipped.
			close( browser );
			close( session );
			close( connection );
		}

		LOG.debug( "<<< peekMessages" );

		return msgs;
	}

	/**
	 * Publishes with no extra message properties.
	 */
	public void pubMessage( String factoryName, String jndiName, String corrID, String message )
		throws JMSException
	{
		pubMessage( factoryName, jndiName, corrID, message, null );
	}

	/**
	 * Publishes one text message to the topic named by jndiName. No delivery mode or time to live
	 * is set on the publisher, so the JMS defaults apply.
	 */
	public void pubMessage( String factoryName, String jndiName,
	                        String corrID, String message, Map messageProperties )
		throws JMSException
	{
		if ( LOG.isDebugEnabled() )
		{
			LOG.debug( ">>> sendMessage: " + message );
		}

		TopicConnection connection = null;
		TopicSession session = null;
		TopicPublisher publisher = null;

		try
		{
			connection = getTopicConnection( factoryName );
			session = getTopicSession( connection, false, Session.AUTO_ACKNOWLEDGE );
			connection.start();

			Topic topic = getTopic( jndiName );

			publisher = session.createPublisher( topic );

			TextMessage textMessage = session.createTextMessage( message );

			if ( corrID != null )
			{
				textMessage.setJMSCorrelationID( corrID );
			}

			if ( messageProperties != null )
			{
				Iterator iter = messageProperties.entrySet().iterator();

				while ( iter.hasNext() )
				{
					Map.Entry properties = (Map.Entry) iter.next();
					// Each key is cast to String, so a non-String key raises ClassCastException.
					// setObjectProperty accepts only primitive wrappers and String values; under
					// JMS other types raise MessageFormatException.
					textMessage.setObjectProperty( (String) properties.getKey(), properties.getValue() );
				}
			}

			publisher.publish( textMessage );
		}
		catch ( JMSException e )
		{
			LOG.error( "Could not send message: " + e.getMessage() );
			throw e;
		}
		finally
		{
			close( publisher );
			close( session );
			close( connection );
		}

		LOG.debug( "<<< sendMessage" );
	}

	/**
	 * Consumes at most one message, waiting up to timeOut milliseconds; under JMS a timeout of 0
	 * waits indefinitely. With AUTO_ACKNOWLEDGE the message is acknowledged when receive returns
	 * it. Returns its text, or null after logging when nothing arrives in time.
	 */
	public String receiveMessage( String factoryName, String jndiName, String selector, long timeOut )
		throws JMSException
	{
		String response = null;

		LOG.debug( ">>> receiveMessage" );

		QueueConnection connection = null;
		QueueSession session = null;
		QueueReceiver receiver = null;

		try
		{
			connection = getQueueConnection( factoryName );
			session = getQueueSession( connection, false, QueueSession.AUTO_ACKNOWLEDGE );
			// A stopped connection delivers no messages, so without start() receive would always
			// wait out the full timeout.
			connection.start();

			Queue replyQueue = getQueue( jndiName );

			if ( LOG.isDebugEnabled() )
			{
				LOG.debug( "receiveMessage: Receiver transacted: " + session.getTransacted() );
			}

			if ( selector != null )
			{
				receiver = session.createReceiver( replyQueue, selector );
			}
			else
			{
				receiver = session.createReceiver( replyQueue );
			}

			Message msg = receiver.receive( timeOut );

			if ( msg != null )
			{
				// A non-text message raises ClassCastException here; the catch below handles only
				// JMSException, so that exception passes it without being logged.
				TextMessage textMsg = (TextMessage)msg;
				response = textMsg.getText();
			}
			else
			{
				LOG.error( "Timed-out receiving message (timeout=" + timeOut + ", queue=" + replyQueue.toString() + ")" );
			}
		}
		catch ( JMSException e )
		{
			LOG.error( "Could not receive message: " + e.getMessage() );
			throw e;
		}
		finally
		{
			close( receiver );
			close( session );
			close( connection );
		}

		LOG.debug( "<<< receiveMessage" );

		return response;
	}

	/**
	 * Request/reply over queues. The request carries a temporary reply queue in JMSReplyTo, and
	 * the method blocks up to timeOut milliseconds for one reply on that queue. It returns the
	 * reply text, or null after logging on timeout. The sender and the receiver use separate
	 * sessions on one shared connection.
	 */
	public String sendAndReceiveMessage( String factoryName, String jndiName,
	                                     String corrID, String message, Map messageProperties, long timeOut )
		throws JMSException
	{
		String response = null;

		if ( LOG.isDebugEnabled() )
		{
			LOG.debug( ">>> sendAndReceiveMessage: " + message );
		}

		QueueConnection connection = null;
		QueueSession session1 = null;
		QueueSession session2 = null;
		QueueSender sender = null;
		QueueReceiver receiver = null;

		try
		{
			connection = getQueueConnection( factoryName );
			session1 = getQueueSession( connection, false, QueueSession.AUTO_ACKNOWLEDGE );
			session2 = getQueueSession( connection, false, QueueSession.AUTO_ACKNOWLEDGE );
			connection.start();

			Queue requestQueue = getQueue( jndiName );
			TextMessage textMessage = session1.createTextMessage( message );

			// The temporary queue lives only as long as the connection, which is closed in
			// finally, so a reply sent after the timeout has no queue left to land on.
			TemporaryQueue tempQueue = session1.createTemporaryQueue();
			textMessage.setJMSReplyTo( tempQueue );

			if ( corrID != null )
			{
				textMessage.setJMSCorrelationID( corrID );
			}

			// Same property rules as in pubMessage: String keys, values JMS can store as
			// properties.
			if ( messageProperties != null )
			{
				Iterator iter = messageProperties.entrySet().iterator();

				while ( iter.hasNext() )
				{
					Map.Entry properties = (Map.Entry) iter.next();
					textMessage.setObjectProperty( (String)properties.getKey(), properties.getValue() );
				}
			}

			if ( LOG.isDebugEnabled() )
			{
				LOG.debug( "sendAndReceiveMessage: Sender transacted: " + session1.getTransacted() +
						   ", Receiver transacted: " + session2.getTransacted() );
			}
            // TODO why not send with session2?
			sender = session1.createSender( requestQueue );
			// NON_PERSISTENT means the provider may drop the request on a failure instead of
			// storing it.
			sender.setDeliveryMode( DeliveryMode.NON_PERSISTENT );
			// The receiver listens only on the temporary queue, so it gets nothing from other
			// traffic on requestQueue.
			receiver = session2.createReceiver( tempQueue );
			sender.send( textMessage );

			// The reply is cast to TextMessage the same way as in receiveMessage.
			Message msg = receiver.receive( timeOut );

			if ( msg != null )
			{
				response = ((TextMessage)msg).getText();
			}
			else
			{
				LOG.error( "Timed-out receiving response message (timeout=" + timeOut + ", queue=" + requestQueue.toString() + ", tempQueue=" + tempQueue.toString() + ")" );
			}
		}
		catch ( JMSException e )
		{
			LOG.error( "Could not send/receive message: " + e.getMessage() );
			throw e;
		}
		finally
		{
			close( receiver );
			close( sender );
			close( session1 );
			close( session2 );
			close( connection );
		}

		LOG.debug( "<<< sendAndReceiveMessage" );

		return response;
	}

	/**
	 * Queue send with no extra message properties.
	 */
	public void sendMessage( String factoryName, String jndiName, String corrID, String message )
		throws JMSException
	{
		sendMessage( factoryName, jndiName, corrID, message, null );
	}

	/**
	 * One-way queue send. No JMSReplyTo is set, delivery is NON_PERSISTENT and no reply is
	 * awaited.
	 */
	public void sendMessage( String factoryName, String jndiName, String corrID, String message, Map messageProperties )
		throws JMSException
	{
		if ( LOG.isDebugEnabled() )
		{
			LOG.debug( ">>> sendMessage: " + message );
		}

		QueueConnection connection = null;
		QueueSession session = null;
		QueueSender sender = null;

		try
		{
			connection = getQueueConnection( factoryName );
			session = getQueueSession( connection, false, QueueSession.AUTO_ACKNOWLEDGE );
			connection.start();

			if ( LOG.isDebugEnabled() )
			{
				LOG.debug( "sendMessage: session transacted: " + session.getTransacted() );
			}

			Queue requestQueue = getQueue( jndiName );

			TextMessage textMessage = session.createTextMessage( message );

			if ( corrID != null )
			{
				textMessage.setJMSCorrelationID( corrID );
			}

			if ( messageProperties != null )
			{
				Iterator iter = messageProperties.entrySet().iterator();

				while ( iter.hasNext() )
				{
					Map.Entry properties = (Map.Entry) iter.next();
					textMessage.setObjectProperty( (String)properties.getKey(), properties.getValue() );
				}
			}

			sender = session.createSender( requestQueue );
			sender.setDeliveryMode( DeliveryMode.NON_PERSISTENT );
			sender.send( textMessage );
		}
		catch ( JMSException e )
		{
			LOG.error( "Could not send message: " + e.getMessage() );
			throw e;
		}
		finally
		{
			close( sender );
			close( session );
			close( connection );
		}

		LOG.debug( "<<< sendMessage" );
	}

	/**
	 * A timeToLive of 0 means the reply never expires under JMS.
	 */
	public void sendResponse( String factoryName, Message msg,
	                          String message, String defaultJndiName )
		throws JMSException
	{
		sendResponse( factoryName, msg, message, defaultJndiName, 0 );
	}

	/**
	 * Sends the reply to the request's JMSReplyTo queue and falls back to the queue at
	 * defaultJndiName. If neither gives a destination, it logs and throws JMSException. Example: a
	 * request from sendAndReceiveMessage carries its temporary queue, so defaultJndiName is never
	 * looked up.
	 */
	public void sendResponse( String factoryName, Message msg,
	                          String message, String defaultJndiName,
	                          long timeToLive )
		throws JMSException
	{
		if ( LOG.isDebugEnabled() )
		{
			LOG.debug( ">>> sendResponse: " + message );
		}

		QueueConnection connection = null;
		QueueSession session = null;
		QueueSender sender = null;

		Queue replyQueue = null;
		try
		{
			connection = getQueueConnection( factoryName );
			connection.start();
			session = getQueueSession( connection, false, QueueSession.AUTO_ACKNOWLEDGE );

			if ( LOG.isDebugEnabled() )
			{
				LOG.debug( "sendResponse: session transacted: " + session.getTransacted() );
			}

			// The reply-to destination is cast to Queue; a request whose reply-to is a Topic
			// raises ClassCastException here.
			replyQueue = (Queue) msg.getJMSReplyTo();

			if ( replyQueue == null )
			{
				if ( defaultJndiName != null )
				{
					replyQueue = getQueue( defaultJndiName );
				}
				// Catches both cases: no default name was given, or the lookup returned null.
				if ( replyQueue == null )
				{
					String errText = "Missing reply destination: " + msg.toString();
					LOG.error( errText );
					throw new JMSException( errText );
				}
			}

			sender = session.createSender( replyQueue );
			sender.setDeliveryMode( DeliveryMode.NON_PERSISTENT );

			TextMessage response = session.createTextMessage( message );

			// Copies the request's correlation ID so the requester can match the reply. When the
			// request has none, the reply's is left unset.
			if ( msg.getJMSCorrelationID() != null )
			{
				response.setJMSCorrelationID( msg.getJMSCorrelationID() );
			}

			// A value in milliseconds; 0 keeps the reply without expiry.
			sender.setTimeToLive( timeToLive );
			sender.setDeliveryMode( DeliveryMode.NON_PERSISTENT );
			sender.send( response );
		}
		catch ( JMSException e )
		{
			LOG.error( "Could not send response: " + e.getMessage() );
			if ( replyQueue != null )
			{
				LOG.error( "  Queue " + replyQueue.toString() );
			}
			throw e;
		}
		finally
		{
			close( sender );
			close( session );
			close( connection );
		}

		LOG.debug( "<<< sendResponse" );
	}

	/**
	 * No default queue and no expiry, so the reply goes only to the request's JMSReplyTo, and a
	 * request without one gets a JMSException.
	 */
	public void sendResponse( String factoryName, Message msg,
	                          String message )
		throws JMSException
	{
		sendResponse( factoryName, msg, message, null );
	}

	// Replies to the message's reply queue if it has one, otherwise publishes to the default topic.
	public void sendResponseTopic( String factoryName, String topicFactoryName,
	                               Message msg, String message,
	                               String defaultJndiName, long timeToLive )
		throws JMSException
	{
		// The queue branch uses the factoryName connection factory and the topic branch uses
		// topicFactoryName. Only the queue reply is set to NON_PERSISTENT; the topic publish keeps
		// the publisher's default delivery mode. timeToLive applies in both branches.
		if ( LOG.isDebugEnabled() )
		{
			LOG.debug( ">>> sendResponseTopic: " + message );
		}

		QueueConnection connection = null;
		QueueSession session = null;
		QueueSender sender = null;
		Queue replyQueue = null;

		TopicConnection topicConnection = null;
		TopicSession topicSession = null;
		TopicPublisher topicPublisher = null;
		Topic replyTopic = null;

		try
		{
			// Read before any connection is opened, since this value picks which kind of
			// connection to open.
			replyQueue = (Queue) msg.getJMSReplyTo();
			String corrId = msg.getJMSCorrelationID();

			// Only one branch opens resources. The finally block closes both sets, and the set
			// that was never opened is null and skipped.
			if ( replyQueue == null )
			{
				topicConnection = getTopicConnection( topicFactoryName );
				topicConnection.start();
				// QueueSession.AUTO_ACKNOWLEDGE is the constant inherited from Session, so it is
				// valid for a topic session too.
				topicSession = getTopicSession( topicConnection, false, QueueSession.AUTO_ACKNOWLEDGE );

				if ( LOG.isDebugEnabled() )
				{
					LOG.debug( "sendResponse: session transacted: " + topicSession.getTransacted() );
				}

				TextMessage response = topicSession.createTextMessage( message );
				if ( corrId != null )
				{
					response.setJMSCorrelationID( corrId );
				}

				if ( defaultJndiName != null )
				{
					replyTopic = getTopic( defaultJndiName );
				}
				// Null either because defaultJndiName was null or because the lookup returned no
				// topic.
				if ( replyTopic == null )
				{
					String errText = "Missing reply destination: " + msg.toString();
					LOG.error( errText );
					throw new JMSException( errText );
				}

				topicPublisher = topicSession.createPublisher( replyTopic );
				topicPublisher.setTimeToLive( timeToLive );
				topicPublisher.publish( response );
			}
			else
			{
				connection = getQueueConnection( factoryName );
				connection.start();
				session = getQueueSession( connection, false, QueueSession.AUTO_ACKNOWLEDGE );

				if ( LOG.isDebugEnabled() )
				{
					LOG.debug( "sendResponse: session transacted: " + session.getTransacted() );
				}

				TextMessage response = session.createTextMessage( message );
				if ( corrId != null )
				{
					response.setJMSCorrelationID( corrId );
				}

				sender = session.createSender( replyQueue );
				sender.setDeliveryMode( DeliveryMode.NON_PERSISTENT );
				sender.setTimeToLive( timeToLive );
				sender.send( response );
			}
		}
		catch ( JMSException e )
		{
			LOG.error( "Could not send response: " + e.getMessage() );
			// replyQueue is null on the topic branch, so failures there log no destination name.
			if ( replyQueue != null )
			{
				LOG.error( "  Queue " + replyQueue.toString() );
			}
			throw e;
		}
		finally
		{
			// All six close calls run regardless of branch or failure, since each one skips null.
			close( sender );
			close( session );
			close( connection );

			close( topicPublisher );
			close( topicSession );
			close( topicConnection );
		}

		LOG.debug( "<<< sendResponseTopic" );
	}

	/**
	 * Logs at warn with the stack trace and does not rethrow, so the close helpers return normally
	 * after a failed close.
	 */
	private static void ignoreException( Exception e )
	{
		LOG.warn( "Exception ignored", e );
	}
}
