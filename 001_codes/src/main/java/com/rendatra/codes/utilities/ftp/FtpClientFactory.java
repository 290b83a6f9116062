package com.rendatra.codes.utilities.ftp;

import com.rendatra.codes.utilities.factory.BaseFactory;

import java.io.IOException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Provides the consumer of FtpClient implementations with a means to obtain an FtpClient instance.
 * The use of the factory pattern frees the consumer from knowing about theactual impl used.
 *
 */
public final class FtpClientFactory extends BaseFactory {

	private static final Logger LOG = Logger.getLogger(FtpClientFactory.class);
	/**
	 * Eagerly built when the class loads, so getInstance() never returns null and needs no
	 * locking.
	 */
	private static final FtpClientFactory INSTANCE = new FtpClientFactory();
	
	private FtpClientFactory() {
		LOG.debug(">>>FtpClientFactory");
	    
		LOG.debug("<<<FtpClientFactory");
	}
	
	/**
	 * Gets the singleton FtpClientFactory instance.
	 * @return a FtpClientFactory instance.
	 */
	public static FtpClientFactory getInstance() {
		return INSTANCE;
	}
	/**
	 * 
	 * @param ftpURL not null, connect to an ftp url in active mode
	 * @return a FtpClient that provides ftp capabilities.
	 * @throws java.io.IOException 
	 */
	public final synchronized FtpClient createFtpClient(URL ftpURL)
			throws java.io.IOException {
		// Defaults to active mode by passing false for passive mode.
		return createFtpClient(ftpURL, false);	
	}

	/**
	 * 
	 * @param ftpURL not null
	 * @param ftpPassiveModeEnabled whether to enable ftp passhive mode or leave ftpurl in active mode.
	 * @return a FtpClient that provides ftp capabilities.
	 * @throws java.io.IOException 
	 */
	public final synchronized FtpClient createFtpClient(URL ftpURL, boolean ftpPassiveModeEnabled)
			throws java.io.IOException {
		FtpClient ftpClient = null;
		
		// In mock mode the mock object is returned for every call and both arguments are ignored;
		// it must implement FtpClient or the cast throws ClassCastException.
		if (isMockMode()) {
			ftpClient =  (FtpClient) getMockObject();
		} else {
			ftpClient = new CommonsNetFtpClient(ftpURL, ftpPassiveModeEnabled);
		}
		return ftpClient;
	}	
	/**
	* Allows the abstract BaseFactory to find a concrete logger
	 * @return the commonly used Log instance.
	 */
	protected Logger getLogger() {
		return LOG;
	}

}
