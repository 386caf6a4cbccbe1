package com.priberio.ui;

import static com.priberio.ui.StartPath.launch;
import static com.priberio.ui.StartPath.next;
import static com.priberio.ui.StartPath.open;
import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.session.UserSession;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.openingmove.ImportFriendsFragment;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.time.Duration;

/**
 * Find friends inside the app: a touch on the connect buttons of Discover's suggestions header
 * opens the find-friends screen in the tab; friends found on Twitter are listed unselected and one
 * is followed with its button.
 */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsTest {

	@After
	public void signOut() throws Exception {
		SocialDevice.setAccounts(0);
	}

	@Test
	public void suggestionsHeaderOpensFindFriendsWhereATwitterFriendIsFollowed() throws Exception {
		server().linkSocial(server().addUser("tom", "tom@example.com", "secret1"), "2", "901");
		server().addUser("nina", "nina@example.com", "secret1");
		JSONObject tokens = StartPath.login("nina", "secret1");
		StartPath.storeSession(tokens.getString("access_token"), tokens.getString("refresh_token"), System.currentTimeMillis() + 86400000L);
		SocialDevice.setAccounts(900, 901);
		TabActivity main = (TabActivity) open(next(launch()));
		RootTabActivity discover = SocialDevice.openTab(main, "DISCOVER");
		View root = discover.getWindow().getDecorView();
		SocialDevice.await(() -> root.findViewById(R.id.import_friends_btns_container) != null);
		// The suggestions page, then a connect button of its header.
		tap(root, withText(root, discover.getString(R.string.tiny_tabs_titles_discover_page_2nd)));
		tap(root, root.findViewById(R.id.import_friends_btns_container).findViewById(R.id.twitter_connection_button));

		assertNull(shadowOf(discover).peekNextStartedActivity());
		Fragment friends = discover.getSupportFragmentManager().findFragmentByTag(ImportFriendsFragment.class.getName());
		friends.getView().findViewById(R.id.twitter_connection_button).performClick();
		SocialDevice.browseTwitter();
		final ViewGroup found = (ViewGroup) friends.getView().findViewById(R.id.friends_items_layout);
		SocialDevice.await(() -> found.getChildCount() == 1);
		assertTrue("tom".contentEquals(((TextView) found.findViewById(R.id.username)).getText()));
		assertFalse(found.findViewById(R.id.follow_btn).isSelected());
		found.findViewById(R.id.follow_btn).performClick();
		SocialDevice.await(() -> IOUtils.toString(new URL(server().baseUrl() + "api/me/followed_users?access_token="
				+ UserSession.getInstance().getPrivateAccessToken()), "UTF-8").contains("\"tom\""));
	}

	/** A finger's tap on view, as the window dispatches it. */
	private static void tap(View root, View view) {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The device draws its frames for a second, so that scrolls run their course.
		Canvas frame = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(frame);
		}
	}

	private static View withText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
