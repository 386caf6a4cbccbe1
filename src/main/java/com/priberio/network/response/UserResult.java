/*
 * Carries either a parsed PriberioUser or just a username, and the no-argument form leaves both
 * null.
 */
package com.priberio.network.response;

import com.priberio.network.request.ParsedResponse;
import com.priberio.scheme.PriberioUser;

public final class UserResult extends ParsedResponse 
{
	private PriberioUser user;
	private String username;
	
	public UserResult (PriberioUser user){
		this.user = user;
	}
	
	public UserResult(String username) {
		this.username = username;
	}

	public final PriberioUser getUser()
	{
		return this.user;
	}
	
	public UserResult(){}
	
}
