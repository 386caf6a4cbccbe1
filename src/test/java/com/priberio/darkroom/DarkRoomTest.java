/*
 * Drives the photo editor activity under Robolectric from two entry points: a pick from the camera
 * screen's gallery and an ACTION_SEND share from another app. Each test first makes the shared
 * test server and the device media store ready, then opens the editor and waits until its
 * imageEditor exists before touching it. The editor does its rendering on a GL thread, so glIdle
 * is called after every click made through choose and tap, letting assertions see finished work.
 * The export helper follows the upload intent's URI into the media store and returns only the
 * decoded size of the JPEG written there.
 */
package com.priberio.darkroom;

import static com.priberio.camera.CameraTest.await;
import static com.priberio.ui.StartPath.next;
import static com.priberio.ui.StartPath.open;
import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.camera.CameraActivityImpl;
import com.priberio.camera.CameraTest;
import com.priberio.camera.DeviceMediaStore;
import com.priberio.camera.ImageManager;
import com.priberio.database.MeDataManager;
import com.priberio.scheme.PriberioMe;
import com.priberio.session.UserSession;
import com.priberio.ui.upload.MediaUploadScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The editor: a photo from the camera's gallery edited with the catalogue's filters, a frame, a
 * sticker, each enhancement, tilt-shift and a crop, then exported to the upload screen; and a photo
 * shared from another app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMediaStore.JpegQualities.class)
public class DarkRoomTest {

	@Before
	public void setUp() throws Exception {
		// Called for its side effect of making the shared server available before any screen asks
		// for data; the returned handle is not needed here.
		server();
		// Prepares the device media store before a test adds its own files to it.
		DeviceMediaStore.setUpDevice();
	}


	/**
	 * Writes a solid red JPEG of the given size to shared.jpg in the image directory and returns
	 * its file URI; every call writes the same file name, so a test sees only the photo it made
	 * last.
	 */
	private static Uri photo(int width, int height) throws Exception {
		File photo = new File(ImageManager.imageDirectory, "shared.jpg");
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(photo);
		// Quality 90 only sets the JPEG encoding; the tests read back the photo's dimensions,
		// never its pixels.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return Uri.fromFile(photo);
	}

	/** The editor once its photo is loaded. */
	private static DarkRoom editor(Intent intent) throws Exception {
		// imageEditor is set only once the photo has loaded, so any caller that touches it must
		// wait on this await first.
		final DarkRoom darkRoom = (DarkRoom) open(intent.setClass(RuntimeEnvironment.getApplication(), DarkRoom.class));
		await(() -> darkRoom.imageEditor != null);
		return darkRoom;
	}

	/** Waits until the editor's GL thread has done the work queued so far. */
	private static void glIdle(DarkRoom darkRoom) throws Exception {
		// A count of one is enough: the test waits for a single marker event, not for a number of
		// events.
		final CountDownLatch done = new CountDownLatch(1);
		// The countdown is queued behind the GL work already waiting, so when it runs, the clicks
		// made before it have been rendered.
		darkRoom.photoView.queueGlEvent(done::countDown);
		await(() -> done.getCount() == 0);
	}

	/** Taps the thumb of the catalogue entry of that name, once the strip shows it. */
	private static void choose(final DarkRoom darkRoom, int strip, final String name) throws Exception {
		final ViewGroup widget = (ViewGroup) darkRoom.findViewById(strip);
		// A one-slot array lets the lambda hand its match back out, since a lambda cannot assign a
		// local variable.
		final View[] thumb = new View[1];
		// The strip fills in as the catalogue loads, so the search is retried until a thumb with
		// that label appears.
		await(() -> (thumb[0] = find(widget, name)) != null);
		thumb[0].performClick();
		glIdle(darkRoom);
	}

