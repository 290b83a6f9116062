package com.rendatra.codes.type;

import java.io.Serializable;

/**
 * This interface defines an application user.
 *
 */
public interface User extends Serializable {

	/**
	 * This method returns the id of the user.
	 * 
	 * @return
	 */
	public String getUid();

	/**
	 * This method returns the name of the user.
	 * 
	 * @return
	 */
	public String getName();

}
