/*
 * Drives the upload flows end to end under Robolectric. A typical test signs a user in, builds
 * MediaUploadScreen or a neighbouring screen from an intent, taps views found by their text, idles
 * the main looper until the server has received an expected call, then reads the outcome back over
 * HTTP. A media-store ContentProvider keeps rows in a static map that app and test share, and a
 * static NetworkInfo lets tests drop and restore the connection. Builders write JPEGs and minimal
 * MP4 files whose size, rotation and duration the app must read.
 */
package com.priberio.ui.upload;

import static com.priberio.ui.StartPath.launch;
import static com.priberio.ui.StartPath.next;
import static com.priberio.ui.StartPath.open;
import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.TabHost;

import com.priberio.R;
import com.priberio.camera.ImageManager;
import com.priberio.darkroom.DarkRoom;
import com.priberio.livebroadcast.LiveBroadcastScreen;
import com.priberio.network.request.MediaType;
import com.priberio.session.UserSession;
import com.priberio.socialnetwork.queue.SocialNetwork;
import com.priberio.socialnetwork.queue.SocialNetworkShareItem;
import com.priberio.ui.CropCoverScreen;
import com.priberio.ui.StartPath;
import com.priberio.ui.WelcomeScreen;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.util2.DisplayUtils;
import com.priberio.video.orientation.Orientation;
import com.priberio.video.orientation.VideoRotationReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/** The upload jobs, each from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h570dp")
public class MediaUploadScreenTest {

	/** The device's media store: rows per table, as the app adds, reads and updates them. */
	public static final class DeviceMediaStore extends ContentProvider {
		/**
		 * Keyed by the URI path with any trailing numeric id removed. Each list keeps the very
		 * ContentValues objects that insert stored, so rows handed out earlier see later updates.
		 * The map is static, so it outlives a provider instance and is cleared in setUpDevice.
		 */
		static final Map<String, List<ContentValues>> tables = new HashMap<String, List<ContentValues>>();

		/**
		 * Returns the rows a URI names: the whole table for a table URI, or the row whose _id
		 * equals the last segment for an item URI. For example, "/external/video/media/2" strips
		 * to "/external/video/media" and yields only the row with _id 2. The first lookup of a
		 * table creates it empty. The returned list is new, but its elements are the stored rows.
		 */
		static List<ContentValues> rows(Uri uri) {
			String table = uri.getPath().replaceAll("/\\d+$", "");
			if (!tables.containsKey(table)) {
				tables.put(table, new ArrayList<ContentValues>());
			}
			List<ContentValues> rows = new ArrayList<ContentValues>();
			for (ContentValues row : tables.get(table)) {
				// A table URI keeps every row; for an item URI, getAsString turns the stored int
				// id into text for the comparison.
				if (table.equals(uri.getPath()) || row.getAsString("_id").equals(uri.getLastPathSegment())) {
					rows.add(row);
				}
			}
			return rows;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Called for its side effect: it creates the table list if missing, so the get below
			// finds it for a table URI.
			rows(uri);
			// Uses the raw path, so inserts are made on a table URI without an id.
			List<ContentValues> table = tables.get(uri.getPath());
			ContentValues row = new ContentValues(values);
			// Ids count from 1 in insert order: the first row gets 1, the second 2, and the
			// returned URI ends in the same number, table.size() after the add.
			row.put("_id", table.size() + 1);
			table.add(row);
			return ContentUris.withAppendedId(uri, table.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Columns follow the projection, so a caller passes one; a column that a row lacks
			// comes back null.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : rows(uri)) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < values.length; i++) {
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			List<ContentValues> rows = rows(uri);
			// Writes into the stored objects themselves, so the change shows through any list
			// rows() gave out earlier; the count returned is the number of rows matched, zero for
			// an unknown id.
			for (ContentValues row : rows) {
				row.putAll(values);
			}
			return rows.size();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// server() runs before any test so the shared server is up, and StartPath starts from its
		// reset state.
		server();
		StartPath.reset();
	}

	/** The device's media store. */
	@Before
	public void setUpDevice() {
		// Clears the previous test's rows before the provider is registered, since the map is
		// static and would otherwise carry over.
		DeviceMediaStore.tables.clear();
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
	}

	/** The next test's app measures the default device anew (DisplayUtils keeps what a process measured). */
	@After
	public void endRun() throws Exception {
		StartPath.reset();
		// The qualifiers are set before initMetrics, so the metrics it keeps are taken from the
		// new configuration.
		RuntimeEnvironment.setQualifiers("w320dp-h470dp");
		DisplayUtils.initMetrics(RuntimeEnvironment.getApplication());
	}

	/** The user's app opened at its tabs, signed in with a stored session. */
	static MainTabActivity signedIn(String username) throws Exception {
		// Logs in on the server for real tokens and stores them as the session, valid 30 days from
		// now (30 * 24 * 3600 * 1000 ms), so the app starts signed in.
		JSONObject tokens = StartPath.login(username, "secret1");
		StartPath.storeSession(tokens.getString("access_token"), tokens.getString("refresh_token"),
				System.currentTimeMillis() + 30 * 24 * 3600 * 1000L);
		MainTabActivity main = (MainTabActivity) open(next(launch()));
		// The tab host starts the current tab's root activity in the tabs' activity manager.
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		Intent tab = Shadow.<ShadowTabHost.ShadowTabSpec>extract(
				shadowOf(host).getSpecByTag("MY_FEED")).getContentAsIntent();
		// The root activity's class is read from the MY_FEED spec's intent, so it follows whatever
		// activity that tab is set to start.
		ActivityController<? extends Activity> tabRoot = Robolectric
				.buildActivity(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab);
		Activity root = tabRoot.get();
		shadowOf(root).setParent(main);
		// Builds the framework's private record type by reflection and makes it the manager's
		// resumed entry, so main's LocalActivityManager reports the feed root as its current
		// activity; a renamed field or constructor in the framework makes this throw.
		Class<?> record = Class.forName("android.app.LocalActivityManager$LocalActivityRecord");
		Constructor<?> c = record.getDeclaredConstructor(String.class, Intent.class);
		c.setAccessible(true);
		Object current = c.newInstance("MY_FEED", tab);
		Field f = record.getDeclaredField("activity");
		f.setAccessible(true);
		f.set(current, root);
		f = LocalActivityManager.class.getDeclaredField("mResumed");
		f.setAccessible(true);
		f.set(main.getLocalActivityManager(), current);
		// create() comes last, once root has its parent and the manager's record, so both are in
		// place when its onCreate runs.
		tabRoot.create();
		return main;
	}

	/** The device's last known position. */
	static void locateAt(double lat, double lng) {
		// All three providers get the same fix, so the app reads this position from whichever
		// provider it asks for a last known location.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }) {
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lng);
			shadowOf(lm).setLastKnownLocation(provider, l);
		}
	}

	static File photo(int width, int height) throws Exception {
		// nanoTime in the name keeps repeated calls in one run from overwriting each other's
		// files; mkdirs creates the image directory if it is missing.
		File file = new File(ImageManager.imageDirectory, "upload" + System.nanoTime() + ".jpg");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A new ARGB bitmap starts with all pixels zero, so only its size and the JPEG format
		// carry information.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Waits (30 s at most) until the server has received call, after the first from calls of the run. */
	static void await(String call, int from) throws Exception {
		// The calls received after from are joined by the list's toString and searched as a
		// substring, so a prefix such as "GET short/post/" matches a call with anything after it.
		// Each pass idles the main looper, then sleeps 20 ms.
		for (long end = System.currentTimeMillis() + 30000; !since(from).toString().contains(call) && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails with the call as its message when 30 s pass without it.
		assertTrue(call, since(from).toString().contains(call));
	}

	/** The calls the server received after the first from of the run. */
	static List<String> since(int from) throws Exception {
		List<String> received = server().received();
		// from must not exceed the number of calls received so far, or subList throws.
		return received.subList(from, received.size());
	}

	/** What the server answers the user at path. */
	static JSONObject get(String username, String path) throws Exception {
		// Logs in again for a fresh access token, which goes in the query string.
		String token = StartPath.login(username, "secret1").getString("access_token");
		InputStream in = new URL(server().baseUrl() + path + "?access_token=" + token).openStream();
		// The "\\A" delimiter makes next() return the whole body as one token.
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return new JSONObject(s.next());
	}

	@Test
	public void photoFromEditorIsPostedToFollowersFeedsAndQueuedForSharing() throws Exception {
		long uma = server().addUser("uma", "uma@upload.example", "secret1");
		long finn = server().addUser("finn", "finn@upload.example", "secret1");
		// Each follows the other; the test later reads uma's post from finn's feed.
		server().follow(finn, uma);
		server().follow(uma, finn);
		locateAt(51.5072, -0.1);
		MainTabActivity main = signedIn("uma");
		UserSession.getInstance().setTwitterTokens(new String[] { "token", "secret" });
		// What the editor hands over.
		Intent edit = new Intent(main, MediaUploadScreen.class).putExtra("post_type", "PHOTO")
				.putExtra("flurry_statistic_image_source", "camera").setData(Uri.fromFile(photo(640, 480)));
		ActivityController<MediaUploadScreen> upload = Robolectric.buildActivity(MediaUploadScreen.class, edit).setup();
		MediaUploadScreen screen = upload.get();
		View picker = screen.findViewById(R.id.channels_or_users_picker);
		EditText caption = (EditText) screen.findViewById(R.id.post_caption);
		// Typing "#tra" and tapping the "#Travel" suggestion turns the caption into "Sunny day
		// #Travel " with a trailing space. Appending "with @fi" and tapping finn then gives the
		// string asserted below.
		caption.append("Sunny day #tra");
		tap(picker, "#Travel");
		caption.append("with @fi");
		tap(picker, "finn");
		assertEquals("Sunny day #Travel with @finn ", caption.getText().toString());
		// The place nearest to the device is suggested, and chosen.
		View place = screen.findViewById(R.id.location_and_place_picker);
		idleUntil(place, "Tate Modern");
		assertEquals("[London, United Kingdom, Tate Modern]", StartPath.texts(place, new ArrayList<String>()).toString());
		// Twitter, connected before, keeps its share choice (on); a tap turns it off, another on.
		View twitter = screen.findViewById(R.id.share_on_tw_btn);
		twitter.performClick();
		assertFalse(twitter.isSelected());
		twitter.performClick();
		assertTrue(twitter.isSelected());
		// Counted just before posting, so await and since look only at calls this post causes.
		int from = server().received().size();
		screen.findViewById(R.id.top_bar_action_btn).performClick();
		assertTrue(screen.isFinishing());
		upload.pause().stop();
		await("GET short/post/", from);
		assertEquals(screen.getString(R.string.toast_upload_succeed), StartPath.toastText());
		// Index 0 is taken as the newest entry; the same id at the head of uma's own posts ties
		// both lists to one post.
		JSONObject post = get("finn", "api/me/feed").getJSONArray("payload").getJSONObject(0);
		assertEquals("Sunny day #Travel with @finn ", post.getString("text"));
		assertEquals("Travel", post.getJSONArray("Channels").getJSONObject(0).getString("name"));
		assertEquals("Tate Modern", post.getJSONObject("Venue").getString("name"));
		assertEquals(post.getLong("id"), get("uma", "api/me/posts").getJSONArray("payload").getJSONObject(0).getLong("id"));
		// The app went to the background: the share waits in the queue for the tabs to come back.
		File queued = main.getFileStreamPath("social_network_share_items_cache_file");
		// Polls up to 30 s for the queue file the app writes.
		for (long end = System.currentTimeMillis() + 30000; !queued.exists() && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		ObjectInputStream queue = new ObjectInputStream(main.openFileInput(queued.getName()));
		// The file holds a serialized List of share items. The first one must carry this post's
		// id, be for Twitter only, and be typed as a photo.
		SocialNetworkShareItem share = ((List<SocialNetworkShareItem>) queue.readObject()).get(0);
		assertEquals(post.getLong("id"), share.entityId);
		assertTrue(share.supportsNetwork(SocialNetwork.TWITTER) && !share.supportsNetwork(SocialNetwork.FACEBOOK));
		assertEquals(MediaType.PHOTO, share.fileType);
	}

	@Test
	public void galleryVideoIsPostedLoopingWithItsSizeAndRotation() throws Exception {
		server().addUser("vera", "vera@upload.example", "secret1");
		MainTabActivity main = signedIn("vera");
		// A clip filmed with the phone turned: 640 x 360 frames, a quarter turn in its track header.
		File clip = new File(ImageManager.imageDirectory, "clip.mp4");
		clip.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(clip);
		// A 640 x 360 track with matrix (0, 1, -1, 0), a quarter turn, and duration 2500 at
		// timescale 1000, that is 2.5 s.
		out.write(mp4(640, 360, new int[] { 0, 1, -1, 0 }, 1000, 2500));
		out.close();
		// Hands the file to main as a returned pick; next(main) then gives the intent main started
		// from it, which opens the upload screen.
		main.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		ActivityController<MediaUploadScreen> upload = Robolectric.buildActivity(MediaUploadScreen.class, next(main)).setup();
		upload.get().findViewById(R.id.media_upload_screen_loop_button).performClick();
		int from = server().received().size();
		upload.get().findViewById(R.id.top_bar_action_btn).performClick();
		upload.pause().stop();
		await("POST api/post", from);
		StartPath.settle(main);
		assertEquals(upload.get().getString(R.string.toast_video_upload_succeed), StartPath.toastText());
		JSONObject post = get("vera", "api/me/posts").getJSONArray("payload").getJSONObject(0);
		assertEquals("video", post.getString("type"));
		assertTrue(post.getBoolean("is_loop"));
		// Served upright.
		assertEquals(360, post.getInt("width"));
		assertEquals(640, post.getInt("height"));
	}

	@Test
	public void videoWithA64BitSizedBoxBeforeItsMetadataKeepsItsSizeAndRotation() throws Exception {
		// The 'mdat' ahead of 'moov' gives size 1 and its real size in the 64 bits after its type.
		byte[] clip = mp4(640, 360, new int[] { 0, 1, -1, 0 }, 1000, 2500);
		// The 16-byte header holds size 1, the type, and a 64-bit size of 22: 16 header bytes plus
		// the 6 bytes of "frames".
		byte[] mdat = concat(ByteBuffer.allocate(16).putInt(1).put("mdat".getBytes()).putLong(16 + 6).array(), "frames".getBytes());
		File file = File.createTempFile("wide", ".mp4");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		// The first 16 bytes of clip are its ftyp box (8-byte header, "isom", 4 zero bytes), so
		// mdat lands between ftyp and moov, and a reader must use the 64-bit size to skip it.
		out.write(concat(Arrays.copyOf(clip, 16), mdat, Arrays.copyOfRange(clip, 16, clip.length)));
		out.close();
		VideoRotationReader reader = new VideoRotationReader(file.getPath());
		// Rotation and size must come out as they would without the extra box.
		assertEquals(Orientation.BUTTONS_DOWN, reader.getOrientation());
		assertEquals(640, reader.getWidth());
		assertEquals(360, reader.getHeight());
	}

	@Test
	public void placeIsChosenFromThoseNearOrCreated() throws Exception {
		server().addUser("paz", "paz@upload.example", "secret1");
		locateAt(51.5072, -0.1);
		MainTabActivity main = signedIn("paz");
		Intent edit = new Intent(main, MediaUploadScreen.class).putExtra("post_type", "PHOTO").setData(Uri.fromFile(photo(64, 48)));
		ActivityController<MediaUploadScreen> upload = Robolectric.buildActivity(MediaUploadScreen.class, edit).setup();
		View place = upload.get().findViewById(R.id.location_and_place_picker);
		// The suggested place is taken off, then the places near are opened.
		tap(place, "Tate Modern");
		tap(place, upload.get().getString(R.string.media_upload_screen_pick_a_place));
		Intent choose = next(upload.get());
		ChoosePlaceScreen chooser = Robolectric.buildActivity(ChoosePlaceScreen.class, choose).setup().get();
		// The chooser is built from the intent the upload screen started, and its result is passed
		// back by hand through receiveResult.
		tap(chooser.findViewById(R.id.listview_choose_place), "Borough Market");
		shadowOf(upload.get()).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertTrue(StartPath.texts(place, new ArrayList<String>()).contains("Borough Market"));
		// Or a new place, made on the server where the device is.
		tap(place, "Borough Market");
		tap(place, upload.get().getString(R.string.media_upload_screen_pick_a_place));
		choose = next(upload.get());
		chooser = Robolectric.buildActivity(ChoosePlaceScreen.class, choose).setup().get();
		// The chooser's top-bar button opens the dialog that names a new place; settle lets the
		// chooser finish its work before its result is read.
		chooser.findViewById(R.id.top_bar_action_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_text)).setText("Rooftop Garden");
		dialog.findViewById(R.id.send).performClick();
		StartPath.settle(chooser);
		shadowOf(upload.get()).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		int from = server().received().size();
		upload.get().findViewById(R.id.top_bar_action_btn).performClick();
		upload.pause().stop();
		await("POST api/post", from);
		StartPath.settle(main);
		JSONObject post = get("paz", "api/me/posts").getJSONArray("payload").getJSONObject(0);
		assertEquals("Rooftop Garden", post.getJSONObject("Venue").getString("name"));
		// The venue carries the latitude set by locateAt, to within 1e-6.
		assertEquals(51.5072, post.getJSONObject("Venue").getDouble("geo_lat"), 1e-6);
	}

	@Test
	public void sharedVideoOpensUploadAndSharedImageTheEditorOnceSignedIn() throws Exception {
		// Both streams are JPEG files; resolveActivity matches the action and the MIME type set on
		// each intent, not the file's content.
		Uri video = Uri.fromFile(photo(8, 8)), image = Uri.fromFile(photo(8, 8));
		Intent shareVideo = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, video);
		Intent shareImage = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image);
		PackageManager apps = RuntimeEnvironment.getApplication().getPackageManager();
		assertEquals(MediaUploadScreen.class.getName(), apps.resolveActivity(shareVideo, 0).activityInfo.name);
		assertEquals(DarkRoom.class.getName(), apps.resolveActivity(shareImage, 0).activityInfo.name);
		// Signed out, the upload screen sends the user to sign in; the editor asks to and closes (both
		// finish as they are made, so Android resumes neither).
		Activity upload = Robolectric.buildActivity(MediaUploadScreen.class, shareVideo).create().get();
		assertEquals(upload.getString(R.string.common_login_prompt_text), StartPath.toastText());
		assertEquals(WelcomeScreen.class.getName(), next(upload).getComponent().getClassName());
		assertTrue(upload.isFinishing());
		Activity editor = Robolectric.buildActivity(DarkRoom.class, shareImage).create().get();
		assertEquals(editor.getString(R.string.please_log_in_to_use_that_feature), StartPath.toastText());
		assertTrue(editor.isFinishing());
		// Signed in, the shared video is ready to post.
		server().addUser("sasha", "sasha@upload.example", "secret1");
		// Only the stored session matters here; the returned tabs are not used.
		signedIn("sasha");
		upload = Robolectric.buildActivity(MediaUploadScreen.class, shareVideo).setup().get();
		assertFalse(upload.isFinishing());
		// The loop button shows, so the screen took the stream as a video.
		assertEquals(View.VISIBLE, upload.findViewById(R.id.media_upload_screen_loop_button).getVisibility());
	}

	@Test
	public void liveCoverIsCroppedWideAndHandedToTheLiveScreen() throws Exception {
		server().addUser("liv", "liv@upload.example", "secret1");
		signedIn("liv");
		// The camera's live mode hands over its picture.
		ActivityController<CropCoverScreen> crop = Robolectric.buildActivity(CropCoverScreen.class,
				new Intent().setData(Uri.fromFile(photo(640, 480)))).setup();
		// Confirming the crop starts the upload screen with a LIVE post type.
		crop.get().findViewById(R.id.top_bar_action_btn).performClick();
		Intent cover = next(crop.get());
		assertEquals("LIVE", cover.getStringExtra("post_type"));
		ActivityController<MediaUploadScreen> upload = Robolectric.buildActivity(MediaUploadScreen.class, cover).setup();
		((EditText) upload.get().findViewById(R.id.post_caption)).setText("Live from the market");
		upload.get().findViewById(R.id.top_bar_action_btn).performClick();
		// Posting a LIVE cover starts the live screen; its intent carries the upload metadata and
		// the cropped file's path.
		Intent live = next(upload.get());
		assertEquals(LiveBroadcastScreen.class.getName(), live.getComponent().getClassName());
		assertEquals(MediaType.LIVE, ((MediaUpload) live.getSerializableExtra("MEDIA_FILE_METADATA_UPLOADER")).mediaType);
		Bitmap wide = BitmapFactory.decodeFile(live.getStringExtra("MEDIA_FILE_PATH_TO_UPLOAD"));
		// Width over height must be 16/9, about 1.778, within 0.01, though the source is 640 x 480
		// (4:3).
		assertEquals(16 / 9f, wide.getWidth() / (float) wide.getHeight(), 0.01);
		// Returning RESULT_OK for the cover request finishes the crop screen.
		shadowOf(crop.get()).receiveResult(cover, Activity.RESULT_OK, null);
		assertTrue(crop.get().isFinishing());
	}

	@Test
	public void droppedUploadIsResentWhenOnlineAgainAndARefusedChunkEndsInError() throws Exception {
		server().addUser("rob", "rob@upload.example", "secret1");
		MainTabActivity main = signedIn("rob");
		// The connection drops as the photo's one chunk is answered, and comes back.
		server().loseAnswer("POST api/upload", 1);
		postOffline(main, new Intent(main, MediaUploadScreen.class).putExtra("post_type", "PHOTO").setData(Uri.fromFile(photo(64, 48))));
		// Counted after postOffline, so only calls made once online are counted; one upload call
		// means the chunk was sent again just once.
		int from = server().received().size();
		online(true);
		await("POST api/post", from);
		assertEquals(1, Collections.frequency(since(from), "POST api/upload"));
		assertEquals(1, get("rob", "api/me/posts").getJSONArray("payload").length());
		// A video of three chunks: the answer to the second is lost; resent once online, the server
		// refuses it (it has it), and the app tries it four more times before it gives up.
		File clip = new File(ImageManager.imageDirectory, "long.mp4");
		FileOutputStream out = new FileOutputStream(clip);
		// An mp4 header followed by a 600000-byte mdat box, so the file spans several chunks.
		out.write(concat(mp4(640, 360, new int[] { 1, 0, 0, 1 }, 1000, 2500), box("mdat", new byte[600000])));
		out.close();
		server().loseAnswer("POST api/upload", 2);
		// This time from is taken before postOffline, so the count covers the whole upload: two
		// chunks before the drop, the resend, and four more tries, 2 + 1 + 4 = 7.
		from = server().received().size();
		postOffline(main, new Intent(main, MediaUploadScreen.class).putExtra("post_type", "VIDEO").setData(Uri.fromFile(clip)));
		online(true);
		// Waits for the failure toast rather than for a server call, since this upload ends
		// without a post.
		for (long end = System.currentTimeMillis() + 30000; !main.getString(R.string.toast_upload_failed).equals(ShadowToast.getTextOfLatestToast())
				&& System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(main.getString(R.string.toast_upload_failed), StartPath.toastText());
		assertEquals(7, Collections.frequency(since(from), "POST api/upload"));
	}

	@Test
	public void startRepairsVideoDurationsTheMediaStoreLacks() throws Exception {
		File clip = new File(ImageManager.imageDirectory, "short.mp4");
		clip.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(clip);
		out.write(mp4(320, 240, new int[] { 1, 0, 0, 1 }, 600, 1500));
		out.close();
		// Two rows for the same file: one with duration 0 for the app to repair, and one with 4000
		// that must stay as it is.
		for (String duration : new String[] { "0", "4000" }) {
			ContentValues row = new ContentValues();
			row.put(MediaStore.Video.Media.DATA, clip.getPath());
			row.put(MediaStore.Video.Media.DATE_ADDED, "1700000000");
			row.put(MediaStore.Video.Media.DURATION, duration);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
		}
		server().addUser("dee", "dee@upload.example", "secret1");
		signedIn("dee");
		// The list holds the stored rows themselves, so the loop sees the app's update without
		// querying again.
		List<ContentValues> videos = DeviceMediaStore.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		for (long end = System.currentTimeMillis() + 30000; "0".equals(videos.get(0).getAsString(MediaStore.Video.Media.DURATION))
				&& System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// 1500 units of 1/600 s.
		assertEquals("2500", videos.get(0).getAsString(MediaStore.Video.Media.DURATION));
		// Only the zero duration is rewritten.
		assertEquals("4000", videos.get(1).getAsString(MediaStore.Video.Media.DURATION));
	}

	@Test
	public void firstUploadHintIsShownOnce() throws Exception {
		server().addUser("hal", "hal@upload.example", "secret1");
		MainTabActivity main = signedIn("hal");
		Intent edit = new Intent(main, MediaUploadScreen.class).putExtra("post_type", "PHOTO").setData(Uri.fromFile(photo(64, 48)));
		// Both runs open the same intent: the first shows the introduction hint, the second the
		// plain one.
		EditText caption = (EditText) open(edit).findViewById(R.id.post_caption);
		assertEquals(main.getString(R.string.media_upload_introduction_hint_title) + "\n"
				+ main.getString(R.string.media_upload_introduction_hint_tag), caption.getHint().toString());
		caption = (EditText) open(edit).findViewById(R.id.post_caption);
		assertEquals("Write a caption", caption.getHint().toString());
	}

	/** Posts what intent opens, the connection going down as it is sent; returns once the app waits to be online. */
	static void postOffline(MainTabActivity main, Intent intent) throws Exception {
		ActivityController<MediaUploadScreen> upload = Robolectric.buildActivity(MediaUploadScreen.class, intent).setup();
		upload.get().findViewById(R.id.top_bar_action_btn).performClick();
		upload.pause().stop();
		// The connection drops only after the post button is pressed and the screen is stopped.
		online(false);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// Waits until the app has registered a receiver for connectivity changes, and asserts
		// there is exactly one.
		for (long end = System.currentTimeMillis() + 30000; shadowOf(main.getApplication()).getReceiversForIntent(change).isEmpty()
				&& System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, shadowOf(main.getApplication()).getReceiversForIntent(change).size());
	}

	/**
	 * The connection saved by online(false) and restored by online(true). It is static, so it
	 * carries over between tests, and it stays null until online(false) has run once.
	 */
	static NetworkInfo network;

	/** The device's connection goes down, or comes back and Android tells the apps. */
	static void online(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Activity.CONNECTIVITY_SERVICE);
		if (!up) {
			// Saves the active connection only when going down, so the next call that brings it up
			// restores the same one; bringing it up first would restore null.
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(up ? network : null);
		if (up) {
			// Only coming back is broadcast; that broadcast reaches the receiver the app
			// registered while offline.
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	/** An MP4 of one video track: size, rotation matrix (a, b, c, d) and duration. */
	static byte[] mp4(int width, int height, int[] rotation, int timescale, int duration) {
		ByteBuffer mvhd = ByteBuffer.allocate(100);
		// A version-0 mvhd: flags, creation and modification times, then timescale and duration,
		// the fields a reader takes the duration from; the rest of the 100 bytes stays zero.
		mvhd.putInt(0).putInt(0).putInt(0).putInt(timescale).putInt(duration).putInt(0x10000).putShort((short) 0x100);
		ByteBuffer tkhd = ByteBuffer.allocate(84);
		// A tkhd with flags 7, track id 1 and the duration; the two zero longs fill the fields up
		// to the matrix.
		tkhd.putInt(7).putInt(0).putInt(0).putInt(1).putInt(0).putInt(duration).putLong(0).putLong(0);
		// Matrix entries a, b, c, d and the size are 16.16 fixed point, hence the shift by 16;
		// with width and height written, the buffer fills its 84 bytes exactly.
		tkhd.putInt(rotation[0] << 16).putInt(rotation[1] << 16).putInt(0).putInt(rotation[2] << 16).putInt(rotation[3] << 16).putInt(0)
				.putInt(0).putInt(0).putInt(0x40000000).putInt(width << 16).putInt(height << 16);
		// mdia is an empty 8-byte box.
		byte[] trak = box("trak", box("tkhd", tkhd.array()), box("mdia"));
		// ftyp is 16 bytes: the header, "isom" and a zero minor version.
		return concat(box("ftyp", "isom".getBytes(), new byte[4]), box("moov", box("mvhd", mvhd.array()), trak));
	}

	static byte[] box(String type, byte[]... content) {
		byte[] body = concat(content);
		// The 4-byte big-endian size counts the 8-byte header plus the body; box("mdia") with no
		// content is 8 bytes with size 8.
		return concat(ByteBuffer.allocate(8).putInt(8 + body.length).put(type.getBytes()).array(), body);
	}

	static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			// Parts are joined in argument order.
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}

	/** Taps the view under root that shows text, once it shows (30 s at most). */
	static void tap(View root, String text) throws Exception {
		// idleUntil returns after 30 s even without the text, and in that case find returns null.
		idleUntil(root, text);
		View v = find(root, text);
		// Climbs to the nearest clickable ancestor, since the view showing the text may not be
		// clickable itself.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static View find(View view, String text) {
		// Depth-first, parent before children, comparing the whole text exactly; the first match
		// wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits (30 s at most) until view shows text. */
	static void idleUntil(View view, String text) throws Exception {
		// Unlike await, this returns silently once 30 s pass, so the caller's next step is what
		// checks for the text.
		for (long end = System.currentTimeMillis() + 30000; !StartPath.texts(view, new ArrayList<String>()).contains(text) && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
