// Stand-in for Google Play services: the renamed PlusClient (a() account name, b() current person,
// c() clear default account, d() connect, e() isConnected, f() isConnecting, g() disconnect,
// a(listener, pageToken) load visible people). It connects only with the Google account a test or
// the start sets with setAccount; with none, the connection needs a sign-in, whose resolution
// (SignInActivity) ends as a cancelled login.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.internal.cc;
import com.google.android.gms.internal.k;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class b_2 {
	private static String accountName;
	private static Map<String, String> person;
	private static List<Map<String, String>> people = new ArrayList<Map<String, String>>();

	private final Context context;
	private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
	private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;
	private boolean connecting;
	private boolean connected;

	b_2(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.context = context;
		this.connectionCallbacks = connectionCallbacks;
		this.failedListener = failedListener;
	}

	/**
	 * The Google account on the device that signs in from now on, its Google+ profile (personId,
	 * givenName, familyName, aboutMe, image) and the ids of the people in its circles; null: none.
	 */
	public static synchronized void setAccount(String name, Map<String, String> profile, String... circles) {
		accountName = name;
		person = profile;
		people = new ArrayList<Map<String, String>>();
		for (String id : circles) {
			people.add(Collections.singletonMap("personId", id));
		}
	}

	static synchronized boolean hasAccount() {
		return accountName != null;
	}

	public String a() {
		check();
		return accountName;
	}

	public com.google.android.gms.plus.a.b.a_2 b() {
		check();
		return new cc(new k(Collections.singletonList(person)), 0);
	}

	public void c() {
		check();
	}

	public void d() {
		if (connecting || connected) {
			return;
		}
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connecting = false;
				if (hasAccount()) {
					connected = true;
					connectionCallbacks.onConnected(null);
				} else {
					failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
							new Intent(context, SignInActivity.class)));
				}
			}
		});
	}

	public boolean e() {
		return connected;
	}

	public boolean f() {
		return connecting;
	}

	public void g() {
		connecting = false;
		connected = false;
	}

	/** Hands the people in the account's circles to the listener, on one page. */
	public void a(d listener, String pageToken) {
		check();
		List<Map<String, String>> rows;
		synchronized (b_2.class) {
			rows = new ArrayList<Map<String, String>>(people);
		}
		listener.a(new com.google.android.gms.common.a_2(ConnectionResult.SUCCESS, null), new com.google.android.gms.plus.a.b.l(new k(rows)), null);
	}

	private void check() {
		if (!connected) {
			throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
		}
	}
}
