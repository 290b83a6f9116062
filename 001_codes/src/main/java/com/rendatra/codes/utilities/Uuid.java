package com.rendatra.codes.utilities;

import com.rendatra.codes.platform.CodesEnvironment;
import com.rendatra.codes.preferenceset.finder.PreferenceFinderFactory;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * 
 * An application specific primary key used to lookup specific data elements
 * in a database or any other data store.
 */
public final class Uuid implements Serializable {
	/**
	 * Preference file that loadRegexValidatePreference reads the "useRegexpValidate" setting from.
	 */
	private static final String PREFERENCE_FILE = "uuidPreferences.xml";
	
	/**
	 * 33 is one leading letter plus 32 hex digits. The hyphenated form adds two hyphens, giving
	 * 35.
	 */
	private static final int UUID_STRING_LENGTH = 33;
	
	/**
	 * Anchored at both ends, so the whole string must match. This also fixes the length at 33.
	 */
	private static final String MATCH_PATTERN = "^[I|D|Q|W|T|N][a-fA-F0-9]{32}$";

	private static final WestAssert ASSERT = 
		WestAssert.getInstance(Uuid.class);

	private static final Logger LOG = Logger.getLogger(Uuid.class);

	private final String uuid;

	/**
	 * Null means the preference has not been loaded yet. The field is only read and written inside
	 * synchronized static methods.
	 */
	private static Boolean useRegexValidator;
    /**
     * Factory method to return a Uuid bean that contains a valid unique identifier.
     * @param uuid valid unique identifier
     * @return Uuid bean 
     * @throws MalformedUuidException if not valid unique identifier
     */
	public static Uuid getInstance(String uuid) throws MalformedUuidException {
		return new Uuid(uuid);
	}
	
	/**
	 * 
	 * Static Factory method for creating a Uuid bean that contains a valid unique identifier
	 *
	 * @param westlawUuid String representation of a Westlaw document identifier.
	 * 
	 * @return Uuid bean
	 * @throws MalformedUuidException
	 *             if not valid unique identifier
	 */
	public static Uuid getInstanceFromWestlawUuid(String westlawUuid) throws MalformedUuidException {
		return new Uuid(convertFromWestlawUuidFormat(westlawUuid));
	}

	/**
	 * 
	 * Sets whether UUIDs are validated against the regex pattern.
	 * 
	 * @param useRegexValidator
	 */
	public static synchronized void setUseRegexValidator(boolean useRegexValidator) {
		Uuid.useRegexValidator = new Boolean(useRegexValidator);
	}

	/**
	 * 
	 * Gets whether UUIDs are validated against the regex pattern, loading
	 * the preference on first use.
	 * 
	 */
	public static synchronized boolean getUseRegexValidator() {
		// Loaded lazily on the first call. After that, the stored value holds until
		// setUseRegexValidator changes it.
		if (Uuid.useRegexValidator == null) {
			loadRegexValidatePreference();
		}
		return Uuid.useRegexValidator.booleanValue();
	}	
	
	/**
     * Factory method that creates the Uuid bean for passed String uuid 
     * unless the uuid parameter is null in which case null will be returned
     * @param uuid String representation of a valid Uuid 
     * @return Uuid bean or null 
     * @throws MalformedUuidException if not valid unique identifier 
     */
	public static Uuid nullSafeGetInstance(String uuid)
			throws MalformedUuidException {
		return uuid == null ? null : getInstance(uuid);
	}

	/**
	 * 
	 * @return String
	 */
	public String getData() {
		return this.uuid;
	}

	/**
	 * 
	 * Checks that the data has the UUID length and matches the UUID pattern.
	 * 
	 * @param data
	 *            to validate
	 * @return boolean return true if the data is a UUID or boolean return false
	 *         if it is not.
	 */
	public static boolean isValid(String data) {
		boolean matches = false;
		if (data != null && data.length() == UUID_STRING_LENGTH) {
			// The cheap length check runs first, so the regex is only tried on 33-character
			// strings.
			matches = data.matches(MATCH_PATTERN);
		}
		return matches;
	}

	/**
	 * Compare Uuid beans by data that should be equal if all members are equal
	 */
	public boolean equals(Object object) {
		boolean equals = false;
		if (object instanceof Uuid) {
			Uuid uuid2 = (Uuid) object;
			// The comparison is case-sensitive, so the same hex digits in different case give
			// unequal Uuids. hashCode uses the same field and stays consistent with this.
			equals = this.uuid.equals(uuid2.uuid);
		}
		return equals;
	}

	/**
	 * 
	 * @return int representing the Uuid's hash code
	 */
	public int hashCode() {
		return this.uuid.hashCode();
	}

