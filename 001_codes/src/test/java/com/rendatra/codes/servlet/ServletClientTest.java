/*
 * Runs a real ServletClient against a local HTTP server that answers with a response built from
 * the posted request, checks how failures surface, and checks the factory's mock mode.
 */
package com.rendatra.codes.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.rendatra.codes.message.RequestMessage;
import com.rendatra.codes.message.ResponseMessage;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Scanner;

import org.junit.Test;

public class ServletClientTest {

	@Test
	public void postsAMessageAndReadsTheReply() throws Exception {
		// stands in for the workflow server: answers with a response made from the posted request
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Binding to port 0 lets the system choose a free port, which the request URL reads back
		// from getAddress.
		server.createContext("/workflow", exchange -> {
			try {
				// The "\\A" delimiter makes Scanner return the whole request body as one token.
				String posted = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
				ResponseMessage response = new ResponseMessage(new RequestMessage(posted));
				response.setPropertyValue("Reply", "got " + response.getPropertyValue("Text"));
				byte[] body = response.toXml().getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			} catch (Exception e) {
				// Any failure answers 500 with no body, since a length of -1 means none.
				exchange.sendResponseHeaders(500, -1);
			}
		});
		server.start();
		try {
			RequestMessage request = new RequestMessage();
			request.setWorkflowId("w9");
			request.setPropertyValue("Text", "hi");
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/workflow";
			ResponseMessage reply = new ResponseMessage(ServletClientFactory.getInstance().create().postMessage(url, request.toXml()));
			assertEquals("got hi", reply.getPropertyValue("Reply"));
			// The workflow id is set on the request and is expected back on the reply, because the
			// server builds the reply from the request.
			assertEquals("w9", reply.getWorkflowId());
			try {
				// No handler is registered for "/nothing", so the server answers with an error
				// status and the client is expected to raise IOException.
				ServletClientFactory.getInstance().create().postMessage("http://127.0.0.1:" + server.getAddress().getPort()
						+ "/nothing", "<x/>");
				fail();
			} catch (IOException expected) {
			}
		} finally {
			server.stop(0);
		}
		try {
			// A blank URL is expected to fail with IllegalArgumentException.
			ServletClientFactory.getInstance().create().postMessage(" ", "<x/>");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void handsOutTheMockInMockMode() {
		// The mock returns the posted message unchanged; the factory is shared, so mock mode is
		// turned off in finally for later tests.
		ServletClient mock = (url, message) -> message;
		ServletClientFactory.getInstance().setMockObject(mock);
		try {
			assertSame(mock, ServletClientFactory.getInstance().create());
		} finally {
			ServletClientFactory.getInstance().disableMockMode();
		}
	}
}
