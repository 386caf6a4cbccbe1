package com.priberio.screen;

import static com.priberio.screen.OlderPath.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.priberio.R;
import com.priberio.request.APIConstants;
import com.priberio.screen.upload.MediaUploadScreen;
import com.priberio.stubserver.StubServer;
import com.priberio.ui.MeTabPath;
import com.priberio.ui.StartPath;
import com.priberio.widget.WidgetHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

/**
 * The older upload, from the static widget's shoot button, and the post in the older and main feeds. The
 * filter's colour matrix changes the picture only where graphics are drawn for real (native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest {
	/** The address of the other test classes' server (null for none yet). */
	private static String otherServer;

	/**
	 * Native graphics run in a sandbox of their own, where the stand-in server is a second one: on a free port of
	 * its own, and the others' address back afterwards.
	 */
	@BeforeClass
	public static void ownServer() {
		otherServer = System.getProperty("priberio.server");
		System.clearProperty("priberio.server");
	}

	@AfterClass
	public static void otherServerBack() {
		if (otherServer == null)
			System.clearProperty("priberio.server");
		else
			System.setProperty("priberio.server", otherServer);
	}

	/** What the test does on a screen. */
	private interface Step {
		void on(Activity screen) throws Exception;
	}

	@After
	public void closeScreens() {
		closeAll();
	}

	/** Runs the screen upload started for a result through step, then hands its result back; returns the result. */
	private static Intent forResult(Activity upload, Step step) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(upload).getNextStartedActivityForResult();
		Activity screen = open(started.intent);
		step.on(screen);
		shadowOf(upload).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		MeTabPath.idle(0);
		return shadowOf(screen).getResultIntent();
	}

	@Test
	public void photoWithChannelPlaceDescriptionAndFilterShowsInBothFeeds() throws Exception {
		StubServer server = StubServer.shared();
		long ann = server.addUser("ann", "ann@example.com", "secret1");
		server.follow(server.addUser("bob", "bob@example.com", "secret2"), ann);
		Location bankside = new Location(LocationManager.GPS_PROVIDER);
		bankside.setLatitude(51.507);
		bankside.setLongitude(-0.099);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(bankside);
		View widget = widget();
		signIn(widget, "ann", "secret1");

		// The camera takes the photo into the file the screen names.
		MediaUploadScreen upload = click(tap(widget, R.id.shoot), R.id.choose_picture_button, MediaUploadScreen.class);
		Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap red = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.rgb(208, 32, 32));
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.JPEG, 90, photo);
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), photo.toByteArray());
		shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, new Intent());
		awaitShown(upload, "London, United Kingdom", "Travel");

		upload.findViewById(R.id.choose_more_channels).performClick();
		forResult(upload, screen -> {
			MeTabPath.tap(screen.getWindow().getDecorView(), "Art");
			screen.findViewById(R.id.done_button).performClick();
		});
		upload.findViewById(R.id.location_name_wrapper).performClick();
		forResult(upload, screen -> {
			// Borough Market is 578 m away: 1926 feet on a US device.
			awaitShown(screen, "Borough Market", "1926ft");
			MeTabPath.tap(screen.getWindow().getDecorView(), "Tate Modern");
		});
		upload.findViewById(R.id.media_description).performClick();
		forResult(upload, screen -> {
			((EditText) screen.findViewById(R.id.text_box)).setText("Sunday at the gallery");
			screen.findViewById(R.id.confirm_button).performClick();
		});
		awaitShown(upload, "Art", "Tate Modern", "Sunday at the gallery");

		// A filter from the server, applied on the screen the device draws: Mono turns the red photo grey.
		upload.findViewById(R.id.go_to_filters_button).performClick();
		Intent filtered = forResult(upload, screen -> {
			awaitShown(screen, "Mono");
			screen.findViewById(R.id.filterView).draw(new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
			MeTabPath.tap(screen.getWindow().getDecorView(), "Mono");
			screen.findViewById(R.id.accept_button).performClick();
		});
		Bitmap grey = BitmapFactory.decodeFile(filtered.getStringExtra("image_file_path"));
		int pixel = grey.getPixel(grey.getWidth() / 2, grey.getHeight() / 2);
		assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.green(pixel)) < 16 && Math.abs(Color.green(pixel) - Color.blue(pixel)) < 16);

		upload.findViewById(R.id.publish_button).performClick();
		MeTabPath.await(() -> upload.getString(R.string.toast_upload_succeed).equals(ShadowToast.getTextOfLatestToast()));
		// In bob's main feed: the post with its venue and channel, the filtered picture.
		JSONObject post = new JSONObject(MeTabPath.call(StartPath.login("bob", "secret2").getString("access_token"), "GET", "me/feed", ""))
				.getJSONArray("payload").getJSONObject(0);
		assertEquals("Sunday at the gallery Tate Modern Art", post.getString("text") + " " + post.getJSONObject("Venue").getString("name")
				+ " " + post.getJSONArray("Channels").getJSONObject(0).getString("name"));
		assertArrayEquals(Files.readAllBytes(new File(filtered.getStringExtra("image_file_path")).toPath()),
				new URL(post.getJSONObject("assets").getString("image")).openStream().readAllBytes());
		// In her older feed's recent media.
		Activity feed = tap(widget, R.id.feed);
		feed.findViewById(R.id.recent_tab).performClick();
		awaitShown(feed, APIConstants.getImageThumbSquareURL(post.getLong("id")));
	}
}
