package com.priberio.livebroadcast;

import static com.priberio.ui.StartPath.next;
import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.priberio.R;
import com.priberio.camera.CameraTest;
import com.priberio.stubserver.StubServer;
import com.priberio.ui.StartPath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowTabHost;

import com.priberio.ui.MeTabPath;
import com.priberio.ui.SocialDevice;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The live jobs, from the launcher against the stand-in server and the XMPP server (prosody). */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	@Before
	public void setUp() throws Exception {
		server();
		// The device id the app's XMPP login is made of.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
	}

	static byte[] cover() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(320, 180, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	@Test
	public void viewerWatchesALivePostFromDiscoverUntilItEnds() throws Exception {
		StubServer s = server();
		long post = s.addLivePost(s.addUser("ann", "ann@example.com", "secret1"), "Live from the market", cover());
		String ann = StartPath.login("ann", "secret1").getString("access_token");
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, -1));
		// Discover's live page lists the post; a tap shows its card, a tap on the card opens it.
		Activity discover = SocialDevice.openTab((TabActivity) CameraTest.mainTabs("bob"), "DISCOVER");
		discover.findViewById(R.id.tiny_tab_3rd).performClick();
		CameraTest.await(() -> discover.findViewById(R.id.thumb_left) != null);
		tap(discover.findViewById(R.id.thumb_left));
		tap(discover.findViewById(7891).findViewById(R.id.thumb));
		final Activity watch = StartPath.open(next(discover));
		// The viewer counts, over XMPP; the player has the stream's address.
		CameraTest.await(() -> texts(watch).contains(watch.getString(R.string.media_atom_viewers) + ": 1"));
		assertTrue(texts(watch).contains("Live from the market"));
		assertEquals(DataSource.toDataSource(s.baseUrl() + "live/" + post + "/index.m3u8"), players.get(players.size() - 1).getDataSource());
		MeTabPath.call(ann, "POST", "post/" + post + "/comments", "text=Hello+everyone");
		// Under the card, the comment shows.
		final ListView list = (ListView) watch.findViewById(R.id.live_main_container);
		CameraTest.await(() -> {
			list.setSelection(list.getCount() - 1);
			return texts(watch).contains("Hello everyone");
		});
		// The broadcaster's stream ends.
		HttpURLConnection end = (HttpURLConnection) new URL(s.baseUrl() + "live/" + post + "?access_token=" + ann).openConnection();
		end.setRequestMethod("DELETE");
		assertEquals(200, end.getResponseCode());
		CameraTest.await(() -> texts(watch).contains(watch.getString(R.string.live_media_atom_was_live_overlay)));
	}

	static List<String> texts(Activity activity) {
		return StartPath.texts(activity.getWindow().getDecorView(), new ArrayList<String>());
	}

	/** A finger tapping the middle of the view, and the time for it to tell a single tap. */
	static void tap(View view) throws Exception {
		long t = android.os.SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

}
