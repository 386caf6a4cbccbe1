package com.priberio.camera;

import static com.priberio.ui.StartPath.launch;
import static com.priberio.ui.StartPath.next;
import static com.priberio.ui.StartPath.open;
import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.view.TextureView;

import com.priberio.R;
import com.priberio.camera.gallery.GalleryFragment;
import com.priberio.camera.gallery.GallerySlidingUpPanelLayout;
import com.priberio.darkroom.DarkRoom;
import com.priberio.image.ImageCacheUtil;
import com.priberio.ui.StartPath;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The camera screen opened from the main tabs' camera button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMediaStore.JpegQualities.class)
public class CameraTest {

	@Before
	public void setUp() throws Exception {
		server();
		DeviceMediaStore.setUpDevice();
	}

	@After
	public void tearDown() throws Exception {
		StartPath.reset();
	}

	/** The camera screen as the main tabs' camera button opens it, with its preview surface ready. */
	static CameraActivityImpl openCamera(String user) throws Exception {
		server().addUser(user, user + "@example.com", "secret1");
		JSONObject tokens = StartPath.login(user, "secret1");
		StartPath.storeSession(tokens.getString("access_token"), tokens.getString("refresh_token"),
				System.currentTimeMillis() + 30 * 24 * 3600 * 1000L);
		Activity main = open(next(launch()));
		main.findViewById(R.id.camera_tab).performClick();
		Intent intent = next(main);
		CameraActivityImpl camera = (CameraActivityImpl) open(intent);
		TextureView preview = camera.getPreviewLayout().getTextureView();
		preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
		shadowOf(Looper.getMainLooper()).idle();
		return camera;
	}

	/** Runs the main looper until done holds (10 s at most), for work on other threads and animations. */
	static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
	}

	@Test
	public void photoTakenShowsInGalleryAndOpensInDarkRoom() throws Exception {
		final CameraActivityImpl camera = openCamera("cam");
		assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_live_button).getVisibility());
		int[] buttons = { R.id.camera_live_button, R.id.camera_video_button, R.id.camera_photo_button };
		CaptureMode[] modes = { CaptureMode.LIVE, CaptureMode.VIDEO, CaptureMode.STILLS };
		for (int i = 0; i < buttons.length; i++) {
			camera.findViewById(buttons[i]).performClick();
			await(() -> !camera.modeSwitching);
			assertEquals(modes[i], camera.captureMode);
		}
		assertTrue(camera.modeController instanceof CameraLauncherActivity);

		camera.getShutterButton().performClick();
		final GalleryFragment gallery = (GalleryFragment) camera.galleryFragment;
		final GridView grid = (GridView) camera.findViewById(R.id.gallery_grid_view);
		await(() -> grid.getAdapter().getCount() == 1);
		Cursor row = camera.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals(ImageManager.imageDirectory, new File(row.getString(row.getColumnIndex("_data"))).getParent());

		// The user drags the strip up; the frames a screen would draw move the panel.
		final GallerySlidingUpPanelLayout panel = (GallerySlidingUpPanelLayout) gallery.getSlidingPanel();
		assertTrue(panel.expandPanel());
		await(() -> {
			panel.computeScroll();
			return gallery.isPanelOpen();
		});
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent darkRoom = next(camera);
		assertEquals(DarkRoom.class.getName(), darkRoom.getComponent().getClassName());
		assertEquals(row.getString(row.getColumnIndex("_data")), ImageCacheUtil.getRealPathFromUri(camera, darkRoom.getData(), false));
		row.close();
	}
}
