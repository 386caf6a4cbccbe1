/*
 * Receives the result of a channel follow request: an error message or the new follow state.
 */
package com.priberio.ui.listviewadapters;

public interface FollowCallback {

	void onFollowError(String theErrorMessage);

	void onFollowChanged(boolean theIsFollowed);
}
