package com.rendatra.codes.type;

import com.rendatra.codes.exception.BaseRuntimeException;

import org.apache.commons.lang.builder.HashCodeBuilder;

public final class UserImpl implements User {

	private String uid;

	private String name;

	public UserImpl(String uid) {
		this.uid = uid;
	}

	public UserImpl(String uid, String name) {
		this(uid);
		this.name = name;
	}

	/**
	 * This method sets the name of the user; the name can only be set once.
	 * 
	 * @param name
	 */
	public void setName(String name) {
		// The name can be set only while it is null; a non-null name passed to the constructor is
		// fixed.
		if (this.name == null) {
			this.name = name;
		} else {
			throw new BaseRuntimeException("Cannot change the name of a user.");
		}
	}

	/**
	 * This method returns the name of the user.
	 * 
	 * @return
	 */
	public String getName() {
		return this.name == null ? "" : this.name;
	}

	/**
	 * This method returns the id of the user.
	 * 
	 * @return
	 */
	public String getUid() {
		// A null uid is reported as "", as getName does for the name.
		return this.uid == null ? "" : this.uid;
	}

	public boolean equals(Object o) {
		boolean flag = false;

		if (o instanceof UserImpl) {
			UserImpl other = (UserImpl) o;
			// Compares getUid, so a null uid equals an empty one. The name is ignored.
			if (this.getUid().equals(other.getUid())) {
				flag = true;
			} else {
				flag = false;
			}
		} else {
			flag = false;
		}

		return flag;
	}

	public int hashCode() {
		HashCodeBuilder b = new HashCodeBuilder();
		b.append(this.uid);
		return b.toHashCode();
	}

	public String toString() {
		String s = getName() + " - " + getUid();
		// Without a name, the result is just the uid, with no " - " separator.
		if (this.name == null) {
			s = getUid();
		}
		return s;
	}

}
