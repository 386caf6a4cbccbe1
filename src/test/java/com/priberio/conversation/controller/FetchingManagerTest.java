/*
 * Checks background fetching. With a signed-in main screen in front, the counters request repeats
 * on its period, a new message raises the news badge to 1, and after the screen is paused no
 * further counter request is made. A ConversationSource then collects loaded messages while
 * FetchingManager fetches the conversation's messages twice, the second time at least 4.9 s after
 * the start.
 */
package com.priberio.conversation.controller;

import static com.priberio.ui.NewsPath.api;
import static com.priberio.ui.NewsPath.await;
import static com.priberio.ui.NewsPath.server;
import static com.priberio.ui.NewsPath.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.priberio.R;
import com.priberio.conversation.ConversationSource;
import com.priberio.scheme.PriberioMessage;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.MainTabActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The background fetch: the counters on their period while the app is in front (the badges follow
 * them), and the open conversation's messages on theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class FetchingManagerTest {

	@Test
	public void countersAndMessagesFetchedOnTheirPeriods() throws Exception {
		long amy = server().addUser("amy", "amy@example.com", "secret1");
		server().addUser("ned", "ned@example.com", "secret1");
		// ned opens a conversation with amy through the API, and its id is read from the payload.
		final long id = new JSONObject(api("ned", "GET", "me/conversations?user_ids[]=" + amy, null)).getJSONObject("payload").getLong("id");
		ActivityController<MainTabActivity> main = signIn("amy");
		final TextView badge = (TextView) main.get().findViewById(R.id.bottom_bar_news_counter_notification);
		await(() -> count("GET api/me/counters") > 0);
		// Sleeps and idles so that requests already under way are counted before the baseline is
		// taken.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		final int counters = count("GET api/me/counters");
		api("ned", "POST", "conversation/" + id + "/messages", "text=ping");
		// Advances the looper's clock by 50 s. Exactly one more counters request must follow, and
		// the badge must show the new message.
		ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
		await(() -> count("GET api/me/counters") == counters + 1 && "1".equals(badge.getText().toString()));
		main.pause();
		// Another 50 s pass after pause without any counters request.
		ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
		assertEquals(counters + 1, count("GET api/me/counters"));

		// A synchronized list, since the test thread reads it in await while the source appends to
		// it.
		final List<PriberioMessage> loaded = Collections.synchronizedList(new java.util.ArrayList<PriberioMessage>());
		ConversationSource source = new ConversationSource(0, id) {
			@Override
			public void onItemsLoaded(List<PriberioMessage> messages, int newItemsCount) {
				loaded.addAll(messages);
			}
		};
		FetchingManager.getInstance().setMessageSource(source);
		long start = System.currentTimeMillis();
		FetchingManager.getInstance().startFetching(new FeedRequest(FeedType.CONVERSATION_MESSAGES, 0L), source, null,
				FeedType.CONVERSATION_MESSAGES);
		// The first fetch loads ned's one message; the elapsed time checked below shows the second
		// fetch came at least 4.9 s after the start.
		await(() -> count("GET api/conversation/" + id + "/messages") == 1 && loaded.size() == 1);
		await(() -> count("GET api/conversation/" + id + "/messages") == 2);
		assertTrue(System.currentTimeMillis() - start >= 4900);
		assertEquals("ping", loaded.get(0).getText());
	}

	private static int count(String call) throws Exception {
		// Counts exact matches of this method-and-path string among the requests the server
		// received.
		return Collections.frequency(server().received(), call);
	}
}
