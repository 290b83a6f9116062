/*
 * Runs JMSFactory and ServiceLocator against an in-VM ActiveMQ broker with no persistence or JMX,
 * started once for the class. JNDI is pointed by system properties at TestContextFactory, which
 * binds the connection factories, a request queue, a reply queue and an event topic, plus a
 * DataSource and EJB homes. The tests share the broker and the request queue, so each consumes
 * what it sends, leaving the queue empty for the next.
 */
package com.rendatra.codes.utilities.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rendatra.codes.utilities.delegate.SimpleDelegateConfigurator;
import com.rendatra.codes.utilities.jndi.ServiceLocator;
import com.rendatra.codes.utilities.jndi.ServiceLocatorException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.jndi.ActiveMQInitialContextFactory;
import org.apache.activemq.jndi.ReadOnlyContext;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JndiJmsTest {

	/**
	 * JNDI names under which ActiveMQ binds the two connection factories.
	 */
	private static final String QCF = "jms/QueueCF";

	private static final String TCF = "jms/TopicCF";

	private static BrokerService broker;

	/** An EJB home interface, as the application server's container would bind one. */
	public interface CodesHome {
	}

	/**
	 * The tests' JNDI provider, standing in for the application server's: ActiveMQ binds the
	 * connection factories, queues and topics; a DataSource and EJB homes are bound beside them.
	 */
	public static class TestContextFactory extends ActiveMQInitialContextFactory {
		public Context getInitialContext(Hashtable environment) throws NamingException {
			Hashtable env = new Hashtable(environment);
			env.put("connectionFactoryNames", QCF + "," + TCF);
			env.put("queue.jms/RequestQueue", "codes.request");
			env.put("queue.jms/DefaultReplyQueue", "codes.reply");
			env.put("topic.jms/EventTopic", "codes.events");
			return super.getInitialContext(env);
		}

		/**
		 * ActiveMQ passes its bindings map through here before building the context, so entries
		 * added to it become lookups.
		 */
		protected ReadOnlyContext createContext(Hashtable environment, Map<String, Object> data) {
			JdbcDataSource dataSource = new JdbcDataSource();
			// An H2 in-memory database, so the DataSource works with no server.
			dataSource.setURL("jdbc:h2:mem:jndi-test");
			data.put("jdbc/CodesDS", dataSource);
			// A plain string as a local home shows getLocalHome returning the bound object as it
			// is; the second string lets getRemoteHome fail its cast.
			data.put("ejb/LocalHome", "local home");
			data.put("ejb/NotAHome", "not a home");
			// Bound only under node and cell prefixes; the test expects getRemoteHome to find each
			// by its short ejb/ name.
			data.put("thisNode/persistent/ejb/NodeHome", new CodesHome() {
			});
			data.put("cell/persistent/ejb/CellHome", new CodesHome() {
			});
			return super.createContext(environment, data);
		}
	}

	@BeforeClass
	public static void startBroker() throws Exception {
		broker = new BrokerService();
		broker.setBrokerName("codes");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
		// Wait until the broker runs before JNDI is pointed at it.
		broker.waitUntilStarted();
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, TestContextFactory.class.getName());
		// create=false makes the vm transport join the broker named codes instead of starting a
		// new embedded one.
		System.setProperty(Context.PROVIDER_URL, "vm://codes?create=false");
	}

	@AfterClass
	public static void stopBroker() throws Exception {
		// Cleared so later test classes in the JVM get their default JNDI.
		System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		System.clearProperty(Context.PROVIDER_URL);
		broker.stop();
	}

	/**
	 * Takes one message with no selector, waiting 100 ms; null means the queue is empty.
	 */
	private static String drain(String queue) throws JMSException {
		return JMSFactory.getInstance().receiveMessage(QCF, queue, null, 100);
	}

	@Test
	public void sendsAndReceivesWithASelector() throws Exception {
		JMSFactory factory = JMSFactory.getInstance();
		// The correlation id and property map go onto the message, so selectors can pick by
		// property or by JMSCorrelationID, here out of send order.
		factory.sendMessage(QCF, "jms/RequestQueue", "c1", "first", Collections.singletonMap("kind", (Object) "a"));
		factory.sendMessage(QCF, "jms/RequestQueue", "c2", "second", Collections.singletonMap("kind", (Object) "b"));
		assertEquals("second", factory.receiveMessage(QCF, "jms/RequestQueue", "kind = 'b'", 2000));
		assertEquals("first", factory.receiveMessage(QCF, "jms/RequestQueue", "JMSCorrelationID = 'c1'", 2000));
		assertNull(drain("jms/RequestQueue"));
	}

	@Test
	public void sendsARequestAndGetsTheReply() throws Exception {
		final JMSFactory factory = JMSFactory.getInstance();
		final Exception[] failure = new Exception[1];
		// The responder takes the request on its own connection and answers it; the connection
		// must be started before receive returns anything.
		Thread responder = new Thread() {
			public void run() {
				QueueConnection connection = null;
				try {
					connection = factory.getQueueConnection(QCF);
					QueueSession session = factory.getQueueSession(connection);
					connection.start();
					TextMessage request = (TextMessage) session.createReceiver(factory.getQueue("jms/RequestQueue")).receive(5000);
					factory.sendResponse(QCF, request, "re: " + request.getText() + " " + request.getStringProperty("who"));
				} catch (Exception e) {
					// An exception in this thread would not fail the test, so it is kept and
					// checked after join.
					failure[0] = e;
				} finally {
					JMSFactory.close(connection);
				}
			}
		};
		responder.start();
		assertEquals("re: ping codes", factory.sendAndReceiveMessage(QCF, "jms/RequestQueue", "r1", "ping",
				Collections.singletonMap("who", (Object) "codes"), 5000));
		responder.join();
		assertNull(failure[0]);
		// With nobody answering, the call returns null after 200 ms and the request stays queued,
		// so it is drained.
		assertNull(factory.sendAndReceiveMessage(QCF, "jms/RequestQueue", "r2", "nobody answers", null, 200));
		assertEquals("nobody answers", drain("jms/RequestQueue"));
	}

	@Test
	public void browsesWithoutConsuming() throws Exception {
		JMSFactory factory = JMSFactory.getInstance();
		factory.sendMessage(QCF, "jms/RequestQueue", null, "one");
		factory.sendMessage(QCF, "jms/RequestQueue", null, "two");
		// Browsing leaves both messages on the queue; a selector on one message id narrows the
		// browse to one, and both are still received in send order.
		Set messages = factory.peekMessages(QCF, "jms/RequestQueue", null);
		assertEquals(2, messages.size());
		assertEquals(1, factory.peekMessages(QCF, "jms/RequestQueue", "JMSMessageID = '"
				+ ((Message) messages.iterator().next()).getJMSMessageID() + "'").size());
		assertEquals("one", drain("jms/RequestQueue"));
		assertEquals("two", drain("jms/RequestQueue"));
	}

	@Test
	public void publishesToSubscribersAndAnswersToDefaults() throws Exception {
		JMSFactory factory = JMSFactory.getInstance();
		TopicConnection connection = factory.getTopicConnection(TCF);
		TopicSession session = factory.getTopicSession(connection);
		// The subscriber exists and its connection is started before publishing, since a
		// non-durable topic subscriber gets only messages published after it subscribes.
		TopicSubscriber subscriber = session.createSubscriber(factory.getTopic("jms/EventTopic"));
		connection.start();
		factory.pubMessage(TCF, "jms/EventTopic", "e1", "event", Collections.singletonMap("n", (Object) Integer.valueOf(3)));
		Message event = subscriber.receive(2000);
		assertEquals("event", ((TextMessage) event).getText());
		// The Integer property arrives as an int property.
		assertEquals(3, event.getIntProperty("n"));
		assertEquals("e1", event.getJMSCorrelationID());

		// a message without reply-to: answered on the default queue, or on the default topic
		TextMessage request = session.createTextMessage("question");
		// The request is never sent; it only carries a correlation id and, later, a reply-to.
		request.setJMSCorrelationID("q1");
		factory.sendResponse(QCF, request, "to the default queue", "jms/DefaultReplyQueue");
		assertEquals("to the default queue", factory.receiveMessage(QCF, "jms/DefaultReplyQueue", "JMSCorrelationID = 'q1'", 2000));
		factory.sendResponseTopic(QCF, TCF, request, "to the default topic", "jms/EventTopic", 0);
		assertEquals("to the default topic", ((TextMessage) subscriber.receive(2000)).getText());
		request.setJMSReplyTo(factory.getQueue("jms/DefaultReplyQueue"));
		// Once a reply-to is set, sendResponseTopic answers on that queue instead of the default
		// topic.
		factory.sendResponseTopic(QCF, TCF, request, "to the reply-to queue", "jms/EventTopic", 0);
		assertEquals("to the reply-to queue", drain("jms/DefaultReplyQueue"));
		try {
			// With no reply-to and no default destination, sendResponse throws JMSException.
			factory.sendResponse(QCF, session.createTextMessage("no reply-to"), "lost");
			fail();
		} catch (JMSException e) {
			assertTrue(e.getMessage().startsWith("Missing reply destination"));
		}
		JMSFactory.close(connection);
	}

	@Test
	public void looksUpNamedObjects() throws Exception {
		ServiceLocator locator = (ServiceLocator) new SimpleDelegateConfigurator().getServiceLocator();
		// The configurator hands out the singleton locator and reports local use.
		assertSame(ServiceLocator.getInstance(), locator);
		assertTrue(new SimpleDelegateConfigurator().useLocal());
		Connection connection = locator.getDataSource("jdbc/CodesDS").getConnection();
		// A real query proves the looked-up DataSource connects.
		ResultSet result = connection.createStatement().executeQuery("SELECT 40 + 2");
		result.next();
		assertEquals(42, result.getInt(1));
		connection.close();
		assertEquals("queue://codes.request", locator.getQueue("jms/RequestQueue").toString());
		assertEquals("topic://codes.events", locator.getTopic("jms/EventTopic").toString());
		assertTrue(locator.getQueueConnectionFactory(QCF) != null && locator.getTopicConnectionFactory(TCF) != null);
		assertEquals("local home", locator.getLocalHome("ejb/LocalHome"));
		assertTrue(locator.getRemoteHome("ejb/NodeHome", CodesHome.class) instanceof CodesHome);
		assertTrue(locator.getRemoteHome("ejb/CellHome", CodesHome.class) instanceof CodesHome);
		// Unbound names must raise ServiceLocatorException for both DataSources and remote homes.
		String[] missing = { "jdbc/NoSuchDS", "ejb/NoSuchHome" };
		for (String name : missing) {
			try {
				if (name.startsWith("jdbc")) {
					locator.getDataSource(name);
				} else {
					locator.getRemoteHome(name, CodesHome.class);
				}
				fail(name);
			} catch (ServiceLocatorException expected) {
			}
		}
		try {
			locator.getRemoteHome("ejb/NotAHome", CodesHome.class);
			fail();
		} catch (ServiceLocatorException e) {
			// A bound object of the wrong type is wrapped with the ClassCastException as cause.
			assertTrue(e.getCause() instanceof ClassCastException);
		}
		try {
			// Sending to an unbound queue name fails with a JMSException naming it.
			JMSFactory.getInstance().sendMessage(QCF, "jms/NoSuchQueue", null, "lost");
			fail();
		} catch (JMSException e) {
			assertTrue(e.getMessage().startsWith("Cannot locate queue jms/NoSuchQueue"));
		}
	}
}
