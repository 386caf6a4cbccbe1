// Stand-in for Google Play services (com.google.android.gms.gcm.GoogleCloudMessaging): a plain push
// service on the device. Registering hands out a registration id of its own making, the same for the
// app until the process ends; messages reach the app as Android delivers them, a
// com.google.android.c2dm.intent.RECEIVE broadcast.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public final class GoogleCloudMessaging {
	private static GoogleCloudMessaging instance;
	private String registrationId;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/** Fails with the SDK's INVALID_SENDER error when no sender id is given. */
	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
			throw new IOException("INVALID_SENDER");
		}
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString().replace("-", "");
		}
		return registrationId;
	}
}
