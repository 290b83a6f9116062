/*
 * Declares two accessors that implementations supply: a CodesServiceLocator and a boolean useLocal
 * setting.
 */
package com.rendatra.codes.utilities.delegate;

import com.rendatra.codes.utilities.jndi.CodesServiceLocator;

public interface DelegateConfigurator {

	public CodesServiceLocator getServiceLocator();
	
	public boolean useLocal();

}
