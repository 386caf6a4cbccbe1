/*
 * Seeds the shared StubServer with a user and two posts that carry generated JPEGs. It then
 * creates the live widget through Robolectric's widget manager shadow and creates the
 * UpdateService whose start the widget recorded. assertShows polls the widget's views until the
 * newest post shows, then the older one. The taps after that reuse StaticWidgetTest's tap and
 * assertOpens, and stopService destroys the service held in the field.
 */
package com.priberio.widget;

import static com.priberio.widget.StaticWidgetTest.assertOpens;
import static com.priberio.widget.StaticWidgetTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.screen.LiveScreen;
import com.priberio.screen.LoginScreen;
import com.priberio.screen.mediascreen.MediaScreen;
import com.priberio.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The live home-screen widget as the widget host runs it: its update, the update service it
 * starts, then the intents of its views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class LiveWidgetTest {
	/**
	 * Null until a test creates the service, which is why stopService checks it first.
	 */
	private ServiceController<UpdateService> service;

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	/**
	 * The posts use sides 64 and 80. A JPEG header holds the image size, so their bytes differ and
	 * assertShows can tell the two pictures apart.
	 */
	private static byte[] jpeg(int side) {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		return jpeg.toByteArray();
	}

	/**
	 * Waits (30 s at most) until the widget reads text with the picture: the widget host is handed
	 * the cached thumbnail's file (Robolectric's legacy graphics decode no file address, so the test
	 * reads the file the image view was given).
	 */
	private static void assertShows(View widget, String text, byte[] picture) throws Exception {
		TextView description = (TextView) widget.findViewById(R.id.media_description);
		ImageView media = (ImageView) widget.findViewById(R.id.media);
		// Each round idles the main looper so posted view updates land. It returns on the first
		// round where the text matches, the description is visible and the file behind the image's
		// URI has exactly the expected bytes.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			// Read from the view's private field by reflection. It is null until an image URI is
			// set, and then the round fails without reading a file.
			Uri shown = ReflectionHelpers.getField(media, "mUri");
			if (text.equals(description.getText().toString()) && description.getVisibility() == View.VISIBLE
					&& shown != null && Arrays.equals(picture, Files.readAllBytes(new File(shown.getPath()).toPath()))) {
				return;
			}
		}
		throw new AssertionError("the widget shows \"" + description.getText() + "\", not \"" + text + "\" with its picture");
	}

	/** The live list's newest media shows with its thumbnail, the next one on the refresh; a tap opens it. */
	@Test
	public void showsTheLiveMediaInTurnAndATapOpensIt() throws Exception {
		StubServer server = StubServer.shared();
		long owner = server.addUser("nina", "nina@example.com", "secret1");
		byte[] market = jpeg(64), sunset = jpeg(80);
		long older = server.addPost(owner, "Morning market", market);
		long newest = server.addPost(owner, "Sunset over the bay", sunset);

		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		View widget = host.getViewFor(host.createWidget(LiveWidget.class, R.layout.widget_live));
		// The widget's update only records the service start, so the intent is checked and then
		// used to create the service here.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(UpdateService.class, started).create();

		assertShows(widget, "Sunset over the bay", sunset);
		assertTrue(server.received().contains("GET cdn/media/" + newest + "_thumb.jpg"));
		assertShows(widget, "Morning market", market);

		Intent media = tap(widget, R.id.media);
		assertOpens(MediaScreen.class, media);
		// The picture shown now is the older post's, so the media tap carries its id as object_id;
		// -1 stands for a missing extra.
		assertEquals(older, media.getLongExtra("object_id", -1));
		Activity screen = Robolectric.buildActivity(MediaScreen.class, media).setup().get();
		String author = null;
		// The author name may not be there at once, so the loop idles and polls until the view has
		// text, for up to 30 s.
		for (long end = System.currentTimeMillis() + 30000; author == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			View shown = screen.findViewById(R.id.author_name);
			author = shown == null ? null : ((TextView) shown).getText().toString();
		}
		assertEquals("nina", author);

		assertOpens(LiveScreen.class, tap(widget, R.id.live));
		// Nobody signs in during this test, so the feed button gives the login screen.
		assertOpens(LoginScreen.class, tap(widget, R.id.feed));
	}
}
