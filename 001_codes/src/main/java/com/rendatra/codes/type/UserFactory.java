/*
 * A single shared factory creates UserImpl objects; the one-argument createUser passes a null
 * name.
 */
package com.rendatra.codes.type;

public final class UserFactory {

	private static UserFactory userFactory = new UserFactory();

	private UserFactory() {
	}

	public static final UserFactory getInstance() {
		return userFactory;
	}

	public User createUser(String uid) {
		return createUser(uid, null);
	}

	public User createUser(String uid, String name) {
		return new UserImpl(uid, name);
	}

}
