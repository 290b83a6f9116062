/*
 * Sends mail through the local server, then proves delivery by reading the recipients' Maildir
 * files. Every test puts a fresh token in the subject or body, so mail left by earlier runs or
 * other tests cannot match. It covers the step-by-step client, one-call sends, notices with
 * XSL-transformed subject and body, and sending with no reachable relay.
 */
package com.rendatra.codes.utilities.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rendatra.codes.utilities.smtp.SmtpClient;
import com.rendatra.codes.utilities.smtp.SmtpClientFactory;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * Sends mail through the SMTP server on this machine (OpenSMTPD, started by .ci/run), which
 * delivers it to the Maildir of the local users codes1 and codes2. The host names that the code
 * names are pointed at this machine by the tests' hosts file (jdk.net.hosts.file).
 */
public class MailTest {

	/**
	 * Renders a job element as the text "Job <id> is <text>", which the assertions then search
	 * for.
	 */
	private static final String XSL = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:output method=\"text\"/><xsl:template match=\"/\">Job <xsl:value-of select=\"/job/@id\"/> is "
			+ "<xsl:value-of select=\"/job\"/></xsl:template></xsl:stylesheet>";

	private static String token(String name) {
		// The nanoTime suffix separates this mail from others already in the mailbox.
		return name + "-" + System.nanoTime();
	}

	/** @return the delivered mail holding the token, waiting up to ten seconds for it */
	private static String delivered(String user, String token) throws Exception {
		// Delivered, unread mail lands in new; 100 polls of 100 ms make the ten seconds.
		File box = new File("/home/" + user + "/Maildir/new");
		for (int i = 0; i < 100; i++) {
			File[] mails = box.listFiles();
			// listFiles returns null while the directory is missing, which counts as no mail yet.
			for (int j = 0; mails != null && j < mails.length; j++) {
				String mail = new String(Files.readAllBytes(mails[j].toPath()), "UTF-8");
				if (mail.contains(token)) {
					return mail;
				}
			}
			Thread.sleep(100);
		}
		// Null when nothing arrives, which logsAndReturnsWithoutAServer relies on after waiting
		// the full ten seconds.
		return null;
	}

	@Test
	public void sendsStepByStep() throws Exception {
		String subject = token("steps");
		SmtpClient client = SmtpClientFactory.getInstance().createSmtpClient();
		// Connect, login, sender, recipients, subject, data, logout, disconnect: the order the
		// test drives the protocol in.
		client.connect(SmtpClient.DEFAULT_MAIL_SERVER_ADDRESS);
		client.login();
		client.setSender("tester@localhost");
		client.addRecipient("codes1@localhost");
		client.addRecipients(Arrays.asList("codes2@localhost"));
		client.setSubject(subject);
		client.sendMessageData("first body\n");
		client.logout();
		client.disconnect();
		for (String user : new String[] { "codes1", "codes2" }) {
			String mail = delivered(user, subject);
			assertTrue(mail, mail.contains("From: tester@localhost") && mail.contains("first body"));
		}
		try {
			// Attachments are expected to throw UnsupportedOperationException.
			client.addAttachment(null, 0);
			fail();
		} catch (UnsupportedOperationException expected) {
		}
	}

	@Test
	public void sendsSimpleMessages() throws Exception {
		String one = token("simple");
		SmtpClient client = SmtpClientFactory.getInstance().createSmtpClient();
		client.sendSimpleMessage("tester@localhost", "codes1@localhost", one, "to one\n");
		assertTrue(delivered("codes1", one).contains("to one"));
		String list = token("list");
		SmtpClientFactory.getInstance().createSmtpClient().sendSimpleMessage("tester@localhost",
				Arrays.asList("codes1@localhost", "codes2@localhost"), list, "to a list\n");
		// A recipient list is written into one To header joined by semicolons.
		assertTrue(delivered("codes1", list).contains("To: codes1@localhost;codes2@localhost"));
		assertTrue(delivered("codes2", list).contains("to a list"));
		try {
			// Connecting to an address with no listener must throw IOException.
			SmtpClientFactory.getInstance().createSmtpClient().connect("127.0.0.2");
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void sendsNoticesAndTransformedNotices() throws Exception {
		String host = InetAddress.getLocalHost().getHostName();
		String subject = token("notice");
		// Recipients are one semicolon-separated string, and the sender is built from the local
		// host name.
		EmailSender.send("codes1@localhost;codes2@localhost", subject, "notice body");
		String mail = delivered("codes2", subject);
		assertTrue(mail, mail.contains("From: notices_" + host + "@mailer.example") && mail.contains("notice body"));
		assertTrue(delivered("codes1", subject) != null);

		String id = token("xsl");
		// sendXsl transforms only the body; sendXslSubject transforms the subject and body with
		// the same stylesheet.
		EmailSender.sendXsl("codes1@localhost", "Status", "<job id=\"" + id + "\">done</job>", XSL);
		assertTrue(delivered("codes1", "Job " + id + " is done").contains("Subject: Status"));
		String other = token("xslsubject");
		EmailSender.sendXslSubject("codes1@localhost", "<job id=\"" + other + "\">the subject</job>",
				"<job id=\"" + other + "\">the body</job>", XSL);
		mail = delivered("codes1", "Subject: Job " + other + " is the subject");
		assertTrue(mail.contains("Job " + other + " is the body"));
	}

	@Test
	public void logsAndReturnsWithoutAServer() throws Exception {
		File hosts = new File(System.getProperty("jdk.net.hosts.file"));
		String original = new String(Files.readAllBytes(hosts.toPath()), "UTF-8");
		// Points the relay name at an address with no server; the send must return without
		// throwing, and nothing is delivered.
		Files.write(hosts.toPath(), original.replace("127.0.0.1 relay.mailer.example", "127.0.0.2 relay.mailer.example")
				.getBytes("UTF-8"));
		String subject = token("lost");
		try {
			EmailSender.send("codes1@localhost", subject, "never sent");
		} finally {
			// Restored in finally so other tests still resolve the relay to the local server.
			Files.write(hosts.toPath(), original.getBytes("UTF-8"));
		}
		assertEquals("relay.mailer.example", EmailSender.getServer());
		assertNull(delivered("codes1", subject));
	}
}
