// Stand-in for Google Play services (com.google.android.gms.gcm.GoogleCloudMessaging): there is no
// GCM service here, so registering fails with the SDK's SERVICE_NOT_AVAILABLE error.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public final class GoogleCloudMessaging {
	private static GoogleCloudMessaging instance;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		throw new IOException("SERVICE_NOT_AVAILABLE");
	}
}
