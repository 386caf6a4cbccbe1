/*
 * Checks install tracking from start to finish. installed() writes the device's Android id and
 * IMEI, then sends the store's referrer broadcast, and the tests wait on the server's tracked and
 * received lists. The first test expects one install ping carrying the referrer's token, one
 * first-use report and a start ping for each sign-in. The second clears the network before the
 * broadcast and expects the request to be kept in PrefStore with nothing tracked. It then expects
 * the request to be sent once and cleared after the network returns and the user signs in.
 */
package com.cylevik.tracker;

import static com.priberio.ui.NewsPath.await;
import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.priberio.ui.NewsPath;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The install from a store referrer, the tracker's pings and the first use, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InstallTrackerTest {
	/**
	 * DEVICE is the device string the pings must carry: a package prefix followed by the Android
	 * id that installed() writes into secure settings.
	 */
	private static final String IMEI = "356938035643809", DEVICE = "com.priberio a1b2c3d4e5f60708";

	@BeforeClass
	public static void startServer() throws Exception {
		// JUnit runs this once before the class's tests, so the server is reached before any
		// broadcast or sign-in.
		server();
	}

	/** The device's ids, and the store's referrer broadcast after the install. */
	private static Application installed(String referrer) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This Android id is the suffix of DEVICE, so the two strings must change together.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		server().addUser("ivy", "ivy@example.com", "secret1");
		// The tracker takes its token from this extra: pxlABC is expected as token=ABC and pxlOFF
		// as token=OFF.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
		return app;
	}

	@Test
	public void referredInstallIsTrackedAndTheFirstLoginReportsTheFirstUseOnce() throws Exception {
		installed("pxlABC");
		// The ping leaves off the test thread, so the test waits for it rather than asserting at
		// once.
		await(() -> server().tracked().contains("install " + DEVICE + " token=ABC"));
		// The first sign-in's screen is paused, stopped and destroyed, so the second signIn below
		// starts afresh and sends a second start ping.
		NewsPath.signIn("ivy").pause().stop().destroy();
		// First use is reported under the SHA-1 hex of the IMEI, not under DEVICE.
		await(() -> server().tracked().contains("firstuse " + DigestUtils.sha1Hex(IMEI)));
		NewsPath.signIn("ivy");
		await(() -> Collections.frequency(server().tracked(), "start " + DEVICE + " token=ABC") == 2);
		// Two sign-ins but one firstuse POST, and still only one install ping.
		assertEquals(1, Collections.frequency(server().received(), "POST api/stats/firstuse"));
		assertEquals(1, Collections.frequency(server().tracked(), "install " + DEVICE + " token=ABC"));
	}

	@Test
	public void installPingMadeOfflineIsKeptAndSentAtTheNextStart() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network the install ping cannot go out, so the tracker has to store it.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		final Application app = installed("pxlOFF");
		await(() -> PrefStore.getInstallRequest(app) != null);
		assertTrue(server().tracked().isEmpty());

		// Restores the network info saved before it was cleared.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		NewsPath.signIn("ivy");
		await(() -> server().tracked().contains("install " + DEVICE + " token=OFF"));
		// The stored request is removed once sent; the count below checks that it went out only
		// once.
		await(() -> PrefStore.getInstallRequest(app) == null);
		assertEquals(1, Collections.frequency(server().tracked(), "install " + DEVICE + " token=OFF"));
	}
}
