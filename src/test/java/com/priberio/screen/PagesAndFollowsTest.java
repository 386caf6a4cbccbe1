/*
 * Drives the user, channel and place pages against the shared StubServer and checks each follow
 * button's label against what the server recorded. Each test seeds users, follows, places and
 * posts, signs in through the widget, and walks from screen to screen, each helper call handing
 * back the Activity used by the next step. The reads and toggle helpers wait for a watch button to
 * be enabled and show an expected label before asserting or clicking. closeScreens calls closeAll
 * after every test.
 */
package com.priberio.screen;

import static com.priberio.screen.OlderPath.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.screen.dashboard.DashBoardScreen;
import com.priberio.screen.feedscreen.FeedScreen;
import com.priberio.stubserver.StubServer;
import com.priberio.ui.MeTabPath;
import com.priberio.widget.WidgetHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The older user, channel and place pages, their watchers and follows, from the static widget's
 * dashboard (on a tall phone, where the feed's shelves fit).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class, qualifiers = "w360dp-h1400dp")
public class PagesAndFollowsTest {

	/**
	 * Runs after each test, whether it passed or failed, so the next test does not begin with
	 * screens this one left open.
	 */
	@After
	public void closeScreens() {
		closeAll();
	}

	/** Waits until the button reads the string of that id. */
	private static void reads(Activity screen, int button, int text) throws Exception {
		// The view is looked up once; the lambda below rereads its enabled state and text on each
		// check, so the wait ends as soon as both match.
		TextView view = (TextView) screen.findViewById(button);
		// The id is resolved through the screen's resources, so a button that shows the right
		// label but is still disabled keeps the wait going.
		MeTabPath.await(() -> view.isEnabled() && screen.getString(text).equals(view.getText().toString()));
	}

	/**
	 * Here text is the label expected before the click. In the test, ann follows bob, so the first
	 * toggle expects Unwatch and unfollows him, the second expects Watch and follows him again,
	 * and the final reads expects Unwatch.
	 */
	private static void toggle(Activity screen, int button, int text) throws Exception {
		reads(screen, button, text);
		screen.findViewById(button).performClick();
	}

	/**
	 * Asks each page for a channel id that the server was never given, since only nell is seeded;
	 * a page that cannot load it must already be finishing and leave the dashboard as the next
	 * screen.
	 */
	@Test
	public void channelAndPlaceThatCannotBeLoadedCloseForTheDashboard() throws Exception {
		StubServer.shared().addUser("nell", "nell@example.com", "secret4");
		Activity dashboard = signIn(widget(), "nell", "secret4");
		for (Class<?> page : new Class<?>[] { ChannelScreen.class, PlaceScreen.class }) {
			// PlaceScreen takes the same CHANNEL_ID extra as ChannelScreen.
			Activity screen = open(new Intent(dashboard, page).putExtra(WatchableChannelScreen.CHANNEL_ID, 999999L));
			assertTrue(screen.isFinishing());
			next(screen, DashBoardScreen.class);
		}
	}

	@Test
	public void pagesWithWatchersFollowUnfollowAndRearrangedChannels() throws Exception {
		StubServer server = StubServer.shared();
		long ann = server.addUser("ann", "ann@example.com", "secret1");
		long bob = server.addUser("bob", "bob@example.com", "secret2");
		long cleo = server.addUser("cleo", "cleo@example.com", "secret3");
		server.setProfile(ann, "Ann", "Lee", null);
		server.setProfile(bob, "Bob", "Stone", null);
		server.follow(ann, bob);
		server.follow(cleo, ann);
		// The place id returned here is the one the test expects in the followedChannels DELETE
		// path when ann unwatches the Greenwich page below.
		long greenwich = server.addPlace("city", "Greenwich", 51.48, 0.0);
		server.addPlace("venue", "Cutty Sark", 51.483, -0.01);
		for (String channel : new String[] { "Food", "Greenwich", "Art" }) {
			server.followChannel(ann, channel);
		}
		// Bob's post carries #Food and is placed in Greenwich, so it can appear both on bob's page
		// and on the Food channel page later.
		server.postIn(server.addPost(bob, "Morning market #Food", jpeg()), greenwich);
		server.addPost(ann, "My garden", jpeg());

		Activity me = touch(signIn(widget(), "ann", "secret1"), R.id.me_thumb_wrapper, UserLoggedInScreen.class);
		awaitShown(me, "Ann Lee", "My garden");
		// The list shows whom ann watches (bob) first; the followers button switches it to cleo,
		// and the channels button to the three channels.
		Activity watchers = click(me, R.id.watchers_counter_button, UserWatchersScreen.class);
		awaitShown(watchers, "bob");
		watchers.findViewById(R.id.followers_button).performClick();
		awaitShown(watchers, "cleo");
		watchers.findViewById(R.id.followed_channels_button).performClick();
		awaitShown(watchers, "Food", "Greenwich", "Art");

		// The place: unwatched, then the places around it.
		Activity place = tapText(watchers, "Greenwich", PlaceScreen.class);
		// Ann already follows the Greenwich channel, so the button starts as Unwatch; one click
		// must turn it to Watch.
		toggle(place, R.id.place_watch_button, R.string.channel_unwatch_btn_text);
		reads(place, R.id.place_watch_button, R.string.channel_watch_btn_text);
		assertTrue(server.received().contains("DELETE api/v1/users/" + ann + "/followedChannels/" + greenwich));
		place.findViewById(R.id.place_near_me_button).performClick();
		awaitShown(place, "Cutty Sark");

		// A watched user: unwatched and watched again; the channel of their post likewise.
		Activity user = tapText(back(place, UserWatchersScreen.class), "bob", UserScreen.class);
		awaitShown(user, "Bob Stone", "Morning market #Food");
		toggle(user, R.id.user_watch_button, R.string.user_screen_unwatch_btn_text);
		toggle(user, R.id.user_watch_button, R.string.user_screen_watch_btn_text);
		reads(user, R.id.user_watch_button, R.string.user_screen_unwatch_btn_text);
		// The DELETE is in the request log, yet bob ends up followed, so both toggles reached the
		// server.
		assertTrue(server.isFollowing(ann, bob));
		assertTrue(server.received().contains("DELETE api/v1/users/" + ann + "/followedUsers/" + bob));
		Activity channel = tapText(user, "Food", ChannelScreen.class);
		awaitShown(channel, "Food", "Morning market #Food");
		toggle(channel, R.id.channel_watch_button, R.string.channel_unwatch_btn_text);
		toggle(channel, R.id.channel_watch_button, R.string.channel_watch_btn_text);
		reads(channel, R.id.channel_watch_button, R.string.channel_unwatch_btn_text);

		// Rearranged from the feed's menu: Art (now first) dragged below Food.
		Activity feed = menu(channel, R.id.feed, FeedScreen.class);
		Activity rearrange = menu(feed, R.id.edit_feed, RearrangeChannelsScreen.class);
		awaitShown(rearrange, "Art", "Food");
		View list = rearrange.findViewById(R.id.list);
		// Row 0 holds Art and row 1 holds Food, as the wait above expects.
		View[] rows = { ((android.view.ViewGroup) list).getChildAt(0), ((android.view.ViewGroup) list).getChildAt(1) };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// rows[Math.min(i, 1)] presses at the centre of row 0 (Art) when i is 0, then moves and
		// releases at the centre of row 1 (Food) when i is 1 and 2, dragging Art below Food; x
		// stays at 5.
		for (int i = 0; i < 3; i++) {
			View row = rows[Math.min(i, 1)];
			list.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), actions[i], 5,
					row.getTop() + row.getHeight() / 2, 0));
		}
		feed = shelves(click(rearrange, R.id.done_button, FeedScreen.class));
		awaitShown(feed, "Food", "Art");
		List<String> shelves = shown(feed);
		// indexOf would give -1 for a missing name, but the wait above has already required both
		// names.
		assertTrue(shelves.indexOf("Food") < shelves.indexOf("Art"));
	}
}
