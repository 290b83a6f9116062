package com.rendatra.codes.services;

import com.rendatra.codes.platform.CodesEnvironment;
import com.rendatra.codes.preferenceset.finder.PreferenceFinder;
import com.rendatra.codes.preferenceset.finder.PreferenceFinderFactory;
import com.rendatra.codes.utilities.config.LocalHost;

import org.apache.log4j.Logger;

// --------------------------------------------------------------------------------
/**
 * Holds the message affinity settings read from the message affinity preferences.
 * Four affinity types are accepted:
 * <p>
 * #1. Affinity by class ("class") - requires an affinity value.
 * </p>
 * <p>
 * #2. Affinity by build ("build") - requires an affinity value.
 * </p>
 * <p>
 * #3. Affinity by host ("host") - the affinity value is the local host name.
 * </p>
 * <p>
 * #4. No affinity ("none") - the affinity value must be empty.
 * </p>
 * The message priority must lie between 1 and 9, and the use of affinity is
 * switched on or off with "true" or "false".
 * <p>
 * Class MessageAffinity.
 */
public final class MessageAffinity
	{
	private static final Logger LOG = Logger.getLogger( MessageAffinity.class );

	private static final String PREFERENCES_FILE = "messageAffinityPreferences.xml";

	public static final String MESSAGE_AFFINITY = "MessageAffinity";

	public static final String MESSAGE_AFFINITY_VALUE = "MessageAffinityValue";

	public static final String MESSAGE_PRIORITY = "MessagePriority";

	public static final String USE_MESSAGE_AFFINITY = "UseMessageAffinity";

	private static String affinity;

	/**
	 * The affinity value depends on the particular affinity being implemented; for
	 * host affinity the local host name is used.
	 */
	private static String affinityValue;

	private static int priority;

	private static boolean useAffinity;

	/**
	 * This runs once, on first use of the class. A RuntimeException thrown here surfaces as
	 * ExceptionInInitializerError, and later uses get NoClassDefFoundError, so one bad preference
	 * disables the class for the life of the JVM.
	 */
	static
		{
		PreferenceFinder finder = PreferenceFinderFactory.getInstance().getFinder();

		affinity = finder.getString( MESSAGE_AFFINITY, PREFERENCES_FILE, CodesEnvironment.getDeploymentMode() );
		affinityValue = finder.getString( MESSAGE_AFFINITY_VALUE, PREFERENCES_FILE, CodesEnvironment.getDeploymentMode() );
		// The type match ignores case, so "HOST" is accepted, but getMessageAffinityType returns
		// the text exactly as configured.
		if ( "host".equalsIgnoreCase( affinity ) )
			{
			// For host affinity, any configured value is discarded and replaced by the local host
			// name.
			affinityValue = LocalHost.getHostName();
			}
		else
			if ( "class".equalsIgnoreCase( affinity ) )
				{
				// Null or empty values are refused, but a value of only spaces passes.
				if ( affinityValue == null || "".equalsIgnoreCase( affinityValue ) )
					{
					throw new RuntimeException( "Class affinity must specify an affinity value." );
					}
				}
			else
				if ( "build".equalsIgnoreCase( affinity ) )
					{
					if ( affinityValue == null || "".equals( affinityValue ) )
						{
						throw new RuntimeException( "Build affinity must specify an affinity value." );
						}
					}
				else
					if ( "none".equalsIgnoreCase( affinity ) )
						{
						// For "none", both a null value and an empty value are accepted.
						if ( affinityValue != null && !"".equalsIgnoreCase( affinityValue ) )
							{
							throw new RuntimeException( "Messages with affinity = 'none' must specify an empty affinity value." );
							}
						}
					else
						{
						// A null or missing affinity type also ends here, because every
						// equalsIgnoreCase comparison against null is false.
						throw new RuntimeException( "Illegal affinity type specified: " + affinity );
						}

		priority = finder.getInt( MESSAGE_PRIORITY, PREFERENCES_FILE, CodesEnvironment.getDeploymentMode() );
		// The range is 1 to 9 inclusive, so 0 or 10 fails.
		if ( ( priority < 1 ) || ( priority > 9 ) )
			{
			throw new RuntimeException( "Illegal message priority specified: " + priority );
			}

		String useAffinityValue = finder.getString( USE_MESSAGE_AFFINITY, PREFERENCES_FILE, CodesEnvironment.getDeploymentMode() );
		// Only "true" or "false", in any case, are accepted. Null or "yes" fails instead of
		// defaulting to false.
		if ( "true".equalsIgnoreCase( useAffinityValue ) )
			{
			useAffinity = true;
			}
		else
			if ( "false".equalsIgnoreCase( useAffinityValue ) )
				{
				useAffinity = false;
				}
			else
				{
				throw new RuntimeException( "Illegal value specified for message affinity use: " + useAffinityValue );
				}
		}

	private MessageAffinity()
		{
		}

	/**
	 * Returns the configured affinity type.
	 *
	 * @return The affinity type.
	 */
	public static final String getMessageAffinityType()
		{
		return affinity;
		}

	/**
	 * Returns the configured affinity value.
	 *
	 * @return The affinity value.
	 */
	public static final String getMessageAffinityValue()
		{
		return affinityValue;
		}

	/**
	 * Returns the message priority specified for the calling host.
	 *
	 * @return The message priority specified for the calling host.
	 */
	public static final int getMessagePriority()
		{
		return priority;
		}

	/**
	 * Tells whether message affinity is to be used.
	 *
	 * @return boolean.
	 */
	public static final boolean useMessageAffinity()
		{
		return useAffinity;
		}
	}