	/**
	 * Searches depth-first and returns the parent of the first TextView whose text equals the
	 * label, because the tappable thumb is the label's container; returns null when nothing
	 * matches. For example, a strip item holding a TextView reading "Star" is returned as the item
	 * itself.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (View) view.getParent();
		}
		// The instanceof test sits in the loop condition, so a leaf view never enters the loop and
		// never gets cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the buttons in turn, each once the screen has shown what the one before did. */
	private void tap(DarkRoom darkRoom, int... ids) throws Exception {
		for (int id : ids) {
			darkRoom.findViewById(id).performClick();
			// Render first, then advance the main looper 100 ms so the UI work the click posted
			// runs before the next button is pressed.
			glIdle(darkRoom);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	@Test
	public void photoFromTheGalleryIsEditedAndExported() throws Exception {
		// One camera photo is placed on the device so that gallery position 0 below is that photo.
		CameraTest.deviceMedia("DCIM/Camera/beach.jpg", false);
		CameraActivityImpl camera = CameraTest.openCamera("ed");
		CameraTest.openGallery(camera);
		((GridView) camera.findViewById(R.id.gallery_grid_view)).performItemClick(null, 0, 0);
		// next returns the intent the camera screen started, which is the one that opens the
		// editor.
		final DarkRoom darkRoom = editor(next(camera));

		choose(darkRoom, R.id.filters_choser_widget, "Star");
		final ViewGroup stickers = (ViewGroup) darkRoom.findViewById(R.id.stickers_container);
		// Choosing this entry adds a sticker, so the container must hold exactly one child before
		// the next choice.
		await(() -> stickers.getChildCount() == 1);
		choose(darkRoom, R.id.filters_choser_widget, "Vintage");
		tap(darkRoom, R.id.frames_tab);
		choose(darkRoom, R.id.frames_choser_widget, "Border");
		// The current filter and the transform filter are checked separately after a frame has
		// been chosen; the same current filter id must reach the upload intent below.
		assertEquals(302, darkRoom.imageEditor.getCurrentFilter().getId());
		assertEquals(201, darkRoom.imageEditor.getTransformFilter().getId());

		// Parallel arrays: the second tab should give CLARITY, the third BEAUTIFY and the first
		// NONE, so the loop ends with no enhancement active.
		EffectType[] modes = { EffectType.CLARITY, EffectType.BEAUTIFY, EffectType.NONE };
		int[] modeTabs = { R.id.second_tab, R.id.third_tab, R.id.first_tab };
		tap(darkRoom, R.id.effects_tab);
		for (int i = 0; i < modes.length; i++) {
			tap(darkRoom, modeTabs[i]);
			assertEquals(modes[i], darkRoom.imageEditor.getMode());
		}
		// Both enhancement textures must have been built by visiting their tabs, even though NONE
		// is selected at the end.
		assertTrue(darkRoom.imageEditor.clarityTexture.hasTexture() && darkRoom.imageEditor.beautifyTexture.hasTexture());
		tap(darkRoom, R.id.tilt_shift_tab, R.id.second_tab);
		assertTrue(darkRoom.imageEditor.isRendererReady());

		// Use on the crop tab exports the edited photo and starts the upload screen.
		tap(darkRoom, R.id.crop_tab, R.id.use_btn);
		Intent upload = next(darkRoom);
		// Defaulting to -1 makes a missing extra fail the check instead of reading as 0.
		assertEquals(302, upload.getLongExtra("chosen_filter_id", -1));
		assertEquals("PHOTO", upload.getStringExtra("post_type"));
		// The cropped square, at the size the editor shows it.
		BitmapFactory.Options bounds = export(darkRoom, upload);
		// The exported square's side equals the width the editor shows the photo at.
		assertEquals(darkRoom.imageEditor.width, bounds.outWidth);
		assertEquals(bounds.outWidth, bounds.outHeight);
	}

	/** The size of the JPEG the editor exported to the media store and handed to the upload screen. */
	private static BitmapFactory.Options export(DarkRoom darkRoom, Intent upload) {
		// The intent must target the upload screen before its data URI is trusted as the export.
		assertEquals(MediaUploadScreen.class.getName(), upload.getComponent().getClassName());
		Cursor row = darkRoom.getContentResolver().query(upload.getData(), null, null, null, null);
		// moveToFirst fails when the URI has no media store row, which would mean nothing was
		// exported.
		assertTrue(row.moveToFirst());
		File export = new File(row.getString(row.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
		row.close();
		// The DATA column holds the file path; the export must sit directly in the image
		// directory.
		assertEquals(ImageManager.imageDirectory, export.getParent());
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// inJustDecodeBounds fills only outWidth and outHeight, without building a bitmap.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(export.getPath(), bounds);
		return bounds;
	}

	@Test
	public void sharedStreamWithoutTypeClosesEditor() throws Exception {
		logIn();
		Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, photo(8, 8));
		// Only onCreate runs: a share whose intent has no MIME type must finish the editor right
		// away.
		assertTrue(Robolectric.buildActivity(DarkRoom.class, share).create().get().isFinishing());
	}

	@Test
	public void sharedPhotoIsExportedToUploadScreen() throws Exception {
		logIn();
		// A 2048 x 1536 photo is twice the editor's bound on each side, so it has to be scaled
		// down by half.
		Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo(2048, 1536));
		DarkRoom darkRoom = editor(share);
		// Loaded within the editor's 1024 x 768 bound.
		assertEquals(1024, darkRoom.originalBitmap.getWidth());
		assertEquals(768, darkRoom.originalBitmap.getHeight());
		darkRoom.findViewById(R.id.use_btn).performClick();
		Intent upload = next(darkRoom);
		assertEquals("external_app", upload.getStringExtra("flurry_statistic_image_source"));
		// Exported at the size the editor shows the photo.
		BitmapFactory.Options bounds = export(darkRoom, upload);
		assertEquals(darkRoom.imageEditor.width, bounds.outWidth);
		assertEquals(darkRoom.imageEditor.height, bounds.outHeight);
		// No media store row stands behind a shared file, so the export is dated now, in milliseconds.
		Cursor row = darkRoom.getContentResolver().query(upload.getData(), null, null, null, null);
		assertTrue(row.moveToFirst());
		// A DATE_TAKEN stored in seconds would differ from currentTimeMillis by far more than
		// 60000, so this passes only for milliseconds within a minute of now.
		assertTrue(Math.abs(System.currentTimeMillis() - row.getLong(row.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN))) < 60000);
		row.close();
	}

	@Test
	public void closedEditorEndsItsGlThread() throws Exception {
		logIn();
		Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo(64, 48));
		// setup runs create, start, postCreate, resume and visible, so the GL thread is running.
		ActivityController<DarkRoom> screen = Robolectric.buildActivity(DarkRoom.class, share).setup();
		await(() -> screen.get().imageEditor != null);
		Thread[] gl = new Thread[1];
		// The queued event records which thread runs GL work, so the test can watch that exact
		// thread.
		screen.get().photoView.queueGlEvent(() -> gl[0] = Thread.currentThread());
		await(() -> gl[0] != null);
		screen.pause().stop().destroy();
		// The join is bounded at 10 seconds so a thread that never ends fails the test instead of
		// hanging it.
		gl[0].join(10000);
		assertFalse(gl[0].isAlive());
	}

	/** A user signed in on an earlier run, as the editor finds the session. */
	private static void logIn() {
		// The DAO has to be initialised before the signed-in user's row can be inserted and the
		// session loads it.
		MeDataManager.getInstance().initMeDao();
		PriberioMe me = new PriberioMe(7L);
		me.setUsername("rita");
		MeDataManager.getInstance().getMeDao().insert(me);
		UserSession.getInstance().loadMe();
	}
}
