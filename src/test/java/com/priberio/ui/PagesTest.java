package com.priberio.ui;

import static com.priberio.ui.StartPath.launch;
import static com.priberio.ui.StartPath.next;
import static com.priberio.ui.StartPath.open;
import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.priberio.R;
import com.priberio.ui.fragmenttabs.ChannelFeedFragment;
import com.priberio.ui.fragmenttabs.CityFeedFragment;
import com.priberio.ui.fragmenttabs.ConversationMessagesFragment;
import com.priberio.ui.fragmenttabs.HashtagCampaignStatsFragment;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.fragmenttabs.PlaceFeedFragment;
import com.priberio.ui.fragmenttabs.ShowToFragment;
import com.priberio.ui.fragmenttabs.UserScreenFragment;
import com.priberio.ui.fragmenttabs.roottabactivity.MyFeedRootTabActivity;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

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
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The pages (search, user, channel, place, city, follow lists, sharing, links, show-to), each
 * reached from the launcher, signed in, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	static ActivityController<MainTabActivity> main;

	@BeforeClass
	public static void startServer() throws Exception {
		server();
		StartPath.reset();
	}

	@After
	public void endRun() throws Exception {
		StartPath.reset();
	}

	@Test
	public void searchFromTheTopBarOpensAResult() throws Exception {
		long ann = server().addUser("annsearch", "annsearch@example.com", "secret1");
		long zebra = server().addUser("zebrafan", "zebrafan@example.com", "secret1");
		server().addPost(ann, "a zebra at noon", new byte[] { 1 });
		RootTabActivity tab = signIn("annsearch", MyFeedRootTabActivity.class);
		search(tab, "zebra");
		waitFor(() -> texts(tab).contains("zebrafan"));
		assertTrue(texts(tab).containsAll(java.util.Arrays.asList("People", "Posts")));
		click(tab, "zebrafan");
		assertEquals(UserScreenFragment.class.getName(), tab.getCurrentFragmentName());
		waitFor(() -> server().received().contains("GET api/user/" + zebra));
	}

	@Test
	public void userPageShowsPostsAndInfoSubscribesMessagesReportsAndBlocks() throws Exception {
		long bo = server().addUser("bo", "bo@example.com", "secret1");
		server().addPost(bo, "bo's first", new byte[] { 1 });
		server().setProfile(bo, "Bo", "Ray", "bo's bio");
		server().addUser("cy", "cy@example.com", "secret1");
		RootTabActivity tab = signIn("cy", MyFeedRootTabActivity.class);
		openLink("priberio://user/show/id/" + bo);
		assertEquals(UserScreenFragment.class.getName(), tab.getCurrentFragmentName());
		waitFor(() -> texts(tab).contains("bo's bio"));
		page(tab).findViewById(R.id.subscribe_btn).findViewById(R.id.bckg_btn).performClick();
		click(dialog(), tab.getString(R.string.action_btn_user_screen_subscribe_dialog_confirmation_btn_text));
		waitFor(() -> server().received().contains("POST api/me/subscriptions"));
		menu(tab, R.string.action_btn_user_screen_report_this_user);
		menu(tab, R.string.action_btn_user_screen_block_this_user);
		waitFor(() -> tab.getString(R.string.top_bar_block_user_success_msg).equals(ShadowToast.getTextOfLatestToast()));
		menu(tab, R.string.action_btn_user_screen_unblock_this_user);
		waitFor(() -> tab.getString(R.string.top_bar_unblock_user_success_msg).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server().received().contains("DELETE api/me/blocked/" + bo));
		assertTrue(server().received().contains("POST api/user/" + bo + "/reports"));
		page(tab).findViewById(R.id.send_msg_btn).findViewById(R.id.bckg_btn).performClick();
		waitFor(() -> ConversationMessagesFragment.class.getName().equals(tab.getCurrentFragmentName()));
	}

	@Test
	public void followStateShowsOnTheCardAndOnThePage() throws Exception {
		long eve = server().addUser("evecard", "evecard@example.com", "secret1");
		long hal = server().addUser("halcard", "halcard@example.com", "secret1");
		long dee = server().addUser("deecard", "deecard@example.com", "secret1");
		server().follow(hal, eve);
		RootTabActivity tab = signIn("deecard", MyFeedRootTabActivity.class);
		openLink("priberio://user/show/id/" + eve);
		waitFor(() -> texts(tab).contains("evecard"));
		// The followers of Eve: Hal's card follows and shows it.
		page(tab).findViewById(R.id.go_to_followers_btn_container_like_view).performClick();
		waitFor(() -> texts(tab).contains("halcard"));
		Button card = (Button) page(tab).findViewById(R.id.follow_btn);
		card.performClick();
		waitFor(() -> tab.getString(R.string.user_page_unfollow_btn_text).equals(card.getText().toString()));
		assertTrue(server().isFollowing(dee, hal));
		// Hal's page shows the follow; unfollowing there reaches the server.
		click(tab, "halcard");
		Button page = (Button) page(tab).findViewById(R.id.follow_btn);
		waitFor(() -> tab.getString(R.string.user_page_unfollow_btn_text).equals(page.getText().toString()));
		page.performClick();
		waitFor(() -> tab.getString(R.string.user_page_follow_btn_text).equals(page.getText().toString()));
		assertFalse(server().isFollowing(dee, hal));
	}

	@Test
	public void privateProfileTakesAFollowRequest() throws Exception {
		long fay = server().addUser("fayprivate", "fayprivate@example.com", "secret1");
		server().addPost(fay, "fay's secret", new byte[] { 1 });
		setPrivate("fayprivate");
		server().addUser("gus", "gus@example.com", "secret1");
		RootTabActivity tab = signIn("gus", MyFeedRootTabActivity.class);
		openLink("priberio://user/show/id/" + fay);
		Button follow = (Button) page(tab).findViewById(R.id.follow_btn);
		waitFor(() -> texts(tab).contains(tab.getString(R.string.private_user_screen_title)));
		assertFalse(texts(tab).contains("fay's secret"));
		follow.performClick();
		waitFor(() -> tab.getString(R.string.user_page_follow_btn_requested_text).equals(follow.getText().toString()));
		assertTrue(server().received().contains("POST api/me/followed_users"));
		follow.performClick();
		idle();
		assertEquals(1, java.util.Collections.frequency(server().received(), "POST api/me/followed_users"));
	}

	@Test
	public void channelPageFollowsSharesReportsAndShowsItsCampaignToItsManager() throws Exception {
		long ida = server().addUser("ida", "ida@example.com", "secret1");
		long channel = server().addChannel("Kites", ida);
		server().postIn(server().addPost(ida, "a red kite", new byte[] { 1 }), channel);
		RootTabActivity tab = signIn("ida", MyFeedRootTabActivity.class);
		openLink("priberio://channel/show/id/" + channel);
		assertEquals(ChannelFeedFragment.class.getName(), tab.getCurrentFragmentName());
		waitFor(() -> texts(tab).contains("Kites"));
		follow(tab, "POST api/me/followed_subjects");
		menu(tab, R.string.action_btn_channel_screen_report_channel);
		waitFor(() -> server().received().contains("POST api/channel/" + channel + "/reports"));
		menu(tab, R.string.action_btn_channel_screen_view_campaign_stats);
		assertEquals(HashtagCampaignStatsFragment.class.getName(), tab.getCurrentFragmentName());
		waitFor(() -> texts(tab).contains(tab.getString(R.string.hashtag_campaign_stats_screen_views_counter, "0")));
		tab.onBackPressed();
		menu(tab, R.string.action_btn_channel_screen_share_channel);
		click(dialog(), tab.getString(R.string.action_btn_screen_show_this));
		assertEquals(ShowToFragment.class.getName(), tab.getCurrentFragmentName());
	}

	@Test
	public void placeAndCityPagesShowTheirPostsFollowAndReport() throws Exception {
		long jo = server().addUser("jo", "jo@example.com", "secret1");
		long venue = server().addPlace("venue", "Kite Hill", 51.56, -0.15);
		long city = server().addPlace("city", "Kiteton", 51.6, -0.2);
		long post = server().addPost(jo, "on the hill", new byte[] { 1 });
		server().postIn(post, venue);
		server().postIn(post, city);
		RootTabActivity tab = signIn("jo", MyFeedRootTabActivity.class);
		openLink("priberio://place/show/id/" + venue);
		assertEquals(PlaceFeedFragment.class.getName(), tab.getCurrentFragmentName());
		waitFor(() -> texts(tab).contains("Kite Hill"));
		ImageView map = (ImageView) page(tab).findViewById(R.id.place_or_city_static_map);
		waitFor(() -> map.getDrawable() != null);
		follow(tab, "POST api/me/followed_venues");
		menu(tab, R.string.action_btn_entity_screen_report);
		waitFor(() -> server().received().contains("POST api/venue/" + venue + "/reports"));
		openLink("priberio://city/show/id/" + city);
		assertEquals(CityFeedFragment.class.getName(), tab.getCurrentFragmentName());
		waitFor(() -> texts(tab).contains("Kiteton, United Kingdom"));
		follow(tab, "POST api/me/followed_cities");
		menu(tab, R.string.action_btn_entity_screen_report);
		waitFor(() -> server().received().contains("POST api/city/" + city + "/reports"));
	}

	/** Taps the page's follow button: it turns to following once the server has the call. */
	static void follow(RootTabActivity tab, String call) throws Exception {
		Button follow = (Button) page(tab).findViewById(R.id.follow_btn);
		follow.performClick();
		waitFor(() -> tab.getString(R.string.user_page_unfollow_btn_text).equals(follow.getText().toString()));
		assertTrue(server().received().contains(call));
	}

	/** Searches from the top bar of the tab. */
	static void search(RootTabActivity tab, String text) throws Exception {
		topBar(tab, R.id.top_bar_search_btn).performClick();
		idle();
		EditText input = (EditText) topBar(tab, R.id.search_input);
		// The user taps the field (Robolectric's activity reports focus only as set).
		input.requestFocus();
		shadowOf(tab).setCurrentFocus(input);
		input.setText(text);
		topBar(tab, R.id.perform_search_btn).performClick();
	}

	/** The user makes the profile private, as the privacy settings send it. */
	static void setPrivate(String username) throws Exception {
		String token = StartPath.login(username, "secret1").getString("access_token");
		HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "api/me/settings?access_token=" + token).openConnection();
		c.setRequestMethod("PUT");
		c.setDoOutput(true);
		c.getOutputStream().write("fields%5Bsettings.privacy.is_private%5D=1".getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
	}

	/** Picks an entry of the top bar's action sheet. */
	static void menu(RootTabActivity tab, int entry) throws Exception {
		topBar(tab, R.id.top_bar_action_btn).performClick();
		click(dialog(), tab.getString(entry));
	}

	/** A button of the top bar's content: the page's own, stacked over the pages beneath. */
	static View topBar(RootTabActivity tab, int id) {
		ViewGroup bar = (ViewGroup) tab.findViewById(R.id.real_top_bar_container);
		return bar.getChildAt(bar.getChildCount() - 1).findViewById(id);
	}

	/** The page on top of the tab's stack. */
	static View page(RootTabActivity tab) {
		return tab.getCurrentFragment().getView();
	}

	static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Signs the user in as an earlier run would have, starts the app and opens the tab as its tab host would. */
	static <T extends RootTabActivity> T signIn(String username, Class<T> tabClass) throws Exception {
		JSONObject tokens = StartPath.login(username, "secret1");
		StartPath.storeSession(tokens.getString("access_token"), tokens.getString("refresh_token"),
				System.currentTimeMillis() + 30 * 24 * 3600 * 1000L);
		main = Robolectric.buildActivity(MainTabActivity.class, next(launch())).setup();
		ActivityController<T> tab = Robolectric.buildActivity(tabClass, new Intent(main.get(), tabClass));
		shadowOf(tab.get()).setParent(main.get());
		Shadow.<ShadowActivityGroup>extract(main.get()).setCurrentActivity(tab.get());
		tab.setup();
		idle();
		return tab.get();
	}

	/** Opens a priberio:// link, as Android hands it to the running app. */
	static void openLink(String link) {
		main.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void waitFor(Condition condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			if (condition.holds()) {
				return;
			}
		}
		List<String> received = server().received();
		throw new AssertionError("timed out on " + texts(main.get().getCurrentActivity()) + " after " + received.subList(Math.max(0, received.size() - 8), received.size()));
	}

	/** Taps the visible text: the nearest view holding it that takes clicks. */
	static void click(Activity activity, String text) {
		click(activity.getWindow().getDecorView(), text);
	}

	static void click(View root, String text) {
		View view = find(root, text);
		assertTrue(text + " not in " + StartPath.texts(root, new ArrayList<String>()), view != null);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		idle();
	}

	static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static List<String> texts(Activity activity) {
		return StartPath.texts(activity.getWindow().getDecorView(), new ArrayList<String>());
	}
}
