package com.priberio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.stubserver.StubServer;
import com.priberio.ui.fragmenttabs.DiscoverTabFragment;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.newstoriesindicator.NotificationsBarIndicator;
import com.priberio.ui.widget.switchablefeed.doubletap.FeedItem;
import com.priberio.ui.widget.switchablefeed.SwitchableFeedListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The feed jobs, each from the launcher into a main tab against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
	static ActivityController<? extends TabActivity> main;

	@BeforeClass
	public static void startServer() throws Exception {
		StartPath.server();
		StartPath.reset();
	}

	@After
	public void endRun() throws Exception {
		StartPath.reset();
	}

	/**
	 * The app started with user signed in, showing the tab of that tag. Robolectric's tab host starts no
	 * tab activity: the tab's activity is started from its spec's intent, under MainTabActivity.
	 */
	static Activity openTab(String user, String tag) throws Exception {
		JSONObject tokens = StartPath.login(user, "secret1");
		StartPath.storeSession(tokens.getString("access_token"), tokens.getString("refresh_token"), System.currentTimeMillis() + 30 * 86400000L);
		Intent start = StartPath.next(StartPath.launch());
		main = Robolectric.buildActivity(Class.forName(start.getComponent().getClassName()).asSubclass(TabActivity.class), start).setup();
		TabHost host = (TabHost) main.get().findViewById(android.R.id.tabhost);
		Intent content = Shadow.<ShadowTabHost.ShadowTabSpec>extract(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
		ActivityController<? extends Activity> tab = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content);
		shadowOf(tab.get()).setParent(main.get());
		Shadow.<ShadowActivityGroup>extract(main.get()).setCurrentActivity(tab.get());
		return tab.setup().get();
	}

	/** Runs the main looper, its clock keeping up, for that long. */
	static void idle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	static List<String> texts(View view) {
		return StartPath.texts(view, new ArrayList<String>());
	}

	/** The visible captions of posts, top down. */
	static List<String> captions(Activity activity) {
		List<String> captions = new ArrayList<String>();
		for (View v : views(activity.getWindow().getDecorView(), new ArrayList<View>()))
			if (v.getId() == R.id.caption && v.isShown())
				captions.add(((TextView) v).getText().toString());
		return captions;
	}

	static List<View> views(View view, List<View> out) {
		out.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			views(((ViewGroup) view).getChildAt(i), out);
		return out;
	}

	/** Taps the row of that label in the action sheet on screen. */
	static void sheet(String label) {
		ArrayList<View> found = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** A finger pulling the view down from its top. */
	static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 80; y <= 650; y += 30)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 650, 0));
	}

	/** A picture of that size, as a camera would save it. */
	static byte[] picture(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	@Test
	public void myFeedShowsFollowedPostsNewestFirstAndTheNewPostsBar() throws Exception {
		StubServer s = StartPath.server();
		long ann = s.addUser("ann", "ann@example.com", "secret1");
		long bob = s.addUser("bob", "bob@example.com", "secret1");
		long cat = s.addUser("cat", "cat@example.com", "secret1");
		s.follow(ann, bob);
		s.followChannel(ann, "Travel");
		s.addPost(cat, "cat in #Travel", picture(400, 300));
		s.addPost(bob, "bob one", picture(300, 400));
		s.addPost(cat, "cat again #travel", picture(400, 300));
		Activity tab = openTab("ann", "MY_FEED");
		idle(1500);
		SwitchableFeedListView feed = (SwitchableFeedListView) tab.findViewById(7891);
		assertFalse(feed.isListMode());
		// The action sheet switches the grid to the list: the channel's posts come as one aggregation.
		tab.findViewById(R.id.top_bar_action_btn).performClick();
		sheet(tab.getString(R.string.action_btn_change_view));
		idle(1000);
		List<String> shown = texts(tab);
		assertTrue(shown.toString(), shown.indexOf("Travel") >= 0 && shown.indexOf("Travel") < shown.indexOf("bob one"));
		// Scrolled down, a post by bob brings the bar; a tap on it shows the post on top.
		feed.setSelection(1);
		s.addPost(bob, "bob two", picture(400, 400));
		Thread.sleep(1100);
		main.pause().resume();
		idle(1500);
		NotificationsBarIndicator bar = (NotificationsBarIndicator) tab.findViewById(R.id.new_stories_indicator);
		assertTrue(bar.isBarShown() && texts(bar).contains("1 new post"));
		bar.performClick();
		idle(1500);
		assertEquals("bob two", captions(tab).get(0));
		// Pulled down at the top, the feed shows the post of a user ann has just followed.
		long dan = s.addUser("dan", "dan@example.com", "secret1");
		s.follow(ann, dan);
		s.addPost(dan, "dan here", picture(400, 400));
		feed.setSelection(0);
		idle(300);
		pull((View) feed.getParent());
		idle(1500);
		assertEquals("dan here", captions(tab).get(0));
	}

	@Test
	public void userFollowingNobodyIsSentToSuggestions() throws Exception {
		StubServer s = StartPath.server();
		s.addUser("zed", "zed@example.com", "secret1");
		s.addPost(s.addUser("yan", "yan@example.com", "secret1"), "yan's post", picture(400, 400));
		Activity tab = openTab("zed", "MY_FEED");
		idle(1500);
		assertEquals(DiscoverTabFragment.class.getName(), ((RootTabActivity) tab).getCurrentFragmentName());
		assertTrue(texts(tab).contains("yan"));
	}

	@Test
	public void discoverShowsPopularPostsSuggestionsAndLivePosts() throws Exception {
		StubServer s = StartPath.server();
		long eli = s.addUser("eli", "eli@example.com", "secret1");
		long fay = s.addUser("fay", "fay@example.com", "secret1");
		s.follow(eli, fay);
		s.addPost(fay, "fay's", picture(400, 400));
		s.addPost(s.addUser("gus", "gus@example.com", "secret1"), "gus's", picture(400, 400));
		Activity tab = openTab("eli", "DISCOVER");
		idle(1500);
		// The popular page opens first, the newest of the equally loved posts in its big picture.
		assertEquals("gus's", ((FeedItem) tab.findViewById(R.id.big_thumb).getTag()).post.getCaption());
		tab.findViewById(R.id.tiny_tab_2nd).performClick();
		idle(500);
		List<String> suggested = texts(tab.findViewById(R.id.list_of_suggestions_container));
		assertTrue(suggested.contains("gus") && !suggested.contains("fay"));
		tab.findViewById(R.id.tiny_tab_3rd).performClick();
		idle(500);
		assertTrue(s.received().contains("GET api/discovery/live"));
	}
}
