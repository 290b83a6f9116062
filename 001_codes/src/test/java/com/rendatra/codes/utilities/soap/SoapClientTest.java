/*
 * Tests the SOAP client end to end against an Axis server started inside the test from the inline
 * WSDD deployment. The server runs an RPC service that upper-cases its attachment. The client
 * sends a file's bytes to it, and the text of the reply attachment is checked. Once the server has
 * stopped, the same call to the same address must fail with SoapException rather than return.
 */
package com.rendatra.codes.utilities.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Scanner;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import org.apache.axis.configuration.XMLStringProvider;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.Test;

public class SoapClientTest {

	/**
	 * Deploys UpperCaseService as the RPC service "UpperCase", exposing only invoke. URLMapper
	 * sits in the http request flow so that the path /axis/services/UpperCase selects the service.
	 */
	private static final String WSDD = "<deployment xmlns=\"http://xml.apache.org/axis/wsdd/\" "
			+ "xmlns:java=\"http://xml.apache.org/axis/wsdd/providers/java\">"
			+ "<handler name=\"URLMapper\" type=\"java:org.apache.axis.handlers.http.URLMapper\"/>"
			+ "<service name=\"UpperCase\" provider=\"java:RPC\">"
			+ "<parameter name=\"className\" value=\"" + UpperCaseService.class.getName() + "\"/>"
			+ "<parameter name=\"allowedMethods\" value=\"invoke\"/></service>"
			+ "<transport name=\"http\"><requestFlow><handler type=\"URLMapper\"/></requestFlow></transport>"
			+ "</deployment>";

	/** The service the client calls, another program in production: returns its attachment upper-cased. */
	public static class UpperCaseService {
		public DataHandler invoke(DataHandler input) throws Exception {
			InputStream in = input.getInputStream();
			// The "\A" delimiter makes the Scanner return the whole stream as one token, so the
			// attachment is read in full as UTF-8 text.
			String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			return new DataHandler(new ByteArrayDataSource(text.toUpperCase().getBytes("UTF-8"), "text/plain"));
		}
	}

	@Test
	public void sendsAFileAndReturnsTheReplyAttachment() throws Exception {
		File input = new File("target/soap-input.txt");
		Files.write(input.toPath(), "codes attachment".getBytes("UTF-8"));
		SimpleAxisServer server = new SimpleAxisServer();
		server.setMyConfig(new XMLStringProvider(WSDD));
		// Port 0 lets the system pick a free port, with a backlog of 10, bound to loopback only.
		// The chosen port is read back from the socket to build the URL.
		ServerSocket socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		server.setServerSocket(socket);
		server.start(true);
		try {
			String url = "http://127.0.0.1:" + socket.getLocalPort() + "/axis/services/UpperCase";
			// "codes attachment" written to the input file must come back as "CODES ATTACHMENT".
			assertEquals("CODES ATTACHMENT", SoapClientFactory.getInstance().create().executeCall(input.getPath(), url));
		} finally {
			server.stop();
		}
		// The server has been stopped, so nothing answers on that port; the client must report
		// this as SoapException.
		try {
			SoapClientFactory.getInstance().create().executeCall(input.getPath(), "http://127.0.0.1:" + socket.getLocalPort()
					+ "/axis/services/UpperCase");
			fail();
		} catch (SoapException expected) {
		}
	}
}
