/*
 * Runs one photo upload with all five share networks connected, sends the upload screen to the
 * background, and checks that a queue file is written. It then mimics a new process by resetting
 * StartPath and re-running the Application's onCreate, and waits until the file is gone and each
 * network's fake has recorded the post. The server, the SocialDevice accounts and the networks'
 * static post lists are shared across these steps, and the After method resets the accounts.
 */
package com.priberio.ui;

import static com.priberio.ui.StartPath.launch;
import static com.priberio.ui.StartPath.next;
import static com.priberio.ui.StartPath.open;
import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.facebook.Session;
import com.priberio.R;
import com.priberio.camera.ImageManager;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiSession;
import com.priberio.socialnetwork.vkontakte.api.VkontakteApiClient;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.upload.MediaUploadScreen;
import com.priberio.util2.DisplayUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The deferred share queue as new uploads feed it: a photo posted with every network chosen while
 * the app goes to the background waits in the queue, survives the app's restart, and is shared to
 * each network once the tabs are back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU-w320dp-h570dp")
public class ShareQueueTest {
	/**
	 * Listed in the order the loop clicks them; Twitter and VKontakte each need an extra step
	 * after the click before their button turns on.
	 */
	private static final int[] SHARE_BUTTONS = { R.id.share_on_fb_btn, R.id.share_on_tw_btn, R.id.share_on_gplus_btn,
			R.id.share_on_vkontakte_btn, R.id.share_on_odnoklassniki_btn };

	/**
	 * Sets the accounts back to 0 so that the 970 set during the test does not carry into the next
	 * test.
	 */
	@After
	public void signOut() throws Exception {
		SocialDevice.setAccounts(0);
	}

	@Test
	public void uploadWaitsInTheQueueAcrossARestartThenGoesToEachNetwork() throws Exception {
		DisplayUtils.initMetrics(RuntimeEnvironment.getApplication());
		server().addUser("ria", "ria@example.com", "secret1");
		SocialDevice.signedIn("ria");
		// The same 970 is used later to read the tweets and appears in the expected photo970_ wall
		// attachment, so those assertions depend on this value.
		SocialDevice.setAccounts(970);
		MainTabActivity main = (MainTabActivity) open(next(launch()));
		SocialDevice.openTab(main, "MY_FEED");

		// Storage is marked mounted before the photo is written under ImageManager.imageDirectory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = new File(ImageManager.imageDirectory, "queued.jpg");
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		// A real 64x48 JPEG is written so that the upload screen has an actual image behind the
		// file URI in the intent.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Intent edit = new Intent(main, MediaUploadScreen.class).putExtra("post_type", "PHOTO")
				.putExtra("flurry_statistic_image_source", "camera").setData(Uri.fromFile(photo));
		ActivityController<MediaUploadScreen> upload = Robolectric.buildActivity(MediaUploadScreen.class, edit).setup();
		MediaUploadScreen screen = upload.get();
		((EditText) screen.findViewById(R.id.post_caption)).setText("Morning");
		// Each network is connected from its share button, which is then on.
		for (int button : SHARE_BUTTONS) {
			screen.findViewById(button).performClick();
			if (button == R.id.share_on_tw_btn) {
				SocialDevice.browseTwitter();
			} else if (button == R.id.share_on_vkontakte_btn) {
				SocialDevice.runForResult(screen);
			}
			// The loop waits for this button to be selected before it clicks the next one, so the
			// networks are connected one at a time.
			SocialDevice.await(() -> screen.findViewById(button).isSelected());
		}
		// The post is sent from the top bar, and the screen is then paused and stopped so that the
		// sharing is left to the queue.
		screen.findViewById(R.id.top_bar_action_btn).performClick();
		upload.pause().stop();
		File queue = main.getFileStreamPath("social_network_share_items_cache_file");
		// The queue file must exist before the restart, which shows that the items were persisted.
		SocialDevice.await(() -> queue.exists());

		// A new process: the app starts again (its Application first) and its tabs come back.
		StartPath.reset();
		RuntimeEnvironment.getApplication().onCreate();
		// The activity is only created here, so the feed tab is opened before start and resume
		// run.
		ActivityController<? extends MainTabActivity> restarted = Robolectric.buildActivity(MainTabActivity.class, next(launch())).create();
		SocialDevice.openTab(restarted.get(), "MY_FEED");
		restarted.start().resume();
		// All conditions are awaited together; Odnoklassniki must show exactly two calls, and the
		// first of them is checked below.
		SocialDevice.await(() -> !queue.exists() && !server().tweets(970).isEmpty() && !VkontakteApiClient.getWall().isEmpty()
				&& OdnoklassnikiSession.getPosts().size() == 2 && !Session.getPosts().isEmpty());
		assertEquals("me/photos Morning", Session.getPosts().get(0).getString("path") + " " + Session.getPosts().get(0).getString("message"));
		assertTrue(server().tweets(970).toString(), server().tweets(970).get(0).matches("Morning .*/web/s/\\w+"));
		assertTrue(VkontakteApiClient.getWall().toString(), VkontakteApiClient.getWall().get(0).matches("Morning .* \\| \\[photo970_\\d+\\]"));
		assertTrue(OdnoklassnikiSession.getPosts().toString(), OdnoklassnikiSession.getPosts().get(0).matches("photosV2.commit .*comment=Morning.*"));
		// Google+ is checked through the intent started with request code 301 instead of a fake
		// post list, including its package and its attached stream.
		Intent googlePlus = SocialDevice.startedForResult(restarted.get(), 301);
		assertEquals("com.google.android.apps.plus", googlePlus.getPackage());
		assertFalse(googlePlus.getParcelableExtra(Intent.EXTRA_STREAM) == null);
	}
}
