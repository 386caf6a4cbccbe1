package com.priberio.ui;

import static com.priberio.ui.StartPath.launch;
import static com.priberio.ui.StartPath.next;
import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.facebook.Session;
import com.priberio.R;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiSession;
import com.priberio.socialnetwork.vkontakte.api.VkontakteApiClient;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sharing: a post opened from a link is shared to each network from its action sheet (each network is
 * connected on the way, as the user is asked to sign in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class SharingTest {

	@After
	public void signOut() throws Exception {
		// This signs every network out, so later tests find no account and their sign-ins are
		// cancelled.
		SocialDevice.setAccounts(0);
	}

	@Test
	public void aPostIsSharedToEachNetworkFromItsActionSheet() throws Exception {
		long ola = server().addUser("ola", "ola@example.com", "secret1");
		long post = server().addPost(ola, "sunset", FeedsTest.picture(400, 300));
		// pia follows ola, the post's author.
		server().follow(server().addUser("pia", "pia@example.com", "secret1"), ola);
		// This stores pia's tokens where UserSession reads them and installs the package that the
		// Google+ share is later expected to target.
		SocialDevice.signedIn("pia");
		// One id, 950, is used on every network, and the Twitter check reads tweets under that
		// same id.
		SocialDevice.setAccounts(950);
		// The screen the launcher moves on to is built here as MainTabActivity, so that newIntent
		// can deliver the link to it.
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, next(launch())).setup();
		// openTab is needed because Robolectric's tab host starts no tab activity itself.
		RootTabActivity feed = SocialDevice.openTab(main.get(), "MY_FEED");
		final View root = feed.getWindow().getDecorView();
		// A link to the post (as in a notification) opens it in the tab.
		main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("priberio://post/show/id/" + post)));
		// Each poll lays out and draws a 480 x 800 frame, then looks for the post's more-actions
		// button as the sign that the post is shown.
		SocialDevice.await(() -> {
			SocialDevice.frame(root);
			return root.findViewById(R.id.media_atom_more_action_btn) != null;
		});

		// The order is Facebook, Twitter, Google+, VKontakte, Odnoklassniki, and each pass reopens
		// the same sheet.
		int[] networks = { R.string.action_btn_post_to_facebook, R.string.action_btn_post_to_twitter, R.string.action_btn_post_to_gplus,
				R.string.action_btn_post_to_vkontakte, R.string.action_btn_post_to_odnoklassniki };
		Intent googlePlus = null;
		for (int network : networks) {
			root.findViewById(R.id.media_atom_more_action_btn).performClick();
			choose(feed.getString(R.string.action_btn_post_screen_share));
			choose(feed.getString(network));
			// Twitter signs in through its authorization dialog's web view, and VKontakte through
			// a screen started for a result, which runForResult runs and answers.
			if (network == R.string.action_btn_post_to_twitter) {
				SocialDevice.browseTwitter();
			} else if (network == R.string.action_btn_post_to_vkontakte) {
				SocialDevice.runForResult(feed);
			}
			// Waiting for a send button in the latest dialog also covers a sign-in that is still
			// in progress.
			SocialDevice.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.send) != null);
			Dialog textBox = ShadowDialog.getLatestDialog();
			((EditText) textBox.findViewById(R.id.edit_text)).setText("look");
			textBox.findViewById(R.id.send).performClick();
			// Google+ is started with request code 301; it is answered with RESULT_OK and no data,
			// and the box is then closed by hand.
			if (network == R.string.action_btn_post_to_gplus) {
				// The Google+ app takes the share; back from it, the user closes the box.
				googlePlus = SocialDevice.startedForResult(feed, 301);
				shadowOf(feed).receiveResult(googlePlus, Activity.RESULT_OK, null);
				textBox.cancel();
			}
			// Waiting until no dialog shows keeps the next pass's choose from finding this pass's
			// dialog.
			SocialDevice.settleDialogs();
		}
		// Each message prints the whole recorded list, so a failure shows what was actually
		// posted.
		assertTrue(Session.getPosts().toString(), Session.getPosts().get(0).getString("message").equals("look"));
		// The tweet must start with "look " followed by more text, not equal "look" exactly.
		assertTrue(server().tweets(950).toString(), server().tweets(950).get(0).startsWith("look "));
		assertEquals("com.google.android.apps.plus", googlePlus.getPackage());
		assertEquals("look", googlePlus.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(VkontakteApiClient.getWall().toString(), VkontakteApiClient.getWall().get(0).startsWith("look"));
		assertTrue(OdnoklassnikiSession.getPosts().toString(), OdnoklassnikiSession.getPosts().get(0).contains("look"));
	}

	/** Taps the entry of that label in the list dialog shown. */
	private static void choose(String label) throws Exception {
		// The label must match a TextView's whole text in the latest showing dialog; withText
		// searches depth-first and returns the first match.
		SocialDevice.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& SocialDevice.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label) != null);
		SocialDevice.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
	}
}
