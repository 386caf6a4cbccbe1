package com.priberio.livebroadcast;

import static com.priberio.ui.StartPath.next;
import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.camera.CameraActivityImpl;
import com.priberio.camera.CameraTest;
import com.priberio.camera.DeviceMediaStore;
import com.priberio.config.ConfigurationManager;
import com.priberio.stubserver.StubServer;
import com.priberio.ui.MeTabPath;
import com.priberio.ui.SocialDevice;
import com.priberio.ui.StartPath;

import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The live jobs, from the launcher against the stand-in server and the XMPP server (prosody). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMediaStore.JpegQualities.class)
// The JDK's TLS reads the trust store set below on each connection; Conscrypt keeps the first one it read.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LiveTest {

	@Before
	public void setUp() throws Exception {
		server();
		// The device id the app's XMPP login is made of: this run's own, as the runs on the machine share the XMPP
		// server, where a second login to one account ends the first one's session and its feedback.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(String.format("3582400%08d", ProcessHandle.current().pid()));
		// The device trusts the XMPP server's certificate (made by stubs/xmpp/prosody.sh), as a phone trusts the live server's.
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		try (InputStream in = new FileInputStream("/tmp/priberio-prosody/xmpp.pem")) {
			trust.setCertificateEntry("xmpp", CertificateFactory.getInstance("X.509").generateCertificate(in));
		}
		File store = File.createTempFile("trust", ".p12");
		store.deleteOnExit();
		try (OutputStream out = new FileOutputStream(store)) {
			trust.store(out, "changeit".toCharArray());
		}
		System.setProperty("javax.net.ssl.trustStore", store.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
	}

	static byte[] cover() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	@Test
	public void broadcasterGoesLiveFromTheCameraAndEndsTheBroadcast() throws Exception {
		StubServer s = server();
		DeviceMediaStore.setUpDevice();
		CameraTest.deviceMedia("DCIM/Camera/market.jpg", false);
		// The camera's live mode takes a cover from the gallery; it is cropped and posted live.
		Activity main = CameraTest.mainTabs("ann");
		main.findViewById(R.id.camera_tab).performClick();
		final CameraActivityImpl camera = CameraTest.openCamera(main);
		camera.findViewById(R.id.camera_live_button).performClick();
		CameraTest.openGallery(camera);
		((GridView) camera.findViewById(R.id.gallery_grid_view)).performItemClick(null, 0, 0);
		Activity crop = StartPath.open(next(camera));
		crop.findViewById(R.id.top_bar_action_btn).performClick();
		Activity upload = StartPath.open(next(crop));
		((EditText) upload.findViewById(R.id.post_caption)).setText("Live from the market");
		upload.findViewById(R.id.top_bar_action_btn).performClick();
		ActivityController<LiveBroadcastScreen> controller = Robolectric.buildActivity(LiveBroadcastScreen.class, next(upload)).setup();
		final LiveBroadcastScreen live = controller.get();
		for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) live.findViewById(R.id.surface)).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(((SurfaceView) live.findViewById(R.id.surface)).getHolder());
		// The speed test passes, the cover is uploaded and the live post made; the screen gets its id.
		Intent posted = next(main);
		long post = posted.getLongExtra("MEDIA_FILE_METADATA_POST_ID", 0);
		controller.newIntent(posted);
		// The stream is on the air: a viewer's visit, comment and love arrive over XMPP.
		CameraTest.await(() -> live.findViewById(R.id.shutter_button).getVisibility() == View.VISIBLE);
		long bob = s.addUser("bob", "bob@example.com", "secret1");
		String bobToken = StartPath.login("bob", "secret1").getString("access_token");
		MeTabPath.call(bobToken, "GET", "post/" + post, "");
		CameraTest.await(() -> "1".equals(text(live, R.id.Viewers_label)));
		MeTabPath.call(bobToken, "POST", "post/" + post + "/comments", "text=Hello+from+the+market");
		MeTabPath.call(bobToken, "POST", "post/" + post + "/loves", "");
		CameraTest.await(() -> "1".equals(text(live, R.id.comments_label)) && "1".equals(text(live, R.id.loves_label)));
		// The comment (under the newer love): its author blocked, then the comment deleted.
		final ListView comments = (ListView) live.findViewById(R.id.live_comments_list);
		assertEquals("bob   Hello from the market", text(comments.getChildAt(1), R.id.live_user_and_comment_text));
		swipe(comments, 1);
		comments.getChildAt(1).findViewById(R.id.live_block_comment).performClick();
		String annToken = StartPath.login("ann", "secret1").getString("access_token");
		CameraTest.await(() -> new JSONObject(MeTabPath.call(annToken, "GET", "user/" + bob, "")).getJSONObject("payload").getBoolean("is_blocked"));
		swipe(comments, 1);
		comments.getChildAt(1).findViewById(R.id.live_delete_comment).performClick();
		CameraTest.await(() -> comments.getCount() == 1);
		assertEquals(0, new JSONObject(MeTabPath.call(annToken, "GET", "post/" + post, "")).getJSONObject("payload").getInt("comment_count"));
		// The broadcast ends, and the post with it.
		live.findViewById(R.id.shutter_button).performClick();
		MeTabPath.tap(ShadowDialog.getLatestDialog(), live.getString(R.string.yes));
		CameraTest.await(() -> !new JSONObject(MeTabPath.call(bobToken, "GET", "post/" + post, "")).getJSONObject("payload").getBoolean("is_live"));
		assertTrue(live.isFinishing());
	}

	static String text(Object parent, int id) {
		return ((TextView) (parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id))).getText().toString();
	}

	/** A finger swiping the row of the list to the left, which opens the row's back view. */
	static void swipe(ListView list, int row) throws Exception {
		View child = list.getChildAt(row);
		float y = child.getTop() + child.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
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
		CameraTest.await(() -> discover.findViewById(7891).findViewById(R.id.thumb) != null);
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

	@Test
	public void feedbackOfThePostReachesItsCountersAndOtherPayloadsAreLeft() throws Exception {
		StubServer s = server();
		long post = s.addLivePost(s.addUser("ann", "ann@example.com", "secret1"), "Live from the market", cover());
		CameraTest.mainTabs("bob");
		final Activity watch = StartPath.open(new Intent(RuntimeEnvironment.getApplication(), LiveConsumptionScreen.class).putExtra("entity_id", post));
		CameraTest.await(() -> texts(watch).contains(watch.getString(R.string.media_atom_viewers) + ": 1"));
		final View bar = watch.findViewById(R.id.live_action_bar);
		s.publishLive(post, new JSONObject("{id: " + (post + 1) + ", comment_count: 7}"));
		s.publishLive(post, new JSONObject("{id: " + post + ", is_live: true}"));
		s.publishLive(post, new JSONObject("{id: " + post + ", love_count: 3}"));
		s.publishLive(post, new JSONObject("{id: " + post + ", repost_count: 2}"));
		CameraTest.await(() -> "2".equals(text(bar.findViewById(R.id.media_atom_repost_btn), R.id.counter)));
		// The feedback comes over TLS.
		XMPPConnection xmpp = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(watch, "chatConnection"), "session"), "connection");
		assertTrue(xmpp.isSecureConnection());
		assertEquals("3", text(bar.findViewById(R.id.media_atom_love_btn), R.id.counter));
		assertEquals(View.GONE, bar.findViewById(R.id.media_atom_comment_btn).findViewById(R.id.counter).getVisibility());
		assertFalse(texts(watch).contains(watch.getString(R.string.live_media_atom_was_live_overlay)));
		// A comment's text comes through the XML it travels in.
		s.publishLive(post, new JSONObject("{id: " + post + ", comment_count: 1, Comments: [{id: 99, text: 'Tom & Jerry <3', "
				+ "created_at: '2024-05-01 10:00:00', Owner: {id: 98, username: 'cy'}}]}"));
		final ListView list = (ListView) watch.findViewById(R.id.live_main_container);
		CameraTest.await(() -> {
			list.setSelection(list.getCount() - 1);
			return texts(watch).contains("Tom & Jerry <3");
		});
	}

	@Test
	public void liveTimeRefreshOfTheStreamEndsWhenItRestartsOnResume() throws Exception {
		StubServer s = server();
		long post = s.addLivePost(s.addUser("ann", "ann@example.com", "secret1"), "Live from the market", cover());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		CameraTest.mainTabs("bob");
		ActivityController<LiveConsumptionScreen> controller = Robolectric.buildActivity(LiveConsumptionScreen.class,
				new Intent(RuntimeEnvironment.getApplication(), LiveConsumptionScreen.class).putExtra("entity_id", post)).setup();
		final LiveConsumptionScreen watch = controller.get();
		// The stream plays: the live time shows, refreshed by a timer.
		String live = watch.getString(R.string.live_media_atom_live_time_template).replace("{time}", "");
		CameraTest.await(() -> texts(watch).stream().anyMatch(text -> text.startsWith(live)));
		Thread refresh = ReflectionHelpers.getField(ReflectionHelpers.getField(watch.mediaAtom, "refreshTimer"), "thread");
		// The screen is covered a moment: on resume the stream starts anew, and the old refresh ends.
		controller.pause().resume();
		CameraTest.await(() -> !refresh.isAlive());
	}

	@Test
	public void chatStartedOnReturnEndsWhenLeftAgainThoughTheCommentsLoadedWhileAway() throws Exception {
		StubServer s = server();
		long post = s.addLivePost(s.addUser("ann", "ann@example.com", "secret1"), "Live from the market", cover());
		MeTabPath.call(StartPath.login("ann", "secret1").getString("access_token"), "POST", "post/" + post + "/comments", "text=Hello");
		CameraTest.mainTabs("bob");
		// Left before the post and its comments load (their answers wait on the main looper); they load while away.
		ActivityController<LiveConsumptionScreen> controller = Robolectric.buildActivity(LiveConsumptionScreen.class,
				new Intent(RuntimeEnvironment.getApplication(), LiveConsumptionScreen.class).putExtra("entity_id", post))
				.create().start().postCreate(null).resume().pause().stop();
		final LiveConsumptionScreen watch = controller.get();
		CameraTest.await(() -> watch.post != null && !watch.post.getPostToComments().isEmpty());
		// Back, the chat starts; left again, it ends.
		controller.restart().resume();
		Object session = ReflectionHelpers.getField(ReflectionHelpers.getField(watch, "chatConnection"), "session");
		CameraTest.await(() -> ReflectionHelpers.getField(session, "connection") != null
				&& ((XMPPConnection) ReflectionHelpers.getField(session, "connection")).isAuthenticated());
		controller.pause().stop();
		XMPPConnection xmpp = ReflectionHelpers.getField(session, "connection");
		CameraTest.await(() -> !xmpp.isConnected());
	}

	@Test
	public void bitrateFollowsTheReportedRatesThroughTheConfiguredSteps() throws Exception {
		CameraTest.mainTabs("ann");
		CameraTest.await(() -> ConfigurationManager.getInstance().getString("BroadcastLive.BroadcastSpeedSteps") != null);
		LiveBroadcastScreen live = Robolectric.buildActivity(LiveBroadcastScreen.class).setup().get();
		// Steps 40, 60 and 80 kb/s; the 176x144 stream at level 2 needs 50688 b/s, under the midpoint of the first two.
		assertEquals(40 * 1024, live.streamer.c().c);
		report(live, 100000, 60);
		assertEquals(40 * 1024, live.streamer.c().c);
		// The 61st report in a row with room for the next level: level 3 needs more than any midpoint.
		report(live, 100000, 1);
		assertEquals(80 * 1024, live.streamer.c().c);
		// A report with room for the next level breaks a run of low ones.
		report(live, 50000, 60);
		report(live, 100000, 1);
		report(live, 50000, 60);
		assertEquals(80 * 1024, live.streamer.c().c);
		report(live, 50000, 1);
		assertEquals(40 * 1024, live.streamer.c().c);
		assertEquals(30, live.streamer.c().b);
		// Level 1 keeps the lowest step; 61 more reports under it end the broadcast.
		report(live, 30000, 61);
		assertEquals(View.VISIBLE, live.findViewById(R.id.animated_view_live_broadcast).getVisibility());
		report(live, 30000, 61);
		assertEquals(View.INVISIBLE, live.findViewById(R.id.animated_view_live_broadcast).getVisibility());
	}

	/** The streaming library reports the bitrate it reaches, count times. */
	static void report(LiveBroadcastScreen live, long bitrate, int count) {
		for (int i = 0; i < count; i++)
			live.a(bitrate);
	}

	static List<String> texts(Activity activity) {
		return StartPath.texts(activity.getWindow().getDecorView(), new ArrayList<String>());
	}

	/** A finger tapping the middle of the view, and the time it takes to tell a single tap. */
	static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
