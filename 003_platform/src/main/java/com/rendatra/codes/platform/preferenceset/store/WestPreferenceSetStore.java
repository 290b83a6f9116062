package com.rendatra.codes.platform.preferenceset.store;

import com.rendatra.codes.platform.CodesEnvironment;
import com.rendatra.codes.preferenceset.Preferences;
import com.rendatra.codes.preferenceset.store.InvalidPreferenceSetXmlException;
import com.rendatra.codes.preferenceset.store.PreferenceSetNotFoundException;
import com.rendatra.codes.preferenceset.store.PreferenceSetStore;
import com.rendatra.codes.preferenceset.store.PreferenceSetStoreException;
import com.rendatra.codes.preferenceset.store.impl.ClasspathPreferenceSetStore;
import com.rendatra.codes.preferenceset.store.impl.DatabasePreferenceSetStore;

import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * A PreferenceSetStore implementation that can return the appropriate
 * PreferenceSetStore, depending on the environment.
 * 
 * @see com.rendatra.codes.platform.CodesEnvironment
 */
public class WestPreferenceSetStore implements PreferenceSetStore
{
	private static final Logger LOG = Logger.getLogger(WestPreferenceSetStore.class);

	/**
	 * Null until init runs, so load, getXml and update throw NullPointerException if called before
	 * init.
	 */
	private PreferenceSetStore preferenceSetStore;

	/**
	 * Starts as true and is cleared only in the non-workstation branch, so usingClasspathStore
	 * reports true before init as well.
	 */
	private boolean classPathInstance = true;
	
	/**
	 * Will check the environment and determine the appropriate
	 * instance of PreferenceSetStore to use.  The determination
	 * of which PreferenceSetStore to use is handled by
	 * <code>CodesEnvironment</code>.
	 * 
	 * @see com.rendatra.codes.platform.CodesEnvironment
	 */
    
    public void init(Properties props) throws PreferenceSetStoreException{
		if (LOG.isDebugEnabled()){
			LOG.debug("Initializing WestPreferenceSetStore with the following properties: "+props);
		}
		// The environment is checked only here, so the store chosen at init stays in use even if
		// the environment later changes.
		if (CodesEnvironment.isWorkstation()){
			preferenceSetStore = new ClasspathPreferenceSetStore();
			if (LOG.isDebugEnabled()){
				LOG.debug("Environment is workstation, using an instance of ClasspathPreferenceSetStore");
			}

		} else {
			classPathInstance = false;
			preferenceSetStore = new DatabasePreferenceSetStore();
			if (LOG.isDebugEnabled()){
				LOG.debug("Environment is "+CodesEnvironment.getDeploymentMode()+", using an instance of DatabasePreferenceSetStore"); 
			}			
		}
		preferenceSetStore.init(props);
		// Runs only after init(props), so the instance that replaces the chosen store comes from a
		// store that has already been initialized. The delegating methods below all use this
		// resolved instance.
		preferenceSetStore = preferenceSetStore.getStoreInstance();		
	}

	/**
	 * @see com.rendatra.codes.preferenceset.store.PreferenceSetStore#load(java.lang.String, java.lang.String)
	 */
	public Preferences load(String namespace, String userID) throws PreferenceSetNotFoundException {
		return preferenceSetStore.load(namespace, userID);
	}

	/**
	 * @see com.rendatra.codes.preferenceset.store.PreferenceSetStore#getXml(java.lang.String)
	 */
	public String getXml(String namespace) throws PreferenceSetNotFoundException {
		return preferenceSetStore.getXml(namespace);
	}

	/**
	 * @see com.rendatra.codes.preferenceset.store.PreferenceSetStore#update(java.lang.String, java.lang.String)
	 */
	public void update(String namespace, String xml) throws PreferenceSetNotFoundException, InvalidPreferenceSetXmlException {
		preferenceSetStore.update(namespace, xml);

	}
	
	/**
	 * @return This <code>WestPreferenceSetStore</code> itself;
	 * the wrapped store is only used internally.
	 */
	public PreferenceSetStore getStoreInstance(){
		return this;
	}

	/**
	 * @return True if the PreferenceSetStore
	 * in use is the static <code>ClasspathPreferenceSetStore</code>
	 * used in workstation mode.
	 */
	boolean usingClasspathStore() {
		return classPathInstance;
	}

}
