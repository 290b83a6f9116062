package com.rendatra.codes.utilities;

import com.rendatra.codes.platform.CodesEnvironment;

import org.apache.log4j.Logger;

/**
 * Static helper methods for validating and converting UUID strings.
 */
public final class UuidUtils {
	private static final Logger LOG = Logger.getLogger(UuidUtils.class);
	
	private static final int UUID_LENGTH = 33;
	
	private static final int HYPHENATED_UUID_LENGTH = 35;

	private static final int SEGMENT_LENGTH = 11;

	private UuidUtils() {
		// no op
	}

	/**
	 * A valid UUID is not null and exactly 33 characters long.
	 * 
	 * @param uuidText
	 *            String to validate as uuid
	 * @return boolean if the data is a valid UUID
	 */
	public static boolean isValidUuid(String uuidText) {
		// Checks length only. Unlike Uuid.isValid, the characters are never examined.
		return uuidText != null && uuidText.length() == UUID_LENGTH;
	}

	/**
	 * Removes hyphens (-) that were inserted within a UUID
	 * @param uuid
	 *            with hyphens
	 * @return uuid without hyphens (i.e. in Codes format)
	 */
	public static String deHyphenateUuid(String uuid) {
		StringBuffer sb = new StringBuffer();
		// A null argument throws NullPointerException here, before the length message is built.
		if (uuid.length() != HYPHENATED_UUID_LENGTH)
			throw new IllegalArgumentException("Invalid hypenated UUID, "
					+ uuid.length() + " characters long.");
		// i takes the values 0, 12 and 24, so each 11-character segment is copied and the
		// characters at 11 and 23 are skipped without checking them. 35 characters become 33.
		for (int i = 0; i < HYPHENATED_UUID_LENGTH; i += (SEGMENT_LENGTH + 1))
			sb.append(uuid.substring(i, i + SEGMENT_LENGTH));

		return sb.toString();
	}

	/**
	 * Inserts environment character into first character of codes Uuid
	 * @param uuid
	 *            String uuid to try and nudge into the appropriate environment
	 *            The First character of a UUID is used to tell in which
	 *            environment a document was originally created.
	 * 
	 *            returns UUID for this environment
	 */
	public static String environmentMutator(String uuid) {
		StringBuffer uuidBuffer = new StringBuffer(uuid.length());
		// The mode is compared ignoring case. dev, sand and train all map to 'D'. Any other mode
		// keeps the existing first character, and an empty uuid makes charAt(0) throw.
		if (("dev").equalsIgnoreCase(CodesEnvironment.getUUIDMutatorMode())
				|| ("sand").equalsIgnoreCase(CodesEnvironment
						.getUUIDMutatorMode())
				|| ("train").equalsIgnoreCase(CodesEnvironment
						.getUUIDMutatorMode()))
			uuidBuffer.append("D");
		else if (("qa").equalsIgnoreCase(CodesEnvironment.getUUIDMutatorMode()))
			uuidBuffer.append("Q");
		else if (("appdev").equalsIgnoreCase(CodesEnvironment
				.getUUIDMutatorMode()))
			uuidBuffer.append("W");
		else if (("apptest").equalsIgnoreCase(CodesEnvironment
				.getUUIDMutatorMode()))
			uuidBuffer.append("T");
		else
			uuidBuffer.append(uuid.charAt(0));
		// Everything after the first character is kept unchanged.
		uuidBuffer.append(uuid.substring(1));

		return uuidBuffer.toString();
	}

	/**
	 * Inserts hyphens between the three 11-character segments of a UUID.
	 * 
	 * @param uuid
	 *            UUID to hyphenate
	 * @return hyphenated UUID
	 */
	public static String hyphenateUuid(String uuid) {
		validateUuid(uuid);

		StringBuffer hyphenatedUuid = new StringBuffer();
		// i takes the values 0, 11 and 22. A hyphen follows only the first two segments, so 33
		// characters become 35.
		for (int i = 0; i < UUID_LENGTH; i += SEGMENT_LENGTH) {
			hyphenatedUuid.append(uuid.substring(i, i + SEGMENT_LENGTH));
			if (i + SEGMENT_LENGTH < UUID_LENGTH)
				hyphenatedUuid.append("-");
		}
		return hyphenatedUuid.toString();
	}

	/**
	 * Validates a UUID by ensuring it is not null and is exactly 33
	 * characters.
	 * @param uuid
	 *            to check for validity
	 * @throws IllegalArgumentException
	 *             if the UUID is null or its length is not exactly 33
	 *             characters
	 */
	public static void validateUuid(String uuid)
			throws IllegalArgumentException, NullPointerException {
		if (uuid == null || uuid.length() != UUID_LENGTH) {
			String errorString = "Invalid UUID: " + uuid;
			// The error is logged at fatal level before the exception reaches the caller.
			LOG.fatal(errorString);
			throw new IllegalArgumentException(errorString);
		}

	}
}
