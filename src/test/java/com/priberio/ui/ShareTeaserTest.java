/*
 * Walks the onboarding share teaser under Robolectric: the user signs in through the welcome
 * screen's Facebook button with SocialDevice's fake account, the teaser opens, and the test waits
 * until the poster is composed. With Facebook connected, the post button sends the poster to the
 * session's "me/photos" path with the slogan. After logout, the same button opens a chooser that
 * carries the poster as a stream. A second test recreates the activity and checks that the poster
 * is not added twice.
 */
package com.priberio.ui;

import static com.priberio.ui.StartPath.launch;
import static com.priberio.ui.StartPath.next;
import static com.priberio.ui.StartPath.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.priberio.R;
import com.priberio.session.UserSession;
import com.priberio.ui.openingmove.FacebookTeaserActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The share teaser at the end of onboarding: the profile poster is composed, then posted to the
 * connected network (Facebook) or, with none connected, handed to another app as a JPEG.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTeaserTest {
	/**
	 * The component is named explicitly because StartPath.open resolves the class from
	 * getComponent() with Class.forName.
	 */
	private static final Intent TEASER = new Intent().setClassName("com.priberio", "com.priberio.ui.openingmove.FacebookTeaserActivity");

	@After
	public void signOut() throws Exception {
		SocialDevice.setAccounts(0);
		// This runs after setAccounts(0), so the next test's app starts with no singletons, such
		// as UserSession, left over from this one.
		StartPath.reset();
	}

	@Test
	public void posterIsComposedAndPostedToFacebookOrHandedToAnotherApp() throws Exception {
		signInWithFacebook(990);

		Activity teaser = composed(open(TEASER));
		assertEquals("Post to Facebook", ((TextView) teaser.findViewById(R.id.description)).getText().toString());
		teaser.findViewById(R.id.post_to_social_networks).performClick();
		// await idles the main looper every 20 ms until the session records a post, and fails
		// after 30 s.
		SocialDevice.await(() -> !Session.getPosts().isEmpty());
		JSONObject post = Session.getPosts().get(0);
		assertEquals("me/photos", post.getString("path"));
		assertEquals(teaser.getString(R.string.facebook_teaser_slogan_text), post.getString("message"));
		teaser.findViewById(R.id.cancel_btn).performClick();
		// Cancelling after the post moves the user on to the main tabs.
		assertEquals("com.priberio.ui.fragmenttabs.MainTabActivity", next(teaser).getComponent().getClassName());

		// With Facebook logged out, the description changes to the share-to-another-app text and
		// the same button opens a chooser.
		UserSession.logoutFacebook();
		teaser = composed(open(TEASER));
		assertEquals(teaser.getString(R.string.action_btn_share_to_another_app), ((TextView) teaser.findViewById(R.id.description)).getText().toString());
		teaser.findViewById(R.id.post_to_social_networks).performClick();
		Intent chooser = next(teaser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The Uri comes from the chooser's wrapped intent; a decoded width above 0 shows that a
		// real image file was written.
		Uri poster = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(BitmapFactory.decodeFile(poster.getPath()).getWidth() > 0);
	}

	@Test
	public void rotatedTeaserKeepsOnePoster() throws Exception {
		// This id is different from the 990 the other test uses.
		signInWithFacebook(991);

		ActivityController<FacebookTeaserActivity> teaser = Robolectric.buildActivity(FacebookTeaserActivity.class, TEASER).setup();
		composed(teaser.get());
		teaser.recreate();
		// Exactly one child under tabcontent after recreate means the poster view was not added
		// again.
		assertEquals(1, ((ViewGroup) teaser.get().findViewById(R.id.tabcontent)).getChildCount());
	}

	/** Starts the app and logs in through the device's Facebook account with the given id. */
	private static void signInWithFacebook(int account) throws Exception {
		SocialDevice.setAccounts(account);
		Activity welcome = open(next(launch()));
		welcome.findViewById(R.id.login_button).performClick();
		// next waits until the welcome screen starts its following screen, so sign-in has finished
		// before the teaser opens.
		next(welcome);
	}

	/** The teaser once its poster is composed and its post button shows. */
	private static Activity composed(final Activity teaser) throws Exception {
		// The post button's container becomes visible only once composing has ended.
		SocialDevice.await(() -> teaser.findViewById(R.id.post_to_social_networks_btn_container).getVisibility() == View.VISIBLE);
		return teaser;
	}
}