	/**
     *
     * returns the String data for Uuid unless the parameter uuid is null, in
     * which case null is returned
     * @param uuid
     *            for which to return String data from
     * @return String representation of the passed uuid or null
     */
	public static String nullSafeGetData(Uuid uuid) {
		return uuid == null ? null : uuid.getData();
	}

	/**
	 * just prints out the value of the field
	 * 
	 * @return String representation of the Uuid.
	 */
	public String toString() {
		return this.uuid;
	}

	/**
	 * 
	 * @return String a representation of the Uuid that looks like a Westlaw
	 *         Uuid.
	 */
	public String toWestlawUuidString() {
		return convertToWestlawUuidFormat(this.getData());
	}

	/**
	 * @return the regex pattern used to validate UUIDs
	 */
	static String getRegexPattern() {
		return MATCH_PATTERN;
	}

	// --------------------- private *******************************

	/**
	 * Private constructor so that a Uuid can only be created from valid data.
	 * 
	 * @param data
	 *            for the Uuid
	 * @throws MalformedUuidException
	 *             if data is not a valid unique identifier
	 */
	private Uuid(String data) throws MalformedUuidException {
		// Validation runs before the field is set, so no instance holds data that failed the
		// check. What counts as valid depends on the validator setting at construction time.
		validate(data);
		this.uuid = data;
	}

	/**
	 * Loads the Uuid class' preferences from XML file.  If it can't locate
	 * the file, it logs a warning and enables regex validation.
	 */
	private static void loadRegexValidatePreference() {
		try {
			String preferenceValue =
				PreferenceFinderFactory.getInstance().getFinder().getString(
					"useRegexpValidate",
					PREFERENCE_FILE,
					CodesEnvironment.getDeploymentMode());
			// Any value other than "true", ignoring case, turns regex validation off.
			setUseRegexValidator(
				preferenceValue.equalsIgnoreCase("true") ? true : false);
		} catch (IllegalArgumentException iae) {
			LOG.warn("Did not find preferences for Uuid class at "
				+ PREFERENCE_FILE 
				+ " not changing the default setting.");
			// A missing preference falls back to regex validation on.
			setUseRegexValidator(true);
			
		}
		
	}

	/**
	 * Example with 35 characters: positions 0-10 are kept, 11 must be '-', 12-22 are kept, 23 must
	 * be '-', 24-34 are kept, giving 33 characters. A wrong length is rejected before any
	 * substring is taken.
	 */
	private static String convertFromWestlawUuidFormat(String westlawUuidString) {
		StringBuffer uuidToConstruct = new StringBuffer(UUID_STRING_LENGTH);
		ASSERT.legalargument(
			westlawUuidString.length() == (UUID_STRING_LENGTH + 2),
			"westlawUuidString.length() == 35");

		uuidToConstruct.append(westlawUuidString.substring(0, 11));
		
		ASSERT.legalargument(
			westlawUuidString.charAt(11) == '-',
			"westlawUuidString.charAt(11) == '-'");
		
		uuidToConstruct.append(westlawUuidString.substring(12, 23));
		
		ASSERT.legalargument(
			westlawUuidString.charAt(23) == '-',
			"westlawUuidString.charAt(23) == '-'");
		
		uuidToConstruct.append(westlawUuidString.substring(24, 35));
		return uuidToConstruct.toString();
	}

	/**
	 * Converts a UUID to a Westlaw-style Uuid by splitting it into three
	 * 11-character segments separated by hyphens (11-11-11 pattern).
	 * 
	 * @param data
	 *            UUID to convert
	 */
	private String convertToWestlawUuidFormat(String data)
			throws MalformedUuidException {
		// Validating first means a string of the wrong length throws MalformedUuidException rather
		// than going out of range in substring.
		validate(data);

		StringBuffer buffer = new StringBuffer(35);
		buffer.append(data.substring(0, 11));
		buffer.append('-');
		buffer.append(data.substring(11, 22));
		buffer.append('-');
		buffer.append(data.substring(22, UUID_STRING_LENGTH));

		return buffer.toString();
	}

	/**
	 * 
	 * Check that the data is a valid uuid
	 * 
	 * @param data
	 * @throws MalformedUuidException
	 */
	private void validate(String data) throws MalformedUuidException {
		boolean isValid = false;
		// With the regex on, no separate length test is needed because the pattern fixes it. With
		// it off, only null and length are checked.
		if (getUseRegexValidator()) {
			if (data != null) {
				isValid = data.matches(MATCH_PATTERN);
			}
		} else {
			if (data != null && data.length() == UUID_STRING_LENGTH) {
				isValid = true;
			}
		}
		if (!isValid) {
			throw new MalformedUuidException(data);
		}
	}

}
