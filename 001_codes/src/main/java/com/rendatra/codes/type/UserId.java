package com.rendatra.codes.type;

import com.rendatra.codes.utilities.WestAssert;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.regexp.RE;

/**
 * This class defines the user id for the CODES Content Management System (CMS)
 * II.
 * 
 *
 */
public class UserId implements Serializable {

	private static final WestAssert ASSERT = WestAssert.getInstance(com.rendatra.codes.type.UserId.class);

	private String userId;

	/**
	 * This constructor and setUserId bypass validate, so userId may be null or not normalized;
	 * equals and hashCode handle null.
	 */
	public UserId() {
		userId = null;
	}

	/**
	 * This method initializes the UserId value
	 * 
	 * @param id
	 *            This parameter defines the id of the userId
	 */
	public UserId(String id) {
		this.userId = this.validate(id);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param comparisonObject
	 *            A <code>Object</code> that holds the reference object with
	 *            which to compare.
	 * 
	 * @return <code>true</code> if this object is the same as the obj argument;
	 *         <code>false</code> otherwise.
	 * @see java.util.Hashtable
	 */
	public boolean equals(Object comparisonObject) {

		boolean myValue = false;
		if (this == comparisonObject) {
			myValue = true;
		} else if (!(comparisonObject instanceof UserId)) {
			myValue = false;
		} else {
			myValue = StringUtils.equals(this.userId, ((UserId) comparisonObject).userId);
		}

		return myValue;
	}

	/**
	 * Returns a <code>int</code> that is the hash code value of this object.
	 * 
	 * @return An <code>int</code> that is the hash code value of this object
	 */
	public int hashCode() {

		return (this.userId == null) ? 0 : this.userId.hashCode();
	}

	/**
	 * Returns a <code>String</code> that represents this object's value.
	 * 
	 * @return A <code>String</code> that represents this object's value.
	 */
	public String toString() {

		return this.userId;
	}

	private String validate(String userId) {
		ASSERT.legalargument(userId != null, "userId cannot be null.");
		// Trimming is only for this check; surrounding whitespace stays in the returned value.
		ASSERT.legalargument(!userId.trim().equals(""), "userId cannot be empty.");
		// Allows at most 19 characters.
		ASSERT.legalargument(userId.length() < 20, "userId cannot be longer than 20 characters.");

		boolean acceptableUserId = false;
		String tmpUserId = userId.toLowerCase();
		// Only "u" followed by a digit, or all digits, is normalized. Other ids come back
		// lowercased and unpadded.
		if ((new RE("^u[0-9]")).match(tmpUserId) || StringUtils.isNumeric(tmpUserId)) {
			acceptableUserId = true;
			// The regex needs a digit right after the first "u", so exactly one "u" is removed.
			tmpUserId = StringUtils.stripStart(tmpUserId, "u");
		}

		// For example, "U123" becomes "u123", then "123", then "0000123". Ids of 7 or more
		// characters are kept as they are.
		if (tmpUserId.length() < 7 && acceptableUserId) {
			// left-pad numeric ids to 7 digits
			tmpUserId = StringUtils.leftPad(tmpUserId, 7, "0");
		}

		return tmpUserId;
	}

}
