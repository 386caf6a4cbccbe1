/*
 * Drives the camera screen under Robolectric. Helpers sign a user in, open the main tabs and the
 * camera, and hand the preview a surface texture, while await() pumps the main looper until a
 * condition holds. The tests cover mode buttons and swipes, a photo and a video landing in the
 * media store that DeviceMediaStore serves, gallery albums opening in the dark room or the upload
 * screen, a reply's camera without live mode, and the hardware camera button. setUp rebuilds the
 * device and an empty media store before each test, so the rows a test counts come only from that
 * test.
 */
package com.priberio.camera;

import static com.priberio.ui.StartPath.launch;
import static com.priberio.ui.StartPath.next;
import static com.priberio.ui.StartPath.open;
import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.view.TextureView;

import com.priberio.R;
import com.priberio.camera.gallery.Album;
import com.priberio.camera.gallery.GalleryFragment;
import com.priberio.camera.gallery.GallerySlidingUpPanelLayout;
import com.priberio.darkroom.DarkRoom;
import com.priberio.image.ImageCacheUtil;
import com.priberio.ui.Navigation;
import com.priberio.ui.upload.MediaUploadScreen;
import com.priberio.ui.StartPath;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The camera screen opened from the main tabs' camera button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMediaStore.JpegQualities.class)
public class CameraTest {

	/**
	 * Runs before each test: the camera is released and the media store starts empty every time.
	 */
	@Before
	public void setUp() throws Exception {
		server();
		DeviceMediaStore.setUpDevice();
	}


	/** The main tabs of a signed-in user. */
	public static Activity mainTabs(String user) throws Exception {
		server().addUser(user, user + "@example.com", "secret1");
		// The session lasts 30 days: 30 × 24 × 3600 × 1000 = 2 592 000 000 ms. The trailing L
		// keeps the product in long, since that exceeds int's range.
		JSONObject tokens = StartPath.login(user, "secret1");
		StartPath.storeSession(tokens.getString("access_token"), tokens.getString("refresh_token"),
				System.currentTimeMillis() + 30 * 24 * 3600 * 1000L);
		return open(next(launch()));
	}

	/** The camera screen that activity opened, with its preview surface ready. */
	public static CameraActivityImpl openCamera(Activity from) throws Exception {
		// The cast fails the test if the last started intent did not open the camera screen.
		CameraActivityImpl camera = (CameraActivityImpl) open(next(from));
		TextureView preview = camera.getPreviewLayout().getTextureView();
		// Hands the preview a 480×640 texture by calling its listener directly, then idles the
		// main looper so the work posted from it runs before the caller looks at the screen.
		preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
		shadowOf(Looper.getMainLooper()).idle();
		return camera;
	}

	/** The camera screen as the main tabs' camera button opens it. */
	public static CameraActivityImpl openCamera(String user) throws Exception {
		Activity main = mainTabs(user);
		main.findViewById(R.id.camera_tab).performClick();
		return openCamera(main);
	}

	/** Runs the main looper until done holds (30 s at most), for work on other threads and animations. */
	public static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// done is checked first, so a condition that already holds returns at once. Otherwise each
		// pass advances the looper's clock by 100 ms and sleeps 20 ms of real time for other
		// threads. The assert fails the test once 30 s of wall time have passed.
		for (long end = System.currentTimeMillis() + 30000; !done.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
	}

