/*
 * Drives the app's pages, each test starting from the launcher. signIn stores a session, builds
 * MainTabActivity and one root tab with the tab host's parent links, and keeps both controllers in
 * static fields. openLink uses them to hand links to the running app, and endRun uses them to
 * close the screens. Checks read the current fragment's class, the visible texts, toasts, or the
 * calls the server received. waitFor polls the main looper until a condition holds; tests seed
 * users, posts, channels and places at the server first.
 */
package com.priberio.ui;

import static com.priberio.ui.StartPath.launch;
import static com.priberio.ui.StartPath.next;
import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.session.UserSession;
import com.priberio.ui.fragmenttabs.ChannelFeedFragment;
import com.priberio.ui.fragmenttabs.CityFeedFragment;
import com.priberio.ui.fragmenttabs.ConversationMessagesFragment;
import com.priberio.ui.fragmenttabs.FollowingTabFragment;
import com.priberio.ui.fragmenttabs.HashtagCampaignStatsFragment;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.fragmenttabs.PlaceFeedFragment;
import com.priberio.ui.fragmenttabs.ShowToFragment;
import com.priberio.ui.fragmenttabs.UserFollowersTabFragment;
import com.priberio.ui.fragmenttabs.UserScreenFragment;
import com.priberio.ui.fragmenttabs.roottabactivity.MeRootTabActivity;
import com.priberio.ui.fragmenttabs.roottabactivity.MyFeedRootTabActivity;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.upload.InvitedUsers;
import com.priberio.ui.upload.MediaUploadScreen;
import com.priberio.ui.upload.ShowToFragmentActivity;
import com.priberio.ui.widget.invitedfollowerswidget.InvitedFollowersWidget;
import com.priberio.ui.widget.mediaatom.MediaAtomFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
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
	/**
	 * Set by signIn and read by openLink, waitFor and the link tests; endRun sets main back to
	 * null and closes tab only while main is set.
	 */
	static ActivityController<MainTabActivity> main;
	static ActivityController<? extends RootTabActivity> tab;

	@BeforeClass
	public static void startServer() throws Exception {
		// Calls server() once, so the server exists before the first test runs.
		server();
	}

	@After
	public void endRun() throws Exception {
		// The screens close, as when the app is left, before the next test's start.
		if (main != null) {
			// The tab is closed before main, the activity it was parented to.
			tab.pause().stop().destroy();
			main.pause().stop().destroy();
			main = null;
		}
		// The last link the app took, which a new process would not remember (ids repeat from test to test).
		java.lang.reflect.Field lastIntent = MainTabActivity.class.getDeclaredField("lastIntent");
		lastIntent.setAccessible(true);
		// A null target works only because lastIntent is static; clearing it keeps an earlier
		// test's link from counting in the next.
		lastIntent.set(null, null);
	}

	@Test
	public void searchFromTheTopBarFindsEachKindAndOpensAResult() throws Exception {
		// mandyfinds is a people hit for "man"; the test adds no city, so the "Manchester," hit is
		// the server's own answer.
		long ann = server().addUser("annsearch", "annsearch@example.com", "secret1");
		server().addUser("mandyfinds", "mandyfinds@example.com", "secret1");
		server().addChannel("Manatees", 0);
		// The one-byte array is the post's picture; tests wait for its GET to know a post was
		// drawn.
		server().addPost(ann, "a manatee at noon", new byte[] { 1 });
		RootTabActivity tab = signIn("annsearch", MyFeedRootTabActivity.class);
		// A search with no hits says so; the next one's hits take its place.
		search(tab, "kumquat");
		waitFor(() -> texts(tab).contains(tab.getString(R.string.search_no_results)));
		((EditText) topBar(tab, R.id.search_input)).setText("man");
		topBar(tab, R.id.perform_search_btn).performClick();
		waitFor(() -> texts(tab).contains("mandyfinds"));
		assertFalse(texts(tab).contains(tab.getString(R.string.search_no_results)));
		assertTrue(texts(tab).containsAll(java.util.Arrays.asList("People", "Channels", "Cities", "Posts", "Manatees",
				"Manchester,", "a manatee at noon")));
		// "Manchester," is a city hit's text; tapping it opens the city feed, which then shows the
		// full name.
		click(tab, "Manchester,");
		assertEquals(CityFeedFragment.class.getName(), tab.getCurrentFragmentName());
		waitFor(() -> texts(tab).contains("Manchester, United Kingdom"));
	}

	@Test
	public void userPageShowsPostsAndInfoSubscribesMessagesReportsAndBlocks() throws Exception {
		long bo = server().addUser("bo", "bo@example.com", "secret1");
		long post = server().addPost(bo, "bo's first", new byte[] { 1 });
		server().setProfile(bo, "Bo", "Ray", "bo's bio");
		long cy = server().addUser("cy", "cy@example.com", "secret1");
		RootTabActivity tab = signIn("cy", MyFeedRootTabActivity.class);
		// openLink hands the link to main as a new intent; the user page then becomes the current
		// fragment of the tab.
		openLink("priberio://user/show/id/" + bo);
		assertEquals(UserScreenFragment.class.getName(), tab.getCurrentFragmentName());
		waitFor(() -> texts(tab).contains("bo's bio"));
		// The posts page shows the post's picture.
		waitFor(() -> server().received().contains("GET cdn/p/" + post + "/l.jpg"));
		// The inner bckg_btn of the subscribe button is the view holding the click listener.
		page(tab).findViewById(R.id.subscribe_btn).findViewById(R.id.bckg_btn).performClick();
		click(dialog(), tab.getString(R.string.action_btn_user_screen_subscribe_dialog_confirmation_btn_text));
		// The subscription follows Bo, as the page now shows.
		waitFor(() -> server().received().contains("POST api/me/subscriptions") && server().isFollowing(cy, bo));
		// Reporting shows no toast checked here, so its request is checked at the end; blocking
		// and unblocking are checked by their toasts.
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
	public void pulledUserInfoSpringsBackAndThePageKeepsItsUserWhenAnswersAreLost() throws Exception {
		long di = server().addUser("dipulls", "dipulls@example.com", "secret1");
		server().setProfile(di, "Di", "Lo", "di's bio");
		server().addUser("edpulls", "edpulls@example.com", "secret1");
		RootTabActivity tab = signIn("edpulls", MyFeedRootTabActivity.class);
		openLink("priberio://user/show/id/" + di);
		waitFor(() -> texts(tab).contains("di's bio"));
		View info = page(tab).findViewById(R.id.pull_to_refresh_user_info);
		// Only calls logged after this index count, since the page's first load made the same GET.
		int before = server().received().size();
		// The server drops its answer to the next GET of di's data, so the refresh ends with no
		// answer.
		server().loseAnswer("GET api/user/" + di, 1);
		FeedsTest.pull(info);
		// A negative scroll means the header was pulled open.
		assertTrue(info.getScrollY() < 0);
		waitFor(() -> server().received().subList(before, server().received().size()).contains("GET api/user/" + di));
		FeedsTest.idle(1000);
		// A second later the header is back at rest, though the refresh got no answer.
		assertEquals(0, info.getScrollY());
		// Di's row is dropped, as a refreshed list of people drops it, and the page's pull loses its answer too:
		// the page keeps its user, whom a message goes to.
		com.priberio.database.DataManager.getInstance().getUserDao().deleteByKey(di);
		// Same counting as before: only calls after this index count for the second pull.
		int again = server().received().size();
		server().loseAnswer("GET api/user/" + di, 1);
		// This pull is of the whole page, and its answer is dropped as before.
		FeedsTest.pull(page(tab).findViewById(R.id.user_screen_pull_to_refresh));
		waitFor(() -> server().received().subList(again, server().received().size()).contains("GET api/user/" + di));
		FeedsTest.idle(1000);
		// The message button still opens a conversation, which shows the page kept its user.
		page(tab).findViewById(R.id.send_msg_btn).findViewById(R.id.bckg_btn).performClick();
		waitFor(() -> ConversationMessagesFragment.class.getName().equals(tab.getCurrentFragmentName()));
	}

	@Test
	public void followStateShowsOnTheCardAndOnThePage() throws Exception {
		long eve = server().addUser("evecard", "evecard@example.com", "secret1");
		long hal = server().addUser("halcard", "halcard@example.com", "secret1");
		long dee = server().addUser("deecard", "deecard@example.com", "secret1");
		// hal follows eve, so hal is eve's only follower and the one follow button on the
		// followers page is hal's card.
		server().follow(hal, eve);
		RootTabActivity tab = signIn("deecard", MyFeedRootTabActivity.class);
		openLink("priberio://user/show/id/" + eve);
		waitFor(() -> texts(tab).contains("evecard"));
		// The followers of Eve: Hal's card follows and shows it.
		page(tab).findViewById(R.id.go_to_followers_btn_container_like_view).performClick();
		waitFor(() -> texts(tab).contains("halcard"));
		Button card = (Button) page(tab).findViewById(R.id.follow_btn);
		card.performClick();
		// The card's label turns to the unfollow text once the follow is done.
		waitFor(() -> tab.getString(R.string.user_page_unfollow_btn_text).equals(card.getText().toString()));
		assertTrue(server().isFollowing(dee, hal));
		// Hal's page shows the follow; unfollowing there reaches the server.
		click(tab, "halcard");
		// Looked up again because hal's page is now on top.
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
		// The profile is made private through the settings call before gus looks, so the page
		// opens as private.
		setPrivate("fayprivate");
		server().addUser("gus", "gus@example.com", "secret1");
		RootTabActivity tab = signIn("gus", MyFeedRootTabActivity.class);
		openLink("priberio://user/show/id/" + fay);
		// Taken before the wait; the page stays the same fragment, so this button is the one whose
		// text changes.
		Button follow = (Button) page(tab).findViewById(R.id.follow_btn);
		waitFor(() -> texts(tab).contains(tab.getString(R.string.private_user_screen_title)));
		assertFalse(texts(tab).contains("fay's secret"));
		follow.performClick();
		waitFor(() -> tab.getString(R.string.user_page_follow_btn_requested_text).equals(follow.getText().toString()));
		// While the request waits, a tap sends nothing more.
		int follows = java.util.Collections.frequency(server().received(), "POST api/me/followed_users");
		follow.performClick();
		idle();
		assertEquals(follows, java.util.Collections.frequency(server().received(), "POST api/me/followed_users"));
	}

	@Test
	public void channelPageFollowsSharesReportsAndShowsItsCampaignToItsManager() throws Exception {
		long ida = server().addUser("ida", "ida@example.com", "secret1");
		// ida manages the channel, so its action sheet offers the campaign stats.
		long channel = server().addChannel("Kites", ida);
		long post = server().addPost(ida, "a red kite", new byte[] { 1 });
		server().postIn(post, channel);
		RootTabActivity tab = signIn("ida", MyFeedRootTabActivity.class);
		openLink("priberio://channel/show/id/" + channel);
		assertEquals(ChannelFeedFragment.class.getName(), tab.getCurrentFragmentName());
		// Waits for both the channel's name and its post's picture.
		waitFor(() -> texts(tab).contains("Kites") && server().received().contains("GET cdn/p/" + post + "/l.jpg"));
		follow(tab, "POST api/me/followed_subjects");
		menu(tab, R.string.action_btn_channel_screen_report_channel);
		waitFor(() -> server().received().contains("POST api/channel/" + channel + "/reports"));
		menu(tab, R.string.action_btn_channel_screen_view_campaign_stats);
		assertEquals(HashtagCampaignStatsFragment.class.getName(), tab.getCurrentFragmentName());
		// The views counter, formatted with "0" views.
		waitFor(() -> texts(tab).contains(tab.getString(R.string.hashtag_campaign_stats_screen_views_counter, "0")));
		// Back on the channel, whose own action sheet holds the share entry.
		tab.onBackPressed();
		menu(tab, R.string.action_btn_channel_screen_share_channel);
		// Share opens a second sheet, whose Show this entry opens the show-to page.
		click(dialog(), tab.getString(R.string.action_btn_screen_show_this));
		assertEquals(ShowToFragment.class.getName(), tab.getCurrentFragmentName());
	}

	@Test
	public void campaignStatsAreForTheCampaignsManagerOnly() throws Exception {
		long vic = server().addUser("vicmanages", "vicmanages@example.com", "secret1");
		server().addUser("walviews", "walviews@example.com", "secret1");
		long channel = server().addChannel("Campaigned", vic);
		RootTabActivity tab = signIn("walviews", MyFeedRootTabActivity.class);
		openLink("priberio://channel/show/id/" + channel);
		waitFor(() -> texts(tab).contains("Campaigned"));
		topBar(tab, R.id.top_bar_action_btn).performClick();
		// For wal, who does not manage the channel, the sheet lists report but not stats.
		assertFalse(StartPath.texts(dialog(), new ArrayList<String>()).contains(tab.getString(R.string.action_btn_channel_screen_view_campaign_stats)));
		assertTrue(StartPath.texts(dialog(), new ArrayList<String>()).contains(tab.getString(R.string.action_btn_channel_screen_report_channel)));
	}

	@Test
	public void campaignStatsClosedBeforeTheyComeLeaveTheChannelShown() throws Exception {
		long xia = server().addUser("xiastats", "xiastats@example.com", "secret1");
		long channel = server().addChannel("Tallies", xia);
		RootTabActivity tab = signIn("xiastats", MyFeedRootTabActivity.class);
		openLink("priberio://channel/show/id/" + channel);
		waitFor(() -> texts(tab).contains("Tallies"));
		// The stats page opens (and asks for them) and closes at once, before they come.
		topBar(tab, R.id.top_bar_action_btn).performClick();
		// The entry's text view has no listener; its nearest ancestor with one is tapped.
		View entry = find(dialog(), tab.getString(R.string.action_btn_channel_screen_view_campaign_stats));
		while (!entry.hasOnClickListeners()) {
			entry = (View) entry.getParent();
		}
		entry.performClick();
		// Runs the pending fragment change now, so the stats page is current before back is
		// pressed.
		tab.getSupportFragmentManager().executePendingTransactions();
		assertEquals(HashtagCampaignStatsFragment.class.getName(), tab.getCurrentFragmentName());
		tab.onBackPressed();
		// The stats request has gone out; the sleep gives its answer time to come, and idle runs
		// what it posts on the main thread.
		waitFor(() -> server().received().stream().anyMatch(call -> call.startsWith("GET api/campaign/")));
		Thread.sleep(500);
		idle();
		// The late answer leaves the channel page on top.
		assertEquals(ChannelFeedFragment.class.getName(), tab.getCurrentFragmentName());
	}

	@Test
	public void placeAndCityPagesShowTheirPostsFollowAndReport() throws Exception {
		long jo = server().addUser("jo", "jo@example.com", "secret1");
		long mo = server().addUser("mo", "mo@example.com", "secret1");
		// A venue and a city, each with coordinates; the post is placed in both.
		long venue = server().addPlace("venue", "Kite Hill", 51.56, -0.15);
		long city = server().addPlace("city", "Kiteton", 51.6, -0.2);
		long post = server().addPost(jo, "on the hill", new byte[] { 1 });
		server().postIn(post, venue);
		server().postIn(post, city);
		RootTabActivity tab = signIn("jo", MyFeedRootTabActivity.class);
		// The feed shows the post, with its place and city as the app keeps them; mo follows the place since.
		waitFor(() -> server().received().contains("GET cdn/p/" + post + "/l.jpg"));
		server().followChannel(mo, "Kite Hill");
		openLink("priberio://place/show/id/" + venue);
		assertEquals(PlaceFeedFragment.class.getName(), tab.getCurrentFragmentName());
		waitFor(() -> texts(tab).contains("Kite Hill"));
		// The place page's static map; the wait covers its image and the post's picture.
		ImageView map = (ImageView) page(tab).findViewById(R.id.place_or_city_static_map);
		waitFor(() -> map.getDrawable() != null && server().received().contains("GET cdn/p/" + post + "/l.jpg"));
		// Expects the count to go from mo's 1 to 2 with this user's follow.
		followCounted(tab, "POST api/me/followed_venues");
		menu(tab, R.string.action_btn_entity_screen_report);
		waitFor(() -> server().received().contains("POST api/venue/" + venue + "/reports"));
		server().followChannel(mo, "Kiteton");
		// The city page shows the city with its country.
		openLink("priberio://city/show/id/" + city);
		assertEquals(CityFeedFragment.class.getName(), tab.getCurrentFragmentName());
		waitFor(() -> texts(tab).contains("Kiteton, United Kingdom"));
		followCounted(tab, "POST api/me/followed_cities");
		menu(tab, R.string.action_btn_entity_screen_report);
		waitFor(() -> server().received().contains("POST api/city/" + city + "/reports"));
	}

	/**
	 * Follows from a place or city page once its own answer is in, which counts mo's follow (a page
	 * first shows the place as the app kept it, and an answer landing after the tap would show the
	 * follow undone); the follow counts the user too.
	 */
	static void followCounted(RootTabActivity tab, String call) throws Exception {
		TextView followers = (TextView) page(tab).findViewById(R.id.followers_counter);
		// The 1 comes only with the page's own answer, so the tap comes after that answer.
		waitFor(() -> "1".equals(followers.getText().toString()));
		follow(tab, call);
		// Read right after the label turns: the user's own follow takes the count from 1 to 2.
		assertEquals("2", followers.getText().toString());
	}

	/** Taps the page's follow button: it turns to following once the server has the call. */
	static void follow(RootTabActivity tab, String call) throws Exception {
		Button follow = (Button) page(tab).findViewById(R.id.follow_btn);
		// The button takes taps once the page knows the follow state.
		waitFor(() -> follow.isEnabled());
		follow.performClick();
		waitFor(() -> tab.getString(R.string.user_page_unfollow_btn_text).equals(follow.getText().toString()));
		// Asserted only after the label turns, by which time the request is in the log.
		assertTrue(server().received().contains(call));
	}

	@Test
	public void followListsOfMeAndFollowRequestsToAcceptAndRefuse() throws Exception {
		long kim = server().addUser("kimlists", "kimlists@example.com", "secret1");
		long ned = server().addUser("nedfollows", "nedfollows@example.com", "secret1");
		long lou = server().addUser("louasks", "louasks@example.com", "secret1");
		long max = server().addUser("maxasks", "maxasks@example.com", "secret1");
		long channel = server().addChannel("Listings", 0);
		// ned and kim follow each other, so ned shows in both kim's followers and kim's following
		// lists.
		server().follow(ned, kim);
		server().follow(kim, ned);
		// kim follows the Listings channel, which shows in the following list along with ned.
		as("kimlists", "POST", "api/me/followed_subjects", "subject_id=" + channel);
		// Made private first, so lou's and max's follows below become requests waiting for kim.
		setPrivate("kimlists");
		as("louasks", "POST", "api/me/followed_users", "user_id=" + kim);
		as("maxasks", "POST", "api/me/followed_users", "user_id=" + kim);
		RootTabActivity tab = signIn("kimlists", MeRootTabActivity.class);
		waitFor(() -> texts(tab).contains("kimlists"));
		page(tab).findViewById(R.id.go_to_followers_btn_container_like_view).performClick();
		// The followers page lists ned and both pending requests.
		waitFor(() -> texts(tab).containsAll(java.util.Arrays.asList("nedfollows", "louasks", "maxasks")));
		assertEquals(UserFollowersTabFragment.class.getName(), tab.getCurrentFragmentName());
		// The v button accepts lou's request; the x button on max's row refuses his.
		rowButton(tab, "louasks", R.id.pending_request_v_btn).performClick();
		rowButton(tab, "maxasks", R.id.pending_request_x_btn).performClick();
		// Accepting makes lou follow kim; refusing sends a DELETE of max's request.
		waitFor(() -> server().isFollowing(lou, kim) && server().received().contains("DELETE api/me/follow_requests/" + max));
		// Neither name shows once the requests are answered.
		assertFalse(texts(tab).contains("louasks") || texts(tab).contains("maxasks"));
		tab.onBackPressed();
		page(tab).findViewById(R.id.go_to_following_users_btn_container_like_view).performClick();
		assertEquals(FollowingTabFragment.class.getName(), tab.getCurrentFragmentName());
		waitFor(() -> texts(tab).containsAll(java.util.Arrays.asList("Listings", "nedfollows")));
	}

	/** A button in the list row that shows the text. */
	static View rowButton(RootTabActivity tab, String text, int id) {
		// find gives the text view; its ancestors are walked up until one holds a view with the
		// id, which is the row's button.
		View row = find(page(tab), text);
		while (row.findViewById(id) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(id);
	}

	@Test
	public void sharePostToAnotherAppToAllFollowersAndToTheNetworks() throws Exception {
		long pam = server().addUser("pamshares", "pamshares@example.com", "secret1");
		long liv = server().addUser("livshows", "livshows@example.com", "secret1");
		// liv is verified, which is when show to all is offered.
		server().setVerified(liv);
		long post = server().addPost(pam, "kites at dawn", new byte[] { 1 });
		// An app on the device takes shared text and pictures.
		ResolveInfo messenger = new ResolveInfo();
		messenger.activityInfo = new ActivityInfo();
		messenger.activityInfo.packageName = "com.example.messenger";
		messenger.activityInfo.name = "com.example.messenger.Share";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
		RootTabActivity tab = signIn("livshows", MyFeedRootTabActivity.class);
		openLink("priberio://post/show/id/" + post);
		waitFor(() -> texts(tab).contains("kites at dawn"));
		share(tab, R.string.action_btn_share_to_another_app);
		// The share goes through a chooser; the intent it wraps is the send itself.
		Intent chooser = shadowOf(tab).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.messenger", send.getPackage());
		// The picture reaches the other app as a file; a non-empty file shows it was written.
		assertTrue(new java.io.File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
		// A verified user shows the post to all followers.
		share(tab, R.string.action_btn_show_to_all);
		click(dialog(), tab.getString(R.string.action_btn_show_to_all_confirmation_btn));
		waitFor(() -> tab.getString(R.string.show_to_all_success_msg).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server().received().contains("POST api/me/broadcasts"));
		// With Twitter connected, the message goes to the network through the sharing controller.
		UserSession.getInstance().setTwitterTokens(new String[] { "token", "secret" });
		share(tab, R.string.action_btn_post_to_twitter);
		EditText message = (EditText) dialog().findViewById(R.id.edit_text);
		message.setText("look");
		dialog().findViewById(R.id.send).performClick();
		// Either toast is accepted; the check that matters is that the post's short link was asked
		// for.
		List<String> outcomes = java.util.Arrays.asList(tab.getString(R.string.share_to_twitter_success_message), tab.getString(R.string.share_to_twitter_fail_message));
		waitFor(() -> outcomes.contains(ShadowToast.getTextOfLatestToast()));
		assertTrue(server().received().contains("GET short/post/" + post));
		share(tab, R.string.action_btn_screen_show_this);
		assertEquals(ShowToFragment.class.getName(), tab.getCurrentFragmentName());
	}

	@Test
	public void sharePostToAnotherAppWithNoAppThatTakesItKeepsThePostOpen() throws Exception {
		long pia = server().addUser("piashares", "piashares@example.com", "secret1");
		long post = server().addPost(pia, "kites at noon", new byte[] { 1 });
		RootTabActivity tab = signIn("piashares", MyFeedRootTabActivity.class);
		openLink("priberio://post/show/id/" + post);
		waitFor(() -> texts(tab).contains("kites at noon"));
		// No app on the device takes shared text: nothing opens, the progress closes and the post stays.
		share(tab, R.string.action_btn_share_to_another_app);
		// With no app registered for sends, no activity starts.
		assertEquals(null, shadowOf(tab).getNextStartedActivity());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(MediaAtomFragment.class.getName(), tab.getCurrentFragmentName());
	}

	@Test
	public void linksAndPushNotificationsOpenTheirPages() throws Exception {
		long ola = server().addUser("olalinks", "olalinks@example.com", "secret1");
		long post = server().addPost(ola, "linked kite", new byte[] { 1 });
		long channel = server().addChannel("Linked", 0);
		RootTabActivity tab = signIn("olalinks", MyFeedRootTabActivity.class);
		// A tapped push notification: its extras as the push receiver sets them.
		main.newIntent(new Intent(main.get(), MainTabActivity.class).putExtra("push_notification_subject_name", "CHANNEL")
				.putExtra("push_notification_subject_id", channel));
		assertEquals(ChannelFeedFragment.class.getName(), tab.getCurrentFragmentName());
		// A URL push starts a view of that address, whose data string is checked next.
		main.newIntent(new Intent(main.get(), MainTabActivity.class).putExtra("push_notification_subject_name", "URL")
				.putExtra("url", server().baseUrl() + "web/channel/show/id/" + channel));
		assertEquals(server().baseUrl() + "web/channel/show/id/" + channel, shadowOf(tab).getNextStartedActivity().getDataString());
		openLink("priberio://post/show/id/" + post);
		waitFor(() -> MediaAtomFragment.class.getName().equals(tab.getCurrentFragmentName()) && texts(tab).contains("linked kite"));
		// A link to something the app does not show changes nothing.
		openLink("priberio://sticker/show/id/" + post);
		assertEquals(MediaAtomFragment.class.getName(), tab.getCurrentFragmentName());
	}

	@Test
	public void aLinkGivenOnlyItsAddressOpensIt() throws Exception {
		server().addUser("pipurl", "pipurl@example.com", "secret1");
		RootTabActivity tab = signIn("pipurl", MyFeedRootTabActivity.class);
		// Only the url extra, with no push subject name, still opens the address.
		main.newIntent(new Intent(main.get(), MainTabActivity.class).putExtra("url", server().baseUrl() + "web/terms"));
		assertEquals(server().baseUrl() + "web/terms", shadowOf(tab).getNextStartedActivity().getDataString());
	}

	@Test
	public void showToPicksFollowersUpToTheLimitAndSends() throws Exception {
		long rae = server().addUser("raeshows", "raeshows@example.com", "secret1");
		long post = server().addPost(rae, "show this kite", new byte[] { 1 });
		// Six followers, fan1rae to fan6rae, one more than can be picked.
		for (int i = 1; i <= 6; i++) {
			server().follow(server().addUser("fan" + i + "rae", "fan" + i + "rae@example.com", "secret1"), rae);
		}
		RootTabActivity tab = signIn("raeshows", MyFeedRootTabActivity.class);
		openLink("priberio://post/show/id/" + post);
		waitFor(() -> texts(tab).contains("show this kite"));
		share(tab, R.string.action_btn_screen_show_this);
		// The picker's list is taken as loaded once fan6rae shows.
		waitFor(() -> StartPath.texts(page(tab), new ArrayList<String>()).contains("fan6rae"));
		for (int i = 1; i <= 6; i++) {
			click(page(tab), "fan" + i + "rae");
		}
		// The sixth tap is refused with the limit toast.
		assertEquals(tab.getString(R.string.show_to_screen_max_limit_error_msg), ShadowToast.getTextOfLatestToast());
		((EditText) page(tab).findViewById(R.id.edit_text)).setText("see this");
		page(tab).findViewById(R.id.send).performClick();
		waitFor(() -> tab.getString(R.string.show_to_success_msg).equals(ShadowToast.getTextOfLatestToast()));
		// Five followers were told; the screen closed back to the post.
		assertEquals(5, server().notifications("share_post", post));
		assertEquals(MediaAtomFragment.class.getName(), tab.getCurrentFragmentName());
	}

	@Test
	@Config(qualifiers = "w320dp-h570dp") // a phone's 16:9 screen, whose upload layout takes the picked followers
	public void showToFromTheUploadScreenReturnsThePickedFollowers() throws Exception {
		long sam = server().addUser("samuploads", "samuploads@example.com", "secret1");
		server().follow(server().addUser("tedfan", "tedfan@example.com", "secret1"), sam);
		server().follow(server().addUser("unafan", "unafan@example.com", "secret1"), sam);
		signIn("samuploads", MyFeedRootTabActivity.class);
		MediaUploadScreen upload = photoUploadWithShowToOpened();
		// The intent the upload screen started for the picker.
		Intent pick = next(upload);
		// Built from a parcelled copy, so the picker's extras are not the upload screen's own
		// objects.
		ShowToFragmentActivity picker = Robolectric.buildActivity(ShowToFragmentActivity.class, delivered(pick)).setup().get();
		waitFor(() -> texts(picker).contains("unafan"));
		click(picker, "tedfan");
		click(picker, "unafan");
		picker.findViewById(R.id.send_btn).performClick();
		// Sending finishes the picker with its result.
		assertTrue(picker.isFinishing());
		// The result returns to the upload screen as a parcelled copy, answering the request pick.
		shadowOf(upload).receiveResult(pick, shadowOf(picker).getResultCode(), delivered(shadowOf(picker).getResultIntent()));
		List<?> invited = ((InvitedFollowersWidget) upload.findViewById(R.id.media_upload_invite_followers_widget)).getInvitedUsers();
		// Two invited: tedfan and unafan.
		assertEquals(2, invited.size());
	}

	@Test
	@Config(qualifiers = "w320dp-h570dp")
	public void showToKeepsThePickedFollowerWhenTheScreenTurns() throws Exception {
		long vic = server().addUser("vicuploads", "vicuploads@example.com", "secret1");
		server().follow(server().addUser("wesfan", "wesfan@example.com", "secret1"), vic);
		signIn("vicuploads", MyFeedRootTabActivity.class);
		MediaUploadScreen upload = photoUploadWithShowToOpened();
		ActivityController<ShowToFragmentActivity> picker = Robolectric.buildActivity(ShowToFragmentActivity.class, delivered(next(upload))).setup();
		waitFor(() -> texts(picker.get()).contains("wesfan"));
		click(picker.get(), "wesfan");
		// The screen turns, and the pick is sent from the screen made anew.
		picker.recreate();
		picker.get().findViewById(R.id.send_btn).performClick();
		// The result's list holds the one pick made before recreate.
		assertEquals(1, ((InvitedUsers) shadowOf(picker.get()).getResultIntent().getSerializableExtra("list_of_invited_users")).users.size());
	}

	@Test
	public void showToPickerKeepsOneInviteBarAsFollowersArePicked() throws Exception {
		long uli = server().addUser("ulipicks", "ulipicks@example.com", "secret1");
		for (int i = 1; i <= 2; i++) {
			server().follow(server().addUser("fan" + i + "uli", "fan" + i + "uli@example.com", "secret1"), uli);
		}
		signIn("ulipicks", MyFeedRootTabActivity.class);
		// The picker as the upload screen's invite button opens it, with nobody invited yet.
		ShowToFragmentActivity picker = Robolectric.buildActivity(ShowToFragmentActivity.class, new Intent(main.get(), ShowToFragmentActivity.class)
				.putExtra("list_of_invited_users", new InvitedUsers(new ArrayList<com.priberio.ui.listviewadapters.ChannelItem>()))
				.putExtra("is_show_to_all_selected", false)).setup().get();
		waitFor(() -> texts(picker).contains("fan2uli"));
		click(picker, "fan1uli");
		// Two picks that could each add a bar.
		click(picker, "fan2uli");
		// The picks show in the one invite bar, not in a new bar each.
		assertEquals(1, ((ViewGroup) picker.findViewById(R.id.media_upload_invite_followers_widget)).getChildCount());
	}

	/** The upload screen of a fresh photo, its invite button tapped to open the show-to picker. */
	private MediaUploadScreen photoUploadWithShowToOpened() throws Exception {
		// A real 64 by 48 JPEG is written, so the upload screen has a picture file to read.
		File photo = File.createTempFile("upload", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		MediaUploadScreen upload = Robolectric.buildActivity(MediaUploadScreen.class,
				new Intent(main.get(), MediaUploadScreen.class).putExtra("post_type", "PHOTO").setData(Uri.fromFile(photo))).setup().get();
		// The invite button sits inside the followers widget; its tap starts the picker, whose
		// intent next(upload) returns.
		upload.findViewById(R.id.media_upload_invite_followers_widget).findViewById(R.id.invite_followers).performClick();
		return upload;
	}

	/** The intent as Android hands it from one activity to another: parcelled, its extras copies. */
	static Intent delivered(Intent intent) {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Reading must start at position 0, where the write began.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		// The copy is already made, so the parcel can go back to the pool.
		parcel.recycle();
		return copy;
	}

	/** Opens the post's share sheet and picks an entry. */
	static void share(RootTabActivity tab, int entry) throws Exception {
		// The more button opens a sheet; Share opens a second one, whose entry is picked. dialog()
		// takes the latest dialog each time.
		page(tab).findViewById(R.id.media_atom_more_action_btn).performClick();
		click(dialog(), tab.getString(R.string.action_btn_post_screen_share));
		click(dialog(), tab.getString(entry));
	}

	/** Searches from the top bar of the tab. */
	static void search(RootTabActivity tab, String text) throws Exception {
		topBar(tab, R.id.top_bar_search_btn).performClick();
		// Lets the search field appear before it is looked up.
		idle();
		EditText input = (EditText) topBar(tab, R.id.search_input);
		// The user taps the field (Robolectric's activity reports focus only as set).
		input.requestFocus();
		shadowOf(tab).setCurrentFocus(input);
		input.setText(text);
		topBar(tab, R.id.perform_search_btn).performClick();
	}

	/** A call the user's own app makes (as the privacy settings or another device would), straight at the server. */
	static void as(String username, String method, String path, String form) throws Exception {
		// A fresh login for each call; the token goes in the query.
		String token = StartPath.login(username, "secret1").getString("access_token");
		HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path + "?access_token=" + token).openConnection();
		c.setRequestMethod(method);
		// Output is opened for every call, since all callers send a form; the status must be 200.
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
	}

	/** The user makes the profile private, as the privacy settings send it. */
	static void setPrivate(String username) throws Exception {
		// The form is fields[settings.privacy.is_private]=1 with its brackets percent-encoded.
		as(username, "PUT", "api/me/settings", "fields%5Bsettings.privacy.is_private%5D=1");
	}

	/** Picks an entry of the top bar's action sheet. */
	static void menu(RootTabActivity tab, int entry) throws Exception {
		topBar(tab, R.id.top_bar_action_btn).performClick();
		click(dialog(), tab.getString(entry));
	}

	/** A button of the top bar's content: the page's own, stacked over the pages beneath. */
	static View topBar(RootTabActivity tab, int id) {
		ViewGroup bar = (ViewGroup) tab.findViewById(R.id.real_top_bar_container);
		// The last child of the bar container is the top page's bar; searching within it keeps a
		// same id on a bar beneath from matching.
		return bar.getChildAt(bar.getChildCount() - 1).findViewById(id);
	}

	/** The page on top of the tab's stack. */
	static View page(RootTabActivity tab) {
		// The current fragment's view; with no fragment this throws.
		return tab.getCurrentFragment().getView();
	}

	static View dialog() {
		// The latest dialog shown, such as the sheets opened by menu and share.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Signs the user in as an earlier run would have, starts the app and opens the tab as its tab host would. */
	static <T extends RootTabActivity> T signIn(String username, Class<T> tabClass) throws Exception {
		JSONObject tokens = StartPath.login(username, "secret1");
		// Expires 30 days on: 30 × 24 × 3600 is 2,592,000 seconds, and multiplying by 1000L gives
		// 2,592,000,000 ms as a long, past int's range.
		StartPath.storeSession(tokens.getString("access_token"), tokens.getString("refresh_token"),
				System.currentTimeMillis() + 30 * 24 * 3600 * 1000L);
		// The main tabs start from the intent the launcher started.
		main = Robolectric.buildActivity(MainTabActivity.class, next(launch())).setup();
		ActivityController<T> opened = Robolectric.buildActivity(tabClass, new Intent(main.get(), tabClass));
		tab = opened;
		// Parent and current activity are set before setup, so the tab is created as main's child,
		// as the tab host would make it.
		shadowOf(opened.get()).setParent(main.get());
		Shadow.<ShadowActivityGroup>extract(main.get()).setCurrentActivity(opened.get());
		opened.setup();
		idle();
		return opened.get();
	}

	/** Opens a priberio:// link, as Android hands it to the running app. */
	static void openLink(String link) {
		// newIntent delivers the link to the running main activity, not to a new one.
		main.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	interface Condition {
		/**
		 * holds may throw checked exceptions, so lambdas can call server().
		 */
		boolean holds() throws Exception;
	}

	static void waitFor(Condition condition) throws Exception {
		// Polls every 20 ms for up to 30 s, running the main looper first so answers reach the
		// screen.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			if (condition.holds()) {
				return;
			}
		}
		List<String> received = server().received();
		// Names the current screen's texts and the last eight calls at the server; with 20 calls
		// logged that is calls 12 to 19, and with fewer than eight it is all of them.
		throw new AssertionError("timed out on " + texts(main.get().getCurrentActivity()) + " after " + received.subList(Math.max(0, received.size() - 8), received.size()));
	}

	/** Taps the visible text: the nearest view holding it that takes clicks. */
	static void click(Activity activity, String text) {
		click(activity.getWindow().getDecorView(), text);
	}

	static void click(View root, String text) {
		View view = find(root, text);
		assertTrue(text + " not in " + StartPath.texts(root, new ArrayList<String>()), view != null);
		// Climbs to the nearest ancestor with a click listener, then taps it and idles.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		idle();
	}

	static View find(View view, String text) {
		// Views that are invisible or gone, and their children, are skipped, so hidden text is
		// never tapped.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// Depth first, children in order; the first match wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static List<String> texts(Activity activity) {
		// The texts of the activity's own window, without any dialogs.
		return StartPath.texts(activity.getWindow().getDecorView(), new ArrayList<String>());
	}
}
