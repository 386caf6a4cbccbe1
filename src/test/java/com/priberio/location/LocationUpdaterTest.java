/*
 * Signs a user in on the main tabs, then feeds GPS fixes straight into every location listener
 * that the tabs registered. It then checks that a quick return from the background registers no
 * new listeners. Finally it opens the profile editor and expects the location field to be filled
 * with a place name taken from the kept fix. Sign-in and screen navigation go through the shared
 * server and the path helpers in com.priberio.ui.
 */
package com.priberio.location;

import static com.priberio.ui.NewsPath.await;
import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.widget.EditText;

import com.priberio.R;
import com.priberio.ui.MeTabPath;
import com.priberio.ui.NewsPath;
import com.priberio.ui.StartPath;
import com.priberio.ui.fragmenttabs.MainTabActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The fix the main tabs' location updates bring is kept and sent with the requests that want a location. */
@RunWith(RobolectricTestRunner.class)
public class LocationUpdaterTest {
	@BeforeClass
	public static void startServer() throws Exception {
		// Starts the shared server once for the class, before any test signs in.
		server();
	}

	private static void fix(LocationManager locations, double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// The shadow lists the listeners registered for the GPS provider. Each of them receives
		// the fix as if the provider had reported it.
		for (LocationListener listener : shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER))
			listener.onLocationChanged(fix);
	}

	@Test
	public void fixOfTheUpdatesIsKeptThrottledAndNamedAsTheProfilesLocation() throws Exception {
		server().addUser("lou", "lou@example.com", "secret1");
		ActivityController<MainTabActivity> main = NewsPath.signIn("lou");
		LocationManager locations = (LocationManager) main.get().getSystemService(Context.LOCATION_SERVICE);
		// Sign-in alone leaves two update listeners registered with the location manager.
		assertEquals(2, shadowOf(locations).getRequestLocationUpdateListeners().size());
		fix(locations, 0, 0);
		fix(locations, 51.51, -0.12);
		// A 0,0 fix arrives last, yet the final check expects the name for 51.51, -0.12. So a fix
		// that follows the London one within this burst does not replace it.
		fix(locations, 0, 0);
		// Back from the background within five minutes: no new requests.
		main.pause().stop().restart().start().resume();
		// The two listeners seen after sign-in are gone, and resume registered none again.
		assertTrue(shadowOf(locations).getRequestLocationUpdateListeners().isEmpty());

		Activity me = NewsPath.openTab(main.get(), "ME");
		MeTabPath.menu(me, me.getString(R.string.action_btn_me_tab_edit_info));
		// The edit-info menu item starts the next activity. That activity is then created through
		// the start path helper.
		final Activity edit = StartPath.open(shadowOf(me).getNextStartedActivity());
		edit.findViewById(R.id.location_icon).performClick();
		// Clicking the location icon fills the field asynchronously, so the check is polled until
		// the text appears.
		await(() -> "London, United Kingdom".equals(((EditText) edit.findViewById(R.id.location)).getText().toString()));
	}
}
