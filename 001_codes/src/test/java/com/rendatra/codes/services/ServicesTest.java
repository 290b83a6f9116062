/*
 * Exercises the services layer. A ServiceMap loaded from a test file creates the handler named by
 * a request, and ServicesConfig and MessageAffinity read their preferences. ServiceContext keeps
 * values per thread, and PublishingTypeFactory maps names and numbers to shared publishing types.
 */
package com.rendatra.codes.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.rendatra.codes.exception.NotFoundException;
import com.rendatra.codes.message.MessageException;
import com.rendatra.codes.message.RequestMessage;
import com.rendatra.codes.message.ResponseMessage;
import com.rendatra.codes.services.type.PublishingType;
import com.rendatra.codes.services.type.PublishingTypeFactory;

import org.junit.Test;

public class ServicesTest {

	/** A handler of the kind a library caller writes. */
	public static class UpperCaseHandler implements ServiceRequestHandler {
		/**
		 * Upper-cases the request's "Text" into the response it was given; a missing "Text" throws
		 * NullPointerException, and MessageException is rethrown unchecked.
		 */
		public ResponseMessage process(RequestMessage request, ResponseMessage context) {
			try {
				context.setPropertyValue("Text", request.getPropertyValue("Text").toUpperCase());
			} catch (MessageException e) {
				throw new IllegalStateException(e);
			}
			return context;
		}
	}

	@Test
	public void createsAndRunsTheHandlerOfARequest() throws Exception {
		ServiceMap map = new ServiceMap("test-service-map.xml");
		RequestMessage request = new RequestMessage();
		request.setServiceName("Upper");
		request.setPropertyValue("Text", "hello");
		// The response starts as a copy of the request, which is why it carries the service name
		// asserted below.
		ResponseMessage response = map.createHandler(request.getServiceName()).process(request, new ResponseMessage(request));
		assertEquals("HELLO", response.getPropertyValue("Text"));
		assertEquals("Upper", response.getServiceName());

		// Every name here, including empty and null, must make createHandler raise
		// ServiceException rather than return a handler or null.
		String[] badNames = { "", null, "Unknown", "Missing" };
		for (String name : badNames) {
			try {
				map.createHandler(name);
				fail(name);
			} catch (ServiceException expected) {
			}
		}
		try {
			// A blank map file name is refused when the map is built.
			new ServiceMap(" ");
			fail();
		} catch (ServiceException expected) {
		}
	}

	@Test
	public void readsTheServicesAndMessageAffinityPreferences() {
		// The expected values come from the test configuration; AdminEmail holds several
		// addresses, which getPreferenceStringArray returns in order.
		assertEquals("ServiceMap.xml", ServicesConfig.getPreference("ServiceMapFile"));
		assertEquals(300, ServicesConfig.getPreferenceInt("HandlerTimeoutSeconds"));
		assertArrayEquals(new String[] { "codes-admin@localhost", "codes-ops@localhost" },
				ServicesConfig.getPreferenceStringArray("AdminEmail"));
		assertEquals("none", MessageAffinity.getMessageAffinityType());
		assertEquals("", MessageAffinity.getMessageAffinityValue());
		assertEquals(4, MessageAffinity.getMessagePriority());
		assertFalse(MessageAffinity.useMessageAffinity());
	}

	@Test
	public void keepsTheContextPerThread() throws Exception {
		// A fresh context starts with UNDEFINED types.
		final ServiceContext context = new ServiceContext();
		assertSame(com.rendatra.codes.type.PublishingType.UNDEFINED, context.getPublishingType());
		context.setPublishingType(com.rendatra.codes.type.PublishingType.MIGRATION);
		final Object[] seen = new Object[1];
		Thread child = new Thread() {
			public void run() {
				// The child thread must see the publishing type its parent set, while its own
				// setProjectType must not reach the parent, which still reads UNDEFINED
				// afterwards.
				seen[0] = context.getPublishingType();
				context.setProjectType(com.rendatra.codes.type.ProjectType.LEGO);
			}
		};
		child.start();
		// join makes sure the child has finished before its view of the context is checked.
		child.join();
		assertSame(com.rendatra.codes.type.PublishingType.MIGRATION, seen[0]);
		assertSame(com.rendatra.codes.type.ProjectType.UNDEFINED, context.getProjectType());
		try {
			// Null is rejected instead of being stored.
			context.setPublishingType(null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void looksUpPublishingTypes() throws Exception {
		PublishingTypeFactory factory = PublishingTypeFactory.getInstance();
		// Lookups by name and by number return the shared constants, hence assertSame: 3 gives
		// CORRECTIONS, and NOVUS_VALIDATION gives 7 back.
		PublishingType bulk = factory.createPublishingStatusLoadType("Bulk");
		assertSame(PublishingType.BULK, bulk);
		assertSame(PublishingType.CORRECTIONS, factory.createPublishingStatusLoadType(3));
		assertEquals(7, factory.extractPublishingStatusLoadType(PublishingType.NOVUS_VALIDATION));
		try {
			factory.createPublishingStatusLoadType("NoSuchType");
			fail();
		} catch (NotFoundException e) {
			// Unknown names raise NotFoundException whose message repeats the name.
			assertEquals("Invalid PublishingType: NoSuchType", e.getMessage());
		}
	}
}
