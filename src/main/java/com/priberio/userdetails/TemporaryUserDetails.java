/*
 * Holds user profile fields in one lazily created shared instance reached through current();
 * callers set the public fields directly, check isEmpty() and reset with clear(), which keeps the
 * same instance.
 */
package com.priberio.userdetails;

import android.net.Uri;

public class TemporaryUserDetails
{
	public static TemporaryUserDetails tempDetails;
	
	public String firstName;
	public String lastName;
	public String username;
	public String email;
	public String fbid;
	public PriberioGender gender;
	public String password;
	public String birthdate;
	public String location;
	public String pluginMore;
	public Uri imageUri;
	
	public static TemporaryUserDetails current()
	{
		if(tempDetails == null)
		{
			tempDetails = new TemporaryUserDetails();
		}
		
		return tempDetails;
	}

	
	public void clear()
	{
		firstName = null;
		lastName = null;
		username = null;
		email = null;
		password = null;
		gender = null;
		birthdate = null;
		location = null;
		fbid = null;
		pluginMore = null;
		imageUri = null;
	}


	public boolean isEmpty()
	{
		// Only username decides emptiness, so an instance with every other field set still counts
		// as empty.
		return username == null;
	}
}
