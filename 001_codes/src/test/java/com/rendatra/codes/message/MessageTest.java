/*
 * Checks that a request written by Message.toXml parses back to the same headers and properties,
 * that a response starts as a copy of a request, and that a message survives Java serialization.
 * It also checks that XML which is not a message is refused, and that MessageDecodingInputStream
 * turns "$$" and "$#" back into "$" and "&".
 */
package com.rendatra.codes.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class MessageTest {

	private static RequestMessage request() throws MessageException {
		RequestMessage request = new RequestMessage();
		request.setServiceName("Echo");
		request.setWorkflowId("42");
		request.setActionId("7");
		request.setRequesterUserId("u1");
		// "Steps" mixes tabs, markup characters, an ampersand and quotes, so the escapeXml step in
		// toXml must round-trip all of them; "Empty" checks that an empty string survives, whereas
		// toXml drops a null value entirely.
		request.setPropertyValue("Steps", "a\tb\t<c> & \"d\"\t");
		request.setPropertyValue("Empty", "");
		// A property whose name looks like a header name; the assertion on getHeaderValue later
		// shows it stays among the properties.
		request.setPropertyValue("ActionId0", "p");
		return request;
	}

	@Test
	public void writesAndParsesBackHeadersAndProperties() throws Exception {
		RequestMessage request = request();
		// The text holds "]]>", the sequence that ends a CDATA section, so the round trip
		// exercises how toXml splits that sequence.
		request.setExceptionMessage(new IllegalStateException("bad <![CDATA[ x ]]> y"));
		request.setExceptionTrace(new IllegalStateException("bad <![CDATA[ x ]]> y"));
		request.setServiceName("Echo2");

		RequestMessage parsed = new RequestMessage(request.toXml());
		assertEquals("Echo2", parsed.getServiceName());
		assertEquals("42", parsed.getWorkflowId());
		assertEquals("7", parsed.getActionId());
		assertEquals("p", parsed.getPropertyValue("ActionId0"));
		assertEquals("u1", parsed.getRequesterUserId());
		assertEquals("a\tb\t<c> & \"d\"\t", parsed.getPropertyValue("Steps"));
		assertEquals("", parsed.getPropertyValue("Empty"));
		assertNull(parsed.getPropertyValue("Missing"));
		assertNull(parsed.getHeaderValue("ActionId0"));
		assertTrue(parsed.hasException());
		assertEquals(request.getExceptionTrace(), parsed.getExceptionTrace());
		assertTrue(parsed.getExceptionTrace().startsWith("java.lang.IllegalStateException: bad <![CDATA[ x ]]> y"));
		// Both maps are LinkedHashMap, so parsing keeps insertion order and re-writing the parsed
		// copy gives text identical to the original.
		assertEquals(request.toXml(), parsed.toString());

		// After the round trip, an exception without a message is expected to leave hasException
		// false.
		request.setExceptionMessage(new IllegalStateException());
		assertFalse(new RequestMessage(request.toXml()).hasException());
	}

	@Test
	public void makesAResponseFromARequest() throws Exception {
		ResponseMessage response = new ResponseMessage(request());
		assertEquals("Echo", response.getServiceName());
		assertEquals("a\tb\t<c> & \"d\"\t", response.getPropertyValue("Steps"));
		// Loading the XML of an empty response replaces all content, so the service name and the
		// property copied from the request are expected to be gone.
		response.parseResponseMessage(new ResponseMessage().toXml());
		assertNull(response.getServiceName());
		assertNull(response.getPropertyValue("Steps"));
	}

	@Test
	public void survivesSerialization() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(request());
		out.close();
		RequestMessage copy = (RequestMessage) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("Echo", copy.getServiceName());
		assertEquals(request().toXml(), copy.toXml());
	}

	@Test
	public void refusesWhatIsNotAMessage() {
		try {
			// Unclosed tags fail parsing and come back as MessageException; the well-formed
			// "<Other/>" fails the root-name check in loadMessage instead.
			new RequestMessage("<Message><Header>");
			fail();
		} catch (MessageException expected) {
		}
		try {
			new ProspectiveLoadMessage("<Other/>");
			fail();
		} catch (MessageException expected) {
		}
	}

	@Test
	public void decodesAnEncodedMessageStream() throws Exception {
		MessageDecodingInputStream in = new MessageDecodingInputStream(
				new ByteArrayInputStream("<a>$$5 $#amp; &lt;b&gt; &quot;</a>".getBytes("UTF-8")));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A three-byte buffer makes reads stop in the middle of "$$" and "$#" pairs, so the
		// decoder must carry a pending "$" across calls.
		byte[] buffer = new byte[3];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		assertEquals("<a>$5 &amp; &lt;b&gt; &quot;</a>", out.toString("UTF-8"));
		in = new MessageDecodingInputStream(new ByteArrayInputStream("caf\u00ff $$".getBytes("ISO-8859-1")));
		out.reset();
		for (int c; (c = in.read()) != -1;) {
			out.write(c);
		}
		assertEquals("caf\u00ff $", out.toString("ISO-8859-1"));
		try {
			// A raw "&" outside a processing instruction means the input was never encoded, so
			// decoding is expected to throw IllegalArgumentException.
			new MessageDecodingInputStream(new ByteArrayInputStream("x &copy; y".getBytes("UTF-8"))).read(new byte[20]);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