	@Test
	public void photoTakenShowsInGalleryAndOpensInDarkRoom() throws Exception {
		final CameraActivityImpl camera = openCamera("cam");
		// Live mode's button is shown for a camera opened from the main tabs; compare the reply
		// case below.
		assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_live_button).getVisibility());
		// Clicking buttons[i] must leave the camera in modes[i], and each click waits for
		// modeSwitching to clear before captureMode is read.
		int[] buttons = { R.id.camera_live_button, R.id.camera_video_button, R.id.camera_photo_button };
		CaptureMode[] modes = { CaptureMode.LIVE, CaptureMode.VIDEO, CaptureMode.STILLS };
		for (int i = 0; i < buttons.length; i++) {
			camera.findViewById(buttons[i]).performClick();
			await(() -> !camera.modeSwitching);
			assertEquals(modes[i], camera.captureMode);
		}
		// Back in stills mode, the controller is a CameraLauncherActivity.
		assertTrue(camera.modeController instanceof CameraLauncherActivity);

		// Takes a photo in stills mode; the grid reaching one cell shows it was saved and indexed.
		camera.getShutterButton().performClick();
		final GalleryFragment gallery = (GalleryFragment) camera.galleryFragment;
		final GridView grid = (GridView) camera.findViewById(R.id.gallery_grid_view);
		await(() -> grid.getAdapter().getCount() == 1);
		// The media store was empty after setUp, so the first image row is this photo.
		Cursor row = camera.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		assertTrue(row.moveToFirst());
		// The photo's file must sit directly in ImageManager.imageDirectory.
		assertEquals(ImageManager.imageDirectory, new File(row.getString(row.getColumnIndex("_data"))).getParent());

		openGallery(camera);
		// The first cell opens the dark room with a URI that resolves back to the same file path.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent darkRoom = next(camera);
		assertEquals(DarkRoom.class.getName(), darkRoom.getComponent().getClassName());
		assertEquals(row.getString(row.getColumnIndex("_data")), ImageCacheUtil.getRealPathFromUri(camera, darkRoom.getData(), false));
		row.close();
	}

	@Test
	public void recordedVideoIsStoredAndGoesToUpload() throws Exception {
		final CameraActivityImpl camera = openCamera("vid");
		camera.findViewById(R.id.camera_video_button).performClick();
		await(() -> !camera.modeSwitching);
		final VideoMode video = (VideoMode) camera.modeController;
		camera.getShutterButton().performClick();
		// Recording starts asynchronously, so the test waits until the recorder exists and its
		// shadow reports the recording state.
		await(() -> video.mediaRecorder != null && shadowOf(video.mediaRecorder).getState() == ShadowMediaRecorder.STATE_RECORDING);
		assertTrue(video.isBusy());
		// The device's encoder writes the file.
		File file = new File(shadowOf(video.mediaRecorder).getOutputPath());
		// Writes 4096 zero bytes so that the stored row's _size can be checked against them.
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[4096]);
		out.close();
		// The second shutter press stops recording and hands the video to the upload screen.
		camera.getShutterButton().performClick();

		Intent upload = next(camera);
		assertEquals(MediaUploadScreen.class.getName(), upload.getComponent().getClassName());
		assertEquals("VIDEO", upload.getStringExtra("post_type"));
		assertEquals(3, upload.getIntArrayExtra("video_metadata").length);
		Cursor row = camera.getContentResolver().query(upload.getData(), null, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals(file.getPath(), row.getString(row.getColumnIndex("_data")));
		assertEquals(ImageManager.videoDirectory, file.getParent());
		// _size comes from the row the upload intent points at, and it must equal the 4096 bytes
		// written above.
		assertEquals(4096, row.getLong(row.getColumnIndex("_size")));
		row.close();
	}

	/** A horizontal fling over the preview, then the mode switch it started. */
	static void swipe(final CameraActivityImpl camera, SwipeDirection direction) throws Exception {
		// A left swipe runs from x 300 to 20 and a right one from 20 to 300, both at y 200. A move
		// at the midpoint (160) and events 20 ms apart make it a quick horizontal fling.
		float from = direction == SwipeDirection.LEFT ? 300 : 20, to = direction == SwipeDirection.LEFT ? 20 : 300;
		long t = SystemClock.uptimeMillis();
		View preview = camera.getPreviewLayout();
		preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
		preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 200, 0));
		preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 200, 0));
		// If the swipe started no switch, modeSwitching is already false and the wait ends at
		// once.
		await(() -> !camera.modeSwitching);
	}

	@Test
	public void swipesWalkVideoPhotoLiveAndStayWhileRecording() throws Exception {
		final CameraActivityImpl camera = openCamera("swipe");
		// The expected modes follow the order VIDEO, STILLS, LIVE. A left swipe steps toward LIVE
		// and a right one toward VIDEO, and a swipe past either end keeps the mode, as swipes 1
		// and 4 show. For example, swipe 2 (LEFT) from VIDEO gives STILLS.
		SwipeDirection[] swipes = { SwipeDirection.RIGHT, SwipeDirection.RIGHT, SwipeDirection.LEFT, SwipeDirection.LEFT,
				SwipeDirection.LEFT, SwipeDirection.RIGHT, SwipeDirection.RIGHT };
		CaptureMode[] modes = { CaptureMode.VIDEO, CaptureMode.VIDEO, CaptureMode.STILLS, CaptureMode.LIVE, CaptureMode.LIVE,
				CaptureMode.STILLS, CaptureMode.VIDEO };
		for (int i = 0; i < swipes.length; i++) {
			swipe(camera, swipes[i]);
			assertEquals("swipe " + i, modes[i], camera.captureMode);
		}
		final VideoMode video = (VideoMode) camera.modeController;
		camera.getShutterButton().performClick();
		await(() -> video.mediaRecorder != null && shadowOf(video.mediaRecorder).getState() == ShadowMediaRecorder.STATE_RECORDING);
		// While recording, neither a swipe nor the photo button may change the mode, and the same
		// VideoMode stays busy.
		swipe(camera, SwipeDirection.LEFT);
		camera.findViewById(R.id.camera_photo_button).performClick();
		assertEquals(CaptureMode.VIDEO, camera.captureMode);
		assertTrue(camera.modeController == video && video.isBusy());
		// Leaving the screen mid-recording stops it and keeps the video.
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnPause(camera);
		assertTrue(!video.isBusy());
		Cursor row = camera.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		assertEquals(1, row.getCount());
		row.close();
	}

	@Test
	public void cameraOfAReplyOffersNoLiveMode() throws Exception {
		Activity main = mainTabs("reply");
		// openCamera(main) below picks up the camera intent this call starts.
		Navigation.openCamera(main, 42L, false, "nice one");
		CameraActivityImpl camera = openCamera(main);
		// Runs the pre-draw listeners before the live button's visibility is read.
		camera.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
		assertEquals(View.GONE, camera.findViewById(R.id.camera_live_button).getVisibility());
		// Without live mode, a left swipe from stills leaves the mode as it was.
		swipe(camera, SwipeDirection.LEFT);
		assertEquals(CaptureMode.STILLS, camera.captureMode);
	}

	/** A file of the device's own, in a folder of external storage, known to the media store. */
	public static Uri deviceMedia(String path, boolean video) throws Exception {
		// DeviceMediaStore names a file's bucket after its parent folder, so the folder in this
		// path becomes the album title.
		File file = new File(android.os.Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// Every file gets a 64×48 JPEG body, including one at a .mp4 path.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ContentValues values = new ContentValues();
		values.put("_data", file.getPath());
		values.put("datetaken", System.currentTimeMillis());
		// The URI chooses the row's media_type in DeviceMediaStore.insert, and the returned URI
		// ends with the new row id.
		return RuntimeEnvironment.getApplication().getContentResolver().insert(video
				? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** Drags the gallery strip up, as far as it goes. */
	public static GalleryFragment openGallery(CameraActivityImpl camera) throws Exception {
		final GalleryFragment gallery = (GalleryFragment) camera.galleryFragment;
		final GallerySlidingUpPanelLayout panel = (GallerySlidingUpPanelLayout) gallery.getSlidingPanel();
		// The assert requires expandPanel to report true.
		assertTrue(panel.expandPanel());
		// The frames a screen would draw move the panel.
		await(() -> {
			// A drawn frame would call computeScroll; each pass advances the panel until the
			// gallery reports it open.
			panel.computeScroll();
			return gallery.isPanelOpen();
		});
		return gallery;
	}

	/** The titles of the gallery's album list, opened from its top bar. */
	static List<String> albumTitles(CameraActivityImpl camera) {
		// Tapping the title container opens the album list, whose adapter holds Album items.
		camera.findViewById(R.id.top_title_container).performClick();
		ListView albums = (ListView) camera.findViewById(R.id.spinner_list_view);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < albums.getAdapter().getCount(); i++) {
			titles.add(((Album) albums.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	@Test
	public void galleryAlbumsOpenImagesInDarkRoomAndVideosForUpload() throws Exception {
		Uri holiday = deviceMedia("DCIM/Camera/holiday.jpg", false);
		Uri clip = deviceMedia("Movies/clip.mp4", true);
		deviceMedia("Download/note.jpg", false);
		CameraActivityImpl camera = openCamera("gal");
		openGallery(camera);
		List<String> titles = albumTitles(camera);
		ListView albums = (ListView) camera.findViewById(R.id.spinner_list_view);
		// The first album is the all-media one. The next three are the files' folders in any
		// order, hence the comparison as sets.
		assertEquals(camera.getString(R.string.gallery_mega_album_display_name), titles.get(0));
		assertEquals(new HashSet<String>(Arrays.asList("Camera", "Movies", "Download")), new HashSet<String>(titles.subList(1, 4)));
		GridView grid = (GridView) camera.findViewById(R.id.gallery_grid_view);
		// With the all-media album selected, the grid shows all three files, the video included.
		assertEquals(3, grid.getAdapter().getCount());

		// Positions come from titles, which follows the adapter's order.
		albums.performItemClick(null, titles.indexOf("Camera"), 0);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Intent darkRoom = next(camera);
		assertEquals(DarkRoom.class.getName(), darkRoom.getComponent().getClassName());
		// An image cell opens the dark room with the exact URI that insert returned.
		assertEquals(holiday, darkRoom.getData());

		// A video cell goes to the upload screen as a VIDEO post instead.
		albums.performItemClick(null, titles.indexOf("Movies"), 0);
		grid.performItemClick(null, 0, 0);
		Intent upload = next(camera);
		assertEquals(MediaUploadScreen.class.getName(), upload.getComponent().getClassName());
		assertEquals("VIDEO", upload.getStringExtra("post_type"));
		assertEquals(clip, upload.getData());
	}

	@Test
	public void albumsAfterAPhotoListEachAlbumOnce() throws Exception {
		deviceMedia("DCIM/Walks/walk.jpg", false);
		final CameraActivityImpl camera = openCamera("walker");
		camera.findViewById(R.id.camera_photo_button).performClick();
		await(() -> !camera.modeSwitching);
		camera.getShutterButton().performClick();
		final GridView grid = (GridView) camera.findViewById(R.id.gallery_grid_view);
		// At least two cells are needed: walk.jpg, already on the device, and the new photo.
		await(() -> grid.getAdapter().getCount() >= 2);
		openGallery(camera);
		List<String> titles = albumTitles(camera);
		// Exactly three titles, all with different names, so no album is listed twice.
		assertEquals(3, titles.size());
		assertEquals(new HashSet<String>(Arrays.asList(camera.getString(R.string.gallery_mega_album_display_name), "Walks",
				camera.getString(R.string.app_name))), new HashSet<String>(titles));
	}

	@Test
	public void cameraButtonOpensTheCameraScreenWhenTheAppHoldsTheCamera() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// While the app does not hold the camera, the camera button starts nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_CAMERA_BUTTON));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		// Once the app holds the camera, the button must make it release the camera and start the
		// camera screen.
		Camera held = CameraHolder.getInstance().open(0);
		app.sendBroadcast(new Intent(Intent.ACTION_CAMERA_BUTTON));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(held).isReleased());
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(CameraActivityImpl.class.getName(), intent.getComponent().getClassName());
		CameraActivityImpl camera = (CameraActivityImpl) open(intent);
		camera.getPreviewLayout().getTextureView().getSurfaceTextureListener()
				.onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
		// The screen comes up with the CameraLauncherActivity controller and not capturing.
		assertTrue(camera.modeController instanceof CameraLauncherActivity && !camera.isCapturing());
	}
}
