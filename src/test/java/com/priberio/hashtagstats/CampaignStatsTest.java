/*
 * Runs a hashtag campaign scenario against the shared server. It seeds a channel owner, a
 * signed-in user with two followers, and a channel holding two posts that the signed-in user
 * follows. The test counts one campaign view in My Feed and one show-to-all on the channel's page.
 * Stats must go out only after the main activity pauses: the test waits for that POST, then reads
 * the campaign's counters through the API as the channel's owner.
 */
package com.priberio.hashtagstats;

import static com.priberio.ui.NewsPath.await;
import static com.priberio.ui.NewsPath.texts;
import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.priberio.R;
import com.priberio.ui.MeTabPath;
import com.priberio.ui.NewsPath;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** A hashtag campaign's views and shows, counted as the user meets its channel and sent when the app is left. */
@RunWith(RobolectricTestRunner.class)
public class CampaignStatsTest {
	@BeforeClass
	public static void startServer() throws Exception {
		server();
	}

	@Test
	public void campaignViewsAndShowsToAllAreSentInOneBatchWhenTheAppIsLeft() throws Exception {
		long mia = server().addUser("mia", "mia@example.com", "secret1");
		long val = server().addUser("val", "val@example.com", "secret1");
		long channel = server().addChannel("Surfing", mia);
		// Each pass adds a channel post and a new follower of the signed-in user, so two followers
		// will receive the show-to-all.
		for (int i = 0; i < 2; i++) {
			server().postIn(server().addPost(mia, "wave " + i, new byte[] { 1 }), channel);
			server().follow(server().addUser("fan" + i, "fan" + i + "@example.com", "secret1"), val);
		}
		server().followChannel(val, "Surfing");
		server().setVerified(val);

		ActivityController<MainTabActivity> main = NewsPath.signIn("val");
		final RootTabActivity feed = NewsPath.openTab(main.get(), "MY_FEED");
		// My Feed as a list (switched once the grid shows a row of posts): the channel's posts come as one
		// aggregation, a view of its campaign.
		final ViewGroup grid = (ViewGroup) feed.findViewById(7891);
		// Every poll idles the main looper 20 ms so the feed's posted work runs; it waits for a
		// second grid child that has a tag.
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return grid.getChildCount() > 1 && grid.getChildAt(1).getTag() != null;
		});
		// Switching My Feed to a list shows the channel's posts as one aggregation, which counts
		// as the view.
		MeTabPath.menu(feed, feed.getString(R.string.action_btn_change_view));
		await(() -> texts(feed.getWindow().getDecorView()).toString().contains("Surfing"));
		// The channel's page: shown to all of val's followers.
		main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("priberio://channel/show/id/" + channel)));
		await(() -> texts(feed.getCurrentFragment().getView()).contains("Surfing"));
		MeTabPath.menu(feed, feed.getString(R.string.action_btn_channel_screen_share_channel));
		// Two dialog taps: the show-to-all choice, then its confirmation; the success toast
		// confirms the request went through.
		MeTabPath.tap(ShadowDialog.getLatestDialog(), feed.getString(R.string.action_btn_show_to_all));
		MeTabPath.tap(ShadowDialog.getLatestDialog(), feed.getString(R.string.action_btn_show_to_all_confirmation_btn));
		await(() -> feed.getString(R.string.show_to_all_success_msg).equals(ShadowToast.getTextOfLatestToast()));
		// Pausing the main activity is what sends the counted stats.
		main.pause();

		await(() -> server().received().contains("POST api/stats/campaigns"));
		// The campaign id is read from the channel's API answer, then its counters are read as the
		// channel's owner.
		long campaign = new JSONObject(NewsPath.api("mia", "GET", "channel/" + channel, null)).getJSONObject("payload").getJSONObject("campaign").getLong("id");
		JSONObject stats = new JSONObject(NewsPath.api("mia", "GET", "campaign/" + campaign, null)).getJSONObject("payload");
		assertEquals(1, stats.getInt("num_views"));
		// One show-to-all counts once per follower, and the user has two followers.
		assertEquals(2, stats.getInt("num_showto"));
		// The view and the show-to-all must have gone out together in a single POST.
		assertEquals(1, Collections.frequency(server().received(), "POST api/stats/campaigns"));
	}
}
