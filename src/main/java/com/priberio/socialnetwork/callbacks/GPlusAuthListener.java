package com.priberio.socialnetwork.callbacks;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * Receives the Google+ client's connection events and turns them into the screen's hooks. The
 * screens override the hooks under three sets of names (onConnected/onConnectionFailed/onCancelled,
 * onSuccess/onFailure/onCancel, onAuthSucceeded/onAuthFailed/onAuthCancelled); each hook hands on
 * to the next name, so whichever one a screen overrides is reached.
 */
public abstract class GPlusAuthListener implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	/** Request code the resolution activity reports back with. */
	public static final int RESOLUTION_REQUEST_CODE = 302;

	protected final Activity activity;

	/** True when this listener starts a resolution itself, false when the screen does it in onResolutionRequired. */
	private final boolean resolveItself;

	public GPlusAuthListener(Activity activity, boolean resolveItself) {
		this.activity = activity;
		this.resolveItself = resolveItself;
	}

	@Override
	public final void onConnected(Bundle connectionHint) {
		onConnected();
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public final void onConnectionFailed(ConnectionResult result) {
		if (!result.hasResolution()) {
			onConnectionFailed();
		} else if (!resolveItself) {
			onResolutionRequired();
		} else {
			try {
				result.startResolutionForResult(activity, RESOLUTION_REQUEST_CODE);
			} catch (IntentSender.SendIntentException e) {
				onConnectionFailed();
			}
		}
	}

	public void onConnected() {
		onSuccess();
	}

	public void onSuccess() {
		onAuthSucceeded();
	}

	public void onAuthSucceeded() {
	}

	public void onConnectionFailed() {
		onFailure();
	}

	public void onFailure() {
		onAuthFailed();
	}

	public void onAuthFailed() {
	}

	/** The user backed out of the resolution. */
	public void onCancelled() {
		onCancel();
	}

	public void onCancel() {
		onAuthCancelled();
	}

	public void onAuthCancelled() {
	}

	public void onResolutionRequired() {
		onConnectionFailed();
	}
}
