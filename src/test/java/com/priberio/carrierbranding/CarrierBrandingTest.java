/*
 * Checks that carrier icons are fetched for the SIM's operator and shown on the start screens.
 * sim() sets the operator code on the telephony shadow, and the boot and SIM-state broadcasts
 * start the fetch. fetched() then waits for the three icon files to be written, and shows() waits
 * for a view to display a drawable and checks its width and the colour of its first pixel. The
 * first SIM's icon appears on the welcome screen; after the SIM changes, the second carrier's icon
 * appears on the splash and My Feed screens of a signed-in user.
 */
package com.priberio.carrierbranding;

import static com.priberio.ui.NewsPath.await;
import static com.priberio.ui.StartPath.launch;
import static com.priberio.ui.StartPath.next;
import static com.priberio.ui.StartPath.open;
import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.priberio.R;
import com.priberio.global.GlobalContext;
import com.priberio.ui.NewsPath;
import com.priberio.ui.StartPath;
import com.priberio.ui.fragmenttabs.MainTabActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The carrier's icon of the configuration, for the SIM's MCC/MNC, on the splash, welcome and My Feed screens. */
@RunWith(RobolectricTestRunner.class)
public class CarrierBrandingTest {
	/**
	 * Expected ARGB colour at pixel (0, 0) of each carrier's icon.
	 */
	private static final int CARRIER_A = 0xffc0392b, CARRIER_B = 0xff8e44ad;

	@BeforeClass
	public static void startServer() throws Exception {
		server();
	}

	@Test
	public void simCarriersIconIsFetchedOnBootAndSimChangeAndShownOnTheStartScreens() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		server().addUser("cara", "cara@example.com", "secret1");
		await(() -> !((GlobalContext) app).getStarted());
		// No carrier icon may be requested before a SIM is set and a broadcast arrives.
		assertFalse(server().received().toString().contains("cdn/carrier/"));

		// The phone starts with a SIM of test network 001-01.
		sim(app, "00101");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The operator 00101 appears in the icon paths as 001-01, split after three digits; 310260
		// likewise becomes 310-260.
		fetched(app, "001-01");
		Activity welcome = open(next(launch()));
		shows(welcome.findViewById(R.id.welcome_branded_logo), 64, CARRIER_A);

		// Another SIM: its carrier's icon once the SIM is loaded.
		sim(app, "310260");
		// The SIM first goes ABSENT and then LOADED, and the new icons are awaited only after
		// LOADED.
		app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "ABSENT"));
		app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "LOADED"));
		fetched(app, "310-260");
		JSONObject tokens = StartPath.login("cara", "secret1");
		// Stores a session of 30 days at 86 400 000 ms each, so the next launch leads to the main
		// tabs.
		StartPath.storeSession(tokens.getString("access_token"), tokens.getString("refresh_token"), System.currentTimeMillis() + 86400000L * 30);
		Activity splash = launch();
		Intent main = next(splash);
		// The same logo view is checked at 96 dp on the splash, against 64 dp on the welcome
		// screen and 32 dp in the feed's top bar.
		shows(splash.findViewById(R.id.welcome_branded_logo), 96, CARRIER_B);
		Activity feed = NewsPath.openTab((MainTabActivity) open(main), "MY_FEED");
		shows(feed.findViewById(R.id.top_bar_carrier), 32, CARRIER_B);
	}

	private static void sim(Context context, String operator) {
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
	}

	/** The carrier's icons for the three screens are fetched and kept. */
	private static void fetched(final Application app, String carrier) throws Exception {
		for (final String icon : new String[] { "/splash.png", "/welcome.png", "/feed.png" })
			await(() -> app.getFileStreamPath(CarrierIcon.toFileName(server().baseUrl() + "cdn/carrier/" + carrier + icon)).length() > 0);
	}

	/** The view shows the carrier's icon at the configured size (dp). */
	private static void shows(final View view, int dp, int colour) throws Exception {
		await(() -> view.getVisibility() == View.VISIBLE && ((ImageView) view).getDrawable() != null);
		// The width in pixels is dp times density, rounded: for example, 64 dp at density 1.5 is
		// 96 px.
		assertEquals(Math.round(dp * view.getResources().getDisplayMetrics().density), view.getLayoutParams().width);
		assertEquals(colour, ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getPixel(0, 0));
	}
}
