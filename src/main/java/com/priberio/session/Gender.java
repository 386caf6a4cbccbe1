package com.priberio.session;

/**
 * Represents all the possible genders values of a user.
 * 
 * 
 */
public enum Gender {

	/**
	 * A male user.
	 */
	MALE,

	/**
	 * A female user.
	 */
	FEMALE,

	/**
	 * The user's gender is unspecified.
	 */
	UNDEFINED

}
