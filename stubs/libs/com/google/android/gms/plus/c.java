// Stand-in for Google Play services: the renamed PlusClient.Builder (a(String...) sets the visible
// activities, a() builds the client).
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

public final class c {
	private final Context context;
	private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
	private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;
	private String[] visibleActivities = new String[0];

	public c(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.context = context;
		this.connectionCallbacks = connectionCallbacks;
		this.failedListener = failedListener;
	}

	public c a(String... activities) {
		visibleActivities = activities;
		return this;
	}

	/**
	 * The visible activities set through a(String...) never reach the built client, so they have
	 * no effect in this stub.
	 */
	public b_2 a() {
		return new b_2(context, connectionCallbacks, failedListener);
	}
}
