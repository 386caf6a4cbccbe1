package com.priberio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.camera.ImageManager;
import com.priberio.stubserver.StubServer;
import com.priberio.ui.fragmenttabs.DiscoverTabFragment;
import com.priberio.ui.fragmenttabs.MyFavoritesFragment;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.newstoriesindicator.NotificationsBarIndicator;
import com.priberio.ui.widget.switchablefeed.doubletap.FeedItem;
import com.priberio.ui.widget.switchablefeed.SmartListView;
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
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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

	/** The user leaves the app: its timers stop, as they would on a phone. */
	@After
	public void endRun() throws Exception {
		if (main != null) {
			main.pause().stop().destroy();
			main = null;
		}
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
		return tab(tag);
	}

	/** The tab of that tag, selected in the app openTab started. */
	static Activity tab(String tag) throws Exception {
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

	/** The captions of the posts whose pictures show, top down. */
	static List<String> shownPosts(View view) {
		List<String> captions = new ArrayList<String>();
		for (View v : views(view, new ArrayList<View>()))
			if (v.getTag() instanceof FeedItem && v.isShown())
				captions.add(((FeedItem) v.getTag()).post.getCaption());
		return captions;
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

	/** What user's phone asks of the server (the password is secret1). */
	static int call(String user, String method, String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(StartPath.server().baseUrl() + "api/" + path + "?access_token="
				+ StartPath.login(user, "secret1").getString("access_token")).openConnection();
		c.setRequestMethod(method);
		return c.getResponseCode();
	}

	/** A picture of that size, as a camera would save it. */
	static byte[] picture(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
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
		long gus = s.addPost(s.addUser("gus", "gus@example.com", "secret1"), "gus's", picture(400, 400));
		call("fay", "POST", "post/" + gus + "/loves");
		call("eli", "POST", "post/" + gus + "/loves");
		Activity tab = openTab("eli", "DISCOVER");
		idle(1500);
		// The popular page opens first, the most loved post in its big picture.
		assertEquals("gus's", ((FeedItem) tab.findViewById(R.id.big_thumb).getTag()).post.getCaption());
		tab.findViewById(R.id.tiny_tab_2nd).performClick();
		idle(500);
		List<String> suggested = texts(tab.findViewById(R.id.list_of_suggestions_container));
		assertTrue(suggested.toString(), suggested.contains("gus") && !suggested.contains("fay"));
		tab.findViewById(R.id.tiny_tab_3rd).performClick();
		idle(500);
		assertTrue(s.received().contains("GET api/discovery/live"));
	}

	@Test
	public void meTabShowsOwnPostsAndChangesCoverAndPicture() throws Exception {
		StubServer s = StartPath.server();
		long hal = s.addUser("hal", "hal@example.com", "secret1");
		s.follow(hal, s.addUser("ida", "ida@example.com", "secret1"));
		s.addPost(hal, "hal first", picture(400, 300));
		s.addPost(hal, "hal second", picture(400, 300));
		Activity tab = openTab("hal", "ME");
		idle(1500);
		SmartListView feed = (SmartListView) tab.findViewById(7891);
		List<String> header = texts(feed.getHeaderView());
		assertTrue(header.toString(), header.containsAll(Arrays.asList("hal", "2", "1", "following")));
		assertEquals(Arrays.asList("hal second", "hal first"), shownPosts(feed));
		// A cover and a picture picked from the gallery go up and show in the header.
		new File(ImageManager.imageDirectory).mkdirs();
		File picked = File.createTempFile("picked", ".jpg");
		Files.write(picked.toPath(), picture(600, 300));
		tab.findViewById(R.id.top_bar_action_btn).performClick();
		sheet(tab.getString(R.string.action_btn_me_tab_change_cover));
		shadowOf(tab).receiveResult(shadowOf(tab).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		idle(1500);
		String cover = "cdn/u/" + hal + "/cover.jpg";
		assertTrue(s.received().containsAll(Arrays.asList("PUT api/me/cover", "GET " + cover)));
		feed.getHeaderView().findViewById(R.id.userpic).performClick();
		shadowOf(tab).receiveResult(shadowOf(tab).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		idle(1500);
		int put = s.received().lastIndexOf("PUT api/me");
		assertTrue(put >= 0 && s.received().subList(put, s.received().size()).contains("GET cdn/u/" + hal + "/s.jpg"));
	}

	@Test
	public void favoriteAddedFromAPostCardShowsInFavoritesUntilRemoved() throws Exception {
		StubServer s = StartPath.server();
		long jon = s.addUser("jon", "jon@example.com", "secret1");
		long kim = s.addUser("kim", "kim@example.com", "secret1");
		s.follow(jon, kim);
		s.addPost(kim, "kim's best", picture(400, 400));
		Activity feed = openTab("jon", "MY_FEED");
		idle(1500);
		feed.findViewById(R.id.top_bar_action_btn).performClick();
		sheet(feed.getString(R.string.action_btn_change_view));
		idle(1000);
		feed.findViewById(R.id.media_atom_more_action_btn).performClick();
		sheet(feed.getString(R.string.action_btn_post_screen_add_to_favorites));
		idle(1000);
		// The Me tab's action sheet opens the favorites.
		Activity me = tab("ME");
		idle(1500);
		me.findViewById(R.id.top_bar_action_btn).performClick();
		sheet(me.getString(R.string.action_btn_me_tab_my_favorites));
		idle(1500);
		assertEquals(MyFavoritesFragment.class.getName(), ((RootTabActivity) me).getCurrentFragmentName());
		assertEquals(Arrays.asList("kim's best"), captions(me));
		me.findViewById(R.id.media_atom_more_action_btn).performClick();
		sheet(me.getString(R.string.action_btn_post_screen_remove_from_favorites));
		idle(1000);
		pull(me.findViewById(R.id.pull_to_refresh_my_favorites));
		idle(1500);
		assertEquals(new ArrayList<String>(), captions(me));
	}
}
