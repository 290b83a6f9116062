package com.rendatra.codes.utilities.delegate;

import com.rendatra.codes.utilities.jndi.CodesServiceLocator;
import com.rendatra.codes.utilities.jndi.ServiceLocator;

/**
 * A simple configurator that will look catalog locally with a local caller and use the default ServiceLocator
 */
public final class SimpleDelegateConfigurator implements DelegateConfigurator {
	
	
	/**
	 * Always the shared ServiceLocator instance, and useLocal below is fixed to true.
	 */
	public CodesServiceLocator getServiceLocator() {
		return ServiceLocator.getInstance();
	}

	public boolean useLocal() {
		return true;
	}

}
