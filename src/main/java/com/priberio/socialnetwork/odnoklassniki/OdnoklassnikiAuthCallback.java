package com.priberio.socialnetwork.odnoklassniki;

/**
 * Outcome of an Odnoklassniki sign-in. The screens override the hooks under several names
 * (onAuthSucceeded/onSuccess/onAuthorized, onAuthFailed/onFailure/onError,
 * onAuthCancelled/onCancel/onAuthAborted); each hook hands on to the next name, so whichever one a
 * screen overrides is reached.
 */
public abstract class OdnoklassnikiAuthCallback {

	/** The sign-in has started. */
	public void onStart() {
	}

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
		onError();
	}

	public void onError() {
	}

	public void onAuthCancelled() {
		onCancel();
	}

	public void onCancel() {
		onAuthAborted();
	}

	public void onAuthAborted() {
	}
}
