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
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.camera.ImageManager;
import com.priberio.stubserver.StubServer;
import com.priberio.ui.fragmenttabs.ChannelFeedFragment;
import com.priberio.ui.fragmenttabs.DiscoverTabFragment;
import com.priberio.ui.fragmenttabs.MyFavoritesFragment;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.newstoriesindicator.NotificationsBarIndicator;
import com.priberio.ui.widget.feedback.FeedbackFragment;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshListOfUsers;
import com.priberio.ui.widget.mediaatom.MediaAtom;
import com.priberio.ui.widget.mediaatom.MediaAtomFragment;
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

	static final List<ActivityController<? extends Activity>> tabs = new ArrayList<ActivityController<? extends Activity>>();

	/** The user leaves the app: its screens close and its timers stop, as they would on a phone. */
	@After
	public void endRun() throws Exception {
		for (ActivityController<? extends Activity> tab : tabs)
			tab.pause().stop().destroy();
		tabs.clear();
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

	/** Two users who signed up, the first following the second; their ids. */
	static long[] follows(String follower, String followed) throws Exception {
		long[] ids = { StartPath.server().addUser(follower, follower + "@example.com", "secret1"),
				StartPath.server().addUser(followed, followed + "@example.com", "secret1") };
		StartPath.server().follow(ids[0], ids[1]);
		return ids;
	}

	/** My Feed of user, switched to the list by its action sheet. */
	static Activity listedFeed(String user) throws Exception {
		Activity feed = openTab(user, "MY_FEED");
		idle(1500);
		feed.findViewById(R.id.top_bar_action_btn).performClick();
		sheet(feed.getString(R.string.action_btn_change_view));
		idle(1000);
		return feed;
	}

	/** The tab of that tag, selected in the app openTab started. */
	static Activity tab(String tag) throws Exception {
		TabHost host = (TabHost) main.get().findViewById(android.R.id.tabhost);
		Intent content = Shadow.<ShadowTabHost.ShadowTabSpec>extract(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
		ActivityController<? extends Activity> tab = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content);
		shadowOf(tab.get()).setParent(main.get());
		Shadow.<ShadowActivityGroup>extract(main.get()).setCurrentActivity(tab.get());
		tabs.add(tab);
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

	/** Taps the button of that label in the dialog or action sheet on screen. */
	static void sheet(String label) {
		ArrayList<View> found = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** A finger pulling the view down from its top. */
	public static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 80; y <= 650; y += 30)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 650, 0));
	}

	/** What user's phone asks of the server (the password is secret1). */
	static int call(String user, String method, String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(StartPath.server().baseUrl() + "api/" + path + (path.contains("?") ? "&" : "?") + "access_token="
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
		long[] users = follows("ann", "bob");
		long ann = users[0], bob = users[1];
		long cat = s.addUser("cat", "cat@example.com", "secret1");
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
	public void channelNameOfAnAggregationOpensTheChannel() throws Exception {
		StubServer s = StartPath.server();
		long tessa = follows("tessa", "uwe")[0];
		long vic = s.addUser("vic", "vic@example.com", "secret1");
		s.followChannel(tessa, "Travel");
		s.addPost(vic, "vic in #Travel", picture(400, 300));
		s.addPost(vic, "vic again #travel", picture(400, 300));
		RootTabActivity tab = (RootTabActivity) listedFeed("tessa");
		tab.findViewById(R.id.channel_name).performClick();
		idle(1000);
		assertEquals(ChannelFeedFragment.class.getName(), tab.getCurrentFragmentName());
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
		long fay = follows("eli", "fay")[1];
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
		long hal = follows("hal", "ida")[0];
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
		long kim = follows("jon", "kim")[1];
		s.addPost(kim, "kim's best", picture(400, 400));
		Activity feed = listedFeed("jon");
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

	/** A tap of a finger on the view. */
	static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	/** Two quick taps of a finger on the view. */
	static void doubleTap(View view) {
		long t = SystemClock.uptimeMillis();
		for (long at : new long[] { t, t + 120 }) {
			view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 20, 20, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(at, at + 30, MotionEvent.ACTION_UP, 20, 20, 0));
		}
	}

	/** The card of the post with that caption. */
	static MediaAtom card(Activity activity, String caption) {
		for (View v : views(activity.getWindow().getDecorView(), new ArrayList<View>()))
			if (v instanceof MediaAtom && caption.equals(((TextView) v.findViewById(R.id.caption)).getText().toString()))
				return (MediaAtom) v;
		return null;
	}

	/** Whether the quick action's icon is that drawable. */
	static boolean shows(View action, int drawable) {
		return ((ImageView) action.findViewById(R.id.icon)).getDrawable().getConstantState() == action.getResources().getDrawable(drawable).getConstantState();
	}

	@Test
	public void postCardLovesRepostsReportsAndDeletes() throws Exception {
		StubServer s = StartPath.server();
		long[] users = follows("lee", "max");
		long lee = users[0], max = users[1];
		long own = s.addPost(lee, "lee's", picture(400, 400));
		long post = s.addPost(max, "max's", picture(400, 400));
		Activity feed = listedFeed("lee");
		MediaAtom card = card(feed, "max's");
		View love = card.findViewById(R.id.media_atom_love_btn), repost = card.findViewById(R.id.media_atom_repost_btn);
		View seeAll = card.findViewById(R.id.view_more_sentence);
		love.performClick();
		idle(500);
		assertTrue(shows(love, R.drawable.feed_loved) && texts(love).equals(Arrays.asList("1")) && texts(seeAll).equals(Arrays.asList("SEE LOVES")));
		love.performClick();
		idle(500);
		assertTrue(shows(love, R.drawable.quick_action_off) && texts(love).isEmpty() && texts(seeAll).isEmpty());
		// A double tap on the picture loves it again.
		doubleTap(card.findViewById(R.id.thumb));
		idle(500);
		assertTrue(shows(love, R.drawable.feed_loved) && texts(love).equals(Arrays.asList("1")));
		repost.performClick();
		idle(500);
		assertTrue(shows(repost, R.drawable.reposted_media_bar) && texts(seeAll).equals(Arrays.asList("SEE LOVES AND REPOSTS")));
		repost.performClick();
		idle(500);
		assertTrue(shows(repost, R.drawable.quick_action_off) && texts(repost).isEmpty());
		String[] calls = { "POST api/post/" + post + "/loves", "DELETE api/post/" + post + "/loves/" + lee, "POST api/post/" + post + "/loves",
				"POST api/post/" + post + "/reposts", "DELETE api/post/" + post + "/reposts/" + lee };
		List<String> taps = new ArrayList<String>();
		for (String call : s.received())
			if (call.matches("(POST|DELETE) api/post/" + post + "/(loves|reposts).*"))
				taps.add(call);
		assertEquals(Arrays.asList(calls), taps);
		card.findViewById(R.id.media_atom_more_action_btn).performClick();
		sheet(feed.getString(R.string.action_btn_post_screen_report_media));
		sheet(feed.getString(R.string.mediapage_upload_media_report_media_dialog_ok_btn));
		idle(500);
		assertTrue(s.received().contains("POST api/post/" + post + "/reports"));
		// Lee's own post, further down, goes once deleted.
		((SwitchableFeedListView) feed.findViewById(7891)).setSelection(2);
		idle(300);
		card(feed, "lee's").findViewById(R.id.media_atom_more_action_btn).performClick();
		sheet(feed.getString(R.string.action_btn_post_screen_delete_media));
		sheet(feed.getString(R.string.mediapage_upload_media_report_media_dialog_ok_btn));
		idle(1000);
		assertTrue(s.received().contains("DELETE api/post/" + own));
		assertEquals(Arrays.asList("max's"), captions(feed));
	}

	@Test
	public void loveCounterGoesBackWhenTheServerRefuses() throws Exception {
		StubServer s = StartPath.server();
		long[] users = follows("ned", "oli");
		long ned = users[0], oli = users[1];
		long gone = s.addPost(oli, "soon gone", picture(400, 400));
		long kept = s.addPost(oli, "kept", picture(400, 400));
		Activity feed = listedFeed("ned");
		View love = card(feed, "kept").findViewById(R.id.media_atom_love_btn);
		love.performClick();
		idle(500);
		// Ned's other phone takes the love back: the server refuses this one's unlove, and the love stays.
		assertEquals(200, call("ned", "DELETE", "post/" + kept + "/loves/" + ned));
		love.performClick();
		idle(500);
		assertTrue(shows(love, R.drawable.feed_loved) && texts(love).equals(Arrays.asList("1")));
		// A love of a post deleted meanwhile is refused: no love, no count.
		assertEquals(200, call("oli", "DELETE", "post/" + gone));
		((SwitchableFeedListView) feed.findViewById(7891)).setSelection(2);
		idle(300);
		love = card(feed, "soon gone").findViewById(R.id.media_atom_love_btn);
		love.performClick();
		idle(500);
		assertTrue(shows(love, R.drawable.quick_action_off) && texts(love).isEmpty());
	}

	@Test
	public void singlePostAndMediaPagerThenBackRestoresTheBars() throws Exception {
		StubServer s = StartPath.server();
		long rob = follows("qin", "rob")[1];
		long photo = s.addPost(rob, "rob's photo", picture(400, 300));
		long video = s.addVideoPost(rob, "rob's video", new byte[] { 0, 0, 0, 24 }, picture(400, 300));
		call("qin", "POST", "post/" + photo + "/loves");
		call("rob", "POST", "post/" + photo + "/loves");
		// The popular picture opens the single post; Back closes it, back to Discover and its tabs.
		RootTabActivity discover = (RootTabActivity) openTab("qin", "DISCOVER");
		idle(1500);
		tap(discover.findViewById(R.id.big_thumb));
		idle(1000);
		assertEquals(MediaAtomFragment.class.getName(), discover.getCurrentFragmentName());
		assertEquals(Arrays.asList("rob's photo"), captions(discover));
		discover.onBackPressed();
		idle(1000);
		assertEquals(DiscoverTabFragment.class.getName(), discover.getCurrentFragmentName());
		assertEquals(View.VISIBLE, discover.findViewById(R.id.tiny_tabs_container).getVisibility());
		// In My Feed a card's picture opens the full-screen pager at that post, without the top bar.
		RootTabActivity feed = (RootTabActivity) tab("MY_FEED");
		idle(1500);
		feed.findViewById(R.id.top_bar_action_btn).performClick();
		sheet(feed.getString(R.string.action_btn_change_view));
		idle(1000);
		((SwitchableFeedListView) feed.findViewById(7891)).setSelection(2);
		idle(300);
		tap(card(feed, "rob's photo").findViewById(R.id.thumb));
		idle(1000);
		ViewPager pager = (ViewPager) feed.findViewById(R.id.tabcontent).findViewWithTag("image#1").getParent();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.GONE, feed.getTopBar().getVisibility());
		// The video's page plays in its player view.
		pager.setCurrentItem(0);
		idle(500);
		View page = pager.findViewWithTag(video);
		page.findViewById(R.id.video_icon).performClick();
		idle(500);
		assertTrue(page.findViewById(R.id.videoview).isShown());
		feed.onBackPressed();
		idle(1000);
		assertEquals(View.VISIBLE, feed.getTopBar().getVisibility());
		assertTrue(texts(feed.getTopBar()).contains(feed.getString(R.string.top_bar_title_my_feed)));
	}

	@Test
	public void startingASecondVideoGivesTheFirstItsPictureBack() throws Exception {
		StubServer s = StartPath.server();
		long wes = follows("vic", "wes")[1];
		// Wide clips, so both cards show at once.
		s.addVideoPost(wes, "older clip", new byte[] { 0, 0, 0, 24 }, picture(400, 100));
		s.addVideoPost(wes, "newer clip", new byte[] { 0, 0, 0, 24 }, picture(400, 100));
		Activity feed = listedFeed("vic");
		MediaAtom first = card(feed, "newer clip"), second = card(feed, "older clip");
		first.findViewById(R.id.video_icon).performClick();
		idle(500);
		assertTrue(first.findViewById(R.id.videoview).isShown());
		second.findViewById(R.id.video_icon).performClick();
		idle(500);
		assertTrue(second.findViewById(R.id.videoview).isShown());
		// The first card shows its picture and buttons again, not its stopped player.
		assertEquals(View.GONE, first.findViewById(R.id.video_relative_layout).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.image_full_screen).getVisibility());
	}

	@Test
	public void feedbackListsCommentsLovesAndRepostsAndTakesAComment() throws Exception {
		StubServer s = StartPath.server();
		long uma = follows("tom", "uma")[1];
		long post = s.addPost(uma, "uma's", picture(400, 300));
		for (int i = 1; i <= 21; i++)
			call("uma", "POST", "post/" + post + "/comments?text=comment" + i);
		call("uma", "POST", "post/" + post + "/loves");
		Activity feed = listedFeed("tom");
		card(feed, "uma's").findViewById(R.id.media_atom_comment_btn).performClick();
		idle(1500);
		assertEquals(FeedbackFragment.class.getName(), ((RootTabActivity) feed).getCurrentFragmentName());
		View comments = feed.findViewById(R.id.comments_container);
		ListView list = (ListView) ((ViewGroup) comments).getChildAt(1);
		assertEquals("comment21", texts(list).get(2));
		// Every comment of the first page has a row, the loading row comes after them.
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.addAll(texts(list.getAdapter().getView(i, null, list)));
		assertTrue(rows.toString(), rows.contains("comment2"));
		// Scrolled to its end, the list loads the page of older comments.
		for (int i = 0; i < 2; i++) {
			list.setSelection(list.getCount() - 1);
			idle(1000);
		}
		assertTrue(texts(list).contains("comment1"));
		// A mention and a hashtag are picked from the box's suggestions.
		EditText box = (EditText) comments.getRootView().findViewById(R.id.edit_text);
		box.setText("Great @um");
		idle(1000);
		View picker = comments.getRootView().findViewById(R.id.text_box_dialog_channels_or_users_picker);
		PagesTest.click(picker, "uma");
		box.append("#Tr");
		idle(1000);
		PagesTest.click(picker, "#Travel");
		comments.getRootView().findViewById(R.id.send).performClick();
		idle(1500);
		assertEquals("Great @uma #Travel", texts(list).get(2));
		// Tom's own comment goes from its menu.
		View own = PagesTest.find(list, "Great @uma #Travel");
		((View) own.getParent()).performLongClick();
		sheet(feed.getString(R.string.mediapage_comments_delete_title));
		idle(1500);
		assertEquals("comment21", texts(list).get(2));
		// The loves page lists who loved the post.
		feed.findViewById(R.id.tiny_tab_2nd).performClick();
		idle(500);
		List<String> lovers = new ArrayList<String>();
		for (View v : views(feed.getWindow().getDecorView(), new ArrayList<View>()))
			if (v instanceof PullToRefreshListOfUsers)
				lovers.addAll(texts(v));
		assertTrue(lovers.toString(), lovers.contains("uma"));
		// Back in the feed, the card counts the comments the server has.
		feed.onBackPressed();
		idle(1000);
		assertEquals(Arrays.asList("21"), texts(card(feed, "uma's").findViewById(R.id.media_atom_comment_btn)));
	}

	@Test
	public void commentBoxAtTheHashtagLimitTakesBackOnlyTheNewHashtag() throws Exception {
		long wes = follows("kai", "wes")[1];
		StartPath.server().addPost(wes, "wes's", picture(400, 300));
		Activity feed = listedFeed("kai");
		card(feed, "wes's").findViewById(R.id.media_atom_comment_btn).performClick();
		idle(1500);
		EditText box = (EditText) feed.findViewById(R.id.comments_container).getRootView().findViewById(R.id.edit_text);
		box.setText("Hi  #a #b #c #d #e");
		// A sixth hashtag typed near the start goes again, the five later ones stay.
		box.getText().insert(3, "#xy");
		idle(500);
		assertEquals("Hi  #a #b #c #d #e", box.getText().toString());
	}
}
