package com.priberio.socialnetwork.odnoklassniki;

/**
 * Receives the text of an Odnoklassniki API reply. Callers override it as onResponse or as
 * onFriendsReceived; onResponse hands on to onFriendsReceived.
 */
public abstract class OdnoklassnikiFriendsCallback {

	public void onResponse(String response) {
		onFriendsReceived(response);
	}

	public void onFriendsReceived(String response) {
	}
}
