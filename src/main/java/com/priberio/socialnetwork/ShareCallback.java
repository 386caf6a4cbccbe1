package com.priberio.socialnetwork;

/**
 * A callback that handles the result of a share request.
 *
 */
public interface ShareCallback {
	
	/**
	 * Receives false on every early failure path in SharingController.
	 */
	public void onResult(boolean success);

}
