package com.priberio.network.request;

/**
 * The profile fields sent by RegisterUserRequest and UpdateMeRequest; null fields are not sent.
 */
public final class ProfileUpdateParams {
	public String firstName;
	public String lastName;
	public String username;
	public String email;
	public String password;
	public String gender;
	public String birthDate;
	public String location;
	public String bio;
	/** Local path of the new profile picture, sent as a file part. */
	public String profilePicPath;
}
