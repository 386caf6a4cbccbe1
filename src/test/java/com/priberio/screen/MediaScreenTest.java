package com.priberio.screen;

import static com.priberio.request.APIConstants.getImageURL;
import static com.priberio.request.APIConstants.getUserThumbURL;
import static com.priberio.screen.OlderPath.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.google.android.maps.MapView;
import com.priberio.R;
import com.priberio.screen.mediascreen.LoversScreen;
import com.priberio.screen.mediascreen.MediaScreen;
import com.priberio.screen.mediascreen.ShareOnSocialNetworkScreen;
import com.priberio.stubserver.StubServer;
import com.priberio.ui.MeTabPath;
import com.priberio.ui.StartPath;
import com.priberio.widget.WidgetHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older media screen, opened from the live list of the static widget's dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class MediaScreenTest {

	@After
	public void closeScreens() {
		closeAll();
	}

	/** Taps the button once it reads the string of that id. */
	private static void press(Activity screen, int button, int text) throws Exception {
		awaitShown(screen, screen.getString(text));
		screen.findViewById(button).performClick();
	}

	/** Confirms the options menu item's dialog and waits for the toast of that string. */
	private static void confirm(Activity screen, int item, int toast) throws Exception {
		shadowOf(screen).clickMenuItem(item);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MeTabPath.await(() -> screen.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loveFavoriteRepostReportCommentLoversShareMapFullScreenAndDeleteOwn() throws Exception {
		StubServer server = StubServer.shared();
		long ann = server.addUser("ann", "ann@example.com", "secret1");
		long bob = server.addUser("bob", "bob@example.com", "secret2");
		long harbour = server.addPost(bob, "Harbour lights", jpeg());
		server.postIn(harbour, server.addPlace("city", "Edinburgh", 55.95, -3.19));
		// Six fans love it in the main version.
		long fan = 0;
		for (int i = 0; i < 6; i++) {
			fan = server.addUser("fan" + i, "fan" + i + "@example.com", "secret1");
			MeTabPath.call(StartPath.login("fan" + i, "secret1").getString("access_token"), "POST", "post/" + harbour + "/loves", "");
		}
		MeTabPath.setAccounts(700);

		View widget = widget();
		Activity live = click(signIn(widget, "ann", "secret1"), R.id.live_button, LiveScreen.class);
		awaitShown(live, "Harbour lights");
		MediaScreen media = tapText(live, "Harbour lights", MediaScreen.class);
		awaitShown(media, "bob", "Edinburgh, United Kingdom", "6");
		press(media, R.id.love_button, R.string.media_screen_love_button_unloved_text);
		awaitShown(media, media.getString(R.string.media_screen_love_button_loved_text), "7");
		press(media, R.id.add_to_favorites_button, R.string.media_screen_add_to_favorites_button_unfavorited_text);
		awaitShown(media, media.getString(R.string.media_screen_add_to_favorites_button_favorited_text));
		press(media, R.id.repost_button, R.string.media_screen_repost_button_text);
		MeTabPath.await(() -> media.getString(R.string.media_screen_repost_success_text).equals(ShadowToast.getTextOfLatestToast()));
		confirm(media, R.id.report, R.string.report_on_media_success_text);

		// The lovers: more than the strip holds, all of them on their screen.
		awaitShown(media, "More");
		Activity lovers = tapText(media, "More", LoversScreen.class);
		awaitShown(lovers, getUserThumbURL(ann), getUserThumbURL(fan));
		MediaScreen again = back(lovers, MediaScreen.class);

		// A comment.
		awaitShown(again, "Harbour lights");
		again.findViewById(R.id.post_comment_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.text_button).performClick();
		Activity comment = next(again, PostCommentScreen.class);
		((EditText) comment.findViewById(R.id.text_box)).setText("Lovely light");
		MediaScreen commented = click(comment, R.id.send_button, MediaScreen.class);
		awaitShown(commented, "Lovely light", "ann", "#1");

		// Shared on Twitter, which the user signs in to first.
		commented.findViewById(R.id.share_button).performClick();
		commented.findViewById(R.id.share_in_twitter_button).performClick();
		MeTabPath.browseTwitter();
		Activity share = next(commented, ShareOnSocialNetworkScreen.class);
		((EditText) share.findViewById(R.id.text_box)).setText("Look at this");
		MediaScreen shared = click(share, R.id.send_button, MediaScreen.class);
		assertEquals("Look at this " + server.baseUrl() + "web/post/show/id/" + harbour, server.tweets(700).get(0));

		// The map and the picture full screen.
		awaitShown(shared, "Harbour lights");
		Activity map = click(shared, R.id.location_button, GoogleMapsScreen.class);
		awaitShown(map, "Edinburgh, United Kingdom");
		assertEquals(55950000, ((MapView) map.findViewById(R.id.mapview)).getMapCenter().getLatitudeE6());
		awaitShown(click(shared, R.id.image_wrapper, FullScreen.class), getImageURL(harbour));

		// Her own post, from her page, deleted.
		long breakfast = server.addPost(ann, "My breakfast", jpeg());
		Activity me = touch(tap(widget, R.id.dashboard), R.id.me_thumb_wrapper, UserLoggedInScreen.class);
		awaitShown(me, "My breakfast");
		MediaScreen own = tapText(me, "My breakfast", MediaScreen.class);
		awaitShown(own, "My breakfast");
		confirm(own, R.id.delete, R.string.delete_image_success_text);
		assertTrue(server.received().contains("DELETE api/v1/media/" + breakfast));
	}
}
