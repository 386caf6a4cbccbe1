package com.priberio.socialnetwork.vkontakte;

/**
 * Outcome of a VKontakte sign-in. The screens override the hooks under several names
 * (onAuthSucceeded/onSuccess/onAuthorized, onAuthFailed/onFailure, onAuthCancelled/onCancel);
 * each hook hands on to the next name, so whichever one a screen overrides is reached.
 */
public abstract class VkontakteAuthCallback {

	public void onAuthSucceeded() {
		onSuccess();
	}

	public void onSuccess() {
		onAuthorized();
	}

	public void onAuthorized() {
	}

	public void onAuthFailed() {
		onFailure();
	}

	public void onFailure() {
	}

	public void onAuthCancelled() {
		onCancel();
	}

	public void onCancel() {
	}
}
