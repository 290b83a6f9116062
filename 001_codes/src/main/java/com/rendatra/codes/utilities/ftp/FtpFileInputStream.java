package com.rendatra.codes.utilities.ftp;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Handles the closure of the socket and logout() from the ftp server after the 
 * consumer does it's inputstream operations.
 */
public class FtpFileInputStream extends InputStream  {
	
	private final InputStream in;
	private final FtpClient ftpClient;
	
	private static final Logger LOG = Logger.getLogger(FtpFileInputStream.class);
	
	/**
	 * 
	 * @param in The Service (Socket) inputstream, closed by this implementation.
	 * @param ftpClient the ftp session, closed from this implementation.
	 */
	public FtpFileInputStream(InputStream in, FtpClient ftpClient) {
		this.in = in;
		this.ftpClient = ftpClient;
	}
	
	public int available() throws IOException {
		return in.available();
	}
	
	/**
	 * Closes the service (socket) inputstream and then logs out of the ftp
	 * session.  Errors on closing the stream are ignored, as this alone is an exceptional
	 * condition. Note: Both the in close() and logout() completion (or IOException)
	 * must be traeted as a primitive operation in the consumer.
	 */
	public void close() throws IOException {
		// A failed stream close is only logged, so logout() is still attempted; an IOException
		// from logout() does reach the caller.
		try {
			in.close();
		} catch(IOException ioe) {
			LOG.error("stream.close() IOException ignored");
		}
		ftpClient.logout();
	}
	
	/**
	 * Mark and reset are passed straight through, so they work only as far as the wrapped stream
	 * supports them.
	 */
	public synchronized void mark(int readlimit) {
		in.mark(readlimit);
	}
	
	public boolean markSupported() {
		return in.markSupported();
	}	
	
	public int read() throws IOException {
		return in.read();
	}
	
	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}
	
	public int read(byte[] b) throws IOException {
		return in.read(b);
	}
	
	public synchronized void reset() throws IOException {
		in.reset();
	}
	
	public long skip(long n) throws IOException {
		return in.skip(n);
	}	
	
	/**
	 * Close the service's (socket) inputstream and then logout() of the ftp server.
	 * Errors are ignored, as this alone is an exceptional
	 * condition. Note: Both the in close() and logout() completion (or IOException)
	 * must be traeted as a primitive operation in the consumer.
	 */
	protected void finalize() throws Throwable {
		// This also runs after close(), so the stream close and logout() are repeated at
		// collection. Both failures are logged and swallowed so super.finalize() is still reached.
		try {
			in.close();
		} catch(IOException ioe) {
			LOG.error("stream.close() IOException ignored");
		}

		
		try {
			ftpClient.logout();
		} catch(IOException ioe) {
			LOG.error("ftpClient.logout() IOException ignored");
		}
		super.finalize();
	}
}
