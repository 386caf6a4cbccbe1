// Stand-in for Google Play services: the renamed PlusClient (a() account name, b() current person,
// c() clear default account, d() connect, e() isConnected, f() isConnecting, g() disconnect,
// a(listener, pageToken) load visible people). Google Play services are not available here:
// connecting reports SERVICE_MISSING to the failure listener, so the client never connects.
package com.google.android.gms.plus;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public final class b_2 {
	private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
	private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;
	private boolean connecting;

	b_2(GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.connectionCallbacks = connectionCallbacks;
		this.failedListener = failedListener;
	}

	public String a() {
		throw notConnected();
	}

	public com.google.android.gms.plus.a.b.a_2 b() {
		throw notConnected();
	}

	public void c() {
		throw notConnected();
	}

	public void d() {
		if (connecting) {
			return;
		}
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connecting = false;
				failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING, null));
			}
		});
	}

	public boolean e() {
		return false;
	}

	public boolean f() {
		return connecting;
	}

	public void g() {
		connecting = false;
	}

	public void a(d listener, String pageToken) {
		throw notConnected();
	}

	private static IllegalStateException notConnected() {
		return new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
	}
}
