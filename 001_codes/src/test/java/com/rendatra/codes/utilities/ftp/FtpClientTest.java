/*
 * Starts one embedded FTP server for the whole class on a port the system picks, with a single
 * user whose home is a new directory under target. The tests log in as that user and drive
 * directories, stored and retrieved files, stream transfers and a refused login.
 */
package com.rendatra.codes.utilities.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the FTP client against an Apache FtpServer on a free loopback port, named in the server's URL. */
public class FtpClientTest {

	/**
	 * Set only after the server has started, once the listener's real port can be read.
	 */
	private static URL SERVER;

	private static FtpServer server;

	private static URL url(String url) {
		try {
			return new URL(url);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// A timestamped directory gives every run an empty home.
		File home = new File("target/ftp-home/" + System.currentTimeMillis());
		home.mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system choose a free port, read back from the listener after start.
		listener.setPort(0);
		Listener bound = listener.createListener();
		factory.addListener("default", bound);
		BaseUser user = new BaseUser();
		user.setName("codes");
		user.setPassword("secret");
		user.setHomeDirectory(home.getAbsolutePath());
		// Without write permission the server would refuse mkdir, store, rename and delete.
		user.setAuthorities(Arrays.asList(new WritePermission()));
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
		SERVER = url("ftp://127.0.0.1:" + bound.getPort() + "/");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Joins entry names with spaces and marks directories with a trailing slash, so a test can
	 * check for "work/" or compare one name exactly.
	 */
	private static String names(List files) {
		StringBuffer names = new StringBuffer();
		for (Object file : files) {
			FtpFile ftpFile = (FtpFile) file;
			names.append(ftpFile.getName()).append(ftpFile.isDirectory() ? "/ " : " ");
		}
		return names.toString().trim();
	}

	@Test
	public void managesRemoteFilesAndDirectories() throws Exception {
		FtpClient client = FtpClientFactory.getInstance().createFtpClient(SERVER, true);
		client.login("codes", "secret");
		client.makeDirectory("work");
		client.changeWorkingDirectory("work");
		// The working directory is reported from the user's home as root.
		assertEquals("/work", client.getWorkingDirectory());
		client.setFileType(FtpFileType.BINARY);
		client.ftpStoreFile("a.txt", new ByteArrayInputStream("alpha".getBytes("US-ASCII")));
		List listing = client.getDirectoryListing();
		assertEquals("a.txt", names(listing));
		FtpFile file = (FtpFile) listing.get(0);
		assertTrue(file.isFile());
		// The listing's parsed timestamp must carry the current year.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), file.getTimestamp().get(Calendar.YEAR));
		ByteArrayOutputStream retrieved = new ByteArrayOutputStream();
		client.ftpRetrieveFile("a.txt", retrieved);
		assertEquals("alpha", retrieved.toString("US-ASCII"));

		OutputStream out = client.ftpPutFileStream("b.txt");
		out.write("beta".getBytes("US-ASCII"));
		out.close();
		// After closing a put or get stream, the test calls completeCommand before sending the
		// next command.
		client.completeCommand();
		InputStream in = client.ftpGetFileStream("b.txt");
		// Only one byte is read before closing, and the transfer is still completed.
		assertEquals('b', in.read());
		in.close();
		client.completeCommand();

		client.rename("a.txt", "c.txt");
		client.delete("b.txt");
		assertEquals("c.txt", names(client.getDirectoryListing()));
		client.delete("c.txt");
		client.changeToParentDirectory();
		assertTrue(names(client.getDirectoryListing()).contains("work/"));
		client.deleteDirectory("work");
		// The directory must already be empty for deleteDirectory, so both files are removed
		// first.
		assertFalse(names(client.getDirectoryListing()).contains("work"));
		try {
			// A missing file gives FileNotFoundException; a missing directory gives IOException
			// with this message.
			client.ftpGetFileStream("missing.txt");
			fail();
		} catch (FileNotFoundException expected) {
		}
		try {
			client.changeWorkingDirectory("missing");
			fail();
		} catch (IOException e) {
			assertEquals("Failed to change directory.", e.getMessage());
		}
		client.logout();
	}

	@Test
	public void readsARemoteFileAsAStream() throws Exception {
		FtpClient client = FtpClientFactory.getInstance().createFtpClient(SERVER);
		client.login("codes", "secret");
		client.ftpStoreFile("stream.txt", new ByteArrayInputStream("streamed text".getBytes("US-ASCII")));
		// Wraps the transfer stream together with its client; unlike the raw streams above, no
		// completeCommand follows its close.
		FtpFileInputStream in = new FtpFileInputStream(client.ftpGetFileStream("stream.txt"), client);
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != -1;) {
			text.write(c);
		}
		in.close();
		assertEquals("streamed text", text.toString("US-ASCII"));
	}

	@Test
	public void refusesAWrongPassword() throws Exception {
		FtpClient client = FtpClientFactory.getInstance().createFtpClient(SERVER);
		try {
			client.login("codes", "wrong");
			fail();
		} catch (IOException e) {
			assertEquals("login failed", e.getMessage());
		}
		// Logout is called even after a failed login and must not throw.
		client.logout();
	}
}
