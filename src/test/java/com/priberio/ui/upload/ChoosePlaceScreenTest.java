/*
 * Opens the place chooser for a London position with an empty places list. It then idles the main
 * looper until the map thumbnail holds a drawable, and checks that the server was asked for a
 * static map.
 */
package com.priberio.ui.upload;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.priberio.R;
import com.priberio.network.places.PlaceInfo;
import com.priberio.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChoosePlaceScreenTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Touches the shared StubServer before any test, so it exists when the screen loads its
		// map.
		StubServer.shared();
	}

	/** The place chooser shows the map of the spot: an image the server serves, loaded by the app's image loader. */
	@Test
	public void placeChooserShowsTheServersMap() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePlaceScreen.class)
				.putExtra("latitude", 51.5).putExtra("longitude", -0.12).putExtra("location_name", "London")
				.putExtra("places", new ArrayList<PlaceInfo>());
		ChoosePlaceScreen screen = Robolectric.buildActivity(ChoosePlaceScreen.class, intent).setup().get();
		ImageView map = (ImageView) screen.findViewById(R.id.location_thumb);
		// Polls every 20 ms for up to 30 s, idling the main looper on each pass so queued
		// image-load callbacks run; the assert below fails if time runs out.
		for (long end = System.currentTimeMillis() + 30000; map.getDrawable() == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(map.getDrawable());
		// Each received call is compared whole against "GET staticmap", so the list must hold that
		// exact entry.
		assertTrue(StubServer.shared().received().contains("GET staticmap"));
	}
}
