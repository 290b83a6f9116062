package com.rendatra.codes.services;

import com.rendatra.codes.platform.CodesEnvironment;
import com.rendatra.codes.preferenceset.finder.PreferenceFinderFactory;

import org.apache.log4j.Logger;

// --------------------------------------------------------------------------------
/**
 * Establishes service configuration parameters.
 * <p>
 * Class ServicesConfig.
 */
public final class ServicesConfig
	{
	private static final Logger LOG = Logger.getLogger( ServicesConfig.class );

	private static final String PREFERENCES_FILE = "servicesPreferences.xml";

	private ServicesConfig()
		{
		}

	/**
	 * Gets a string preference for the services sub-system.
	 *
	 * @param preference
	 *        Parameter preference specifies which preference is to be accessed.
	 * @return String Returns the requested services preference.
	 */
	public static String getPreference( String preference )
		{
		// Each call looks the finder up again and passes the current deployment mode, so nothing
		// is cached in this class.
		return PreferenceFinderFactory.getInstance().getFinder().getString( preference, PREFERENCES_FILE, CodesEnvironment.getDeploymentMode() );
		}

	/**
	 * Gets an integer preference for the services sub-system.
	 *
	 * @param preference
	 *        Parameter preference specifies which preference is to be accessed.
	 * @return int Returns the requested services preference.
	 */
	public static int getPreferenceInt( String preference )
		{
		// This reads from servicesPreferences.xml, like the string form. Turning a non-numeric
		// value into an int is left to the finder.
		return PreferenceFinderFactory.getInstance().getFinder().getInt( preference, PREFERENCES_FILE, CodesEnvironment.getDeploymentMode() );
		}

	/**
	 * Gets a string array preference for the services sub-system.
	 *
	 * @param preference
	 * @return
	 */
	public static String[] getPreferenceStringArray( String preference )
		{
		// The array comes straight from the finder, with no copy made here.
		return PreferenceFinderFactory.getInstance().getFinder().getStringArray( preference, PREFERENCES_FILE, CodesEnvironment.getDeploymentMode() );

		}
    }
