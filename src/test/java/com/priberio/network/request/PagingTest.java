/*
 * Checks how list requests turn a cursor id and a direction flag into query parameters, and how a
 * comments request for an unknown post reports the server's error through its callback. Building a
 * request is enough to set its URL and parameters, and in the second test it also sends the
 * request. The shared stub server is started once, before any test, so that sent requests get
 * answers. The second test pumps the main looper until the callback fires.
 */
package com.priberio.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.CommentListResponse;
import com.priberio.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The paging rule of list requests: a next page (older items) goes below lowest_id, a check for new
 * items above highest_id; comments ask new_only with their next page, lovers with their check. A
 * failed page of comments brings the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class PagingTest {
	/**
	 * A raw callback that drops its response, shared by every request whose parameters alone are
	 * checked. Being raw, it fits each request's callback type, which is why the first test
	 * suppresses unchecked warnings.
	 */
	@SuppressWarnings("rawtypes")
	private static final Callback IGNORED = new Callback<ParsedResponse>() {
		@Override
		public void onDone(ParsedResponse response) {
		}
	};

	@BeforeClass
	public static void startServer() throws Exception {
		// Only the side effect matters here: fetching the shared instance brings the server up
		// before any request is built.
		StubServer.shared();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void nextPageGoesBelowLowestIdAndNewItemsAboveHighestId() {
		// The last argument picks the direction: true asks for items below id 40 (the next page),
		// and false asks for items above it.
		GetPostCommentsRequest older = new GetPostCommentsRequest(IGNORED, 7, 40, true);
		assertEquals(ServerConfig.apiBaseUrl + "post/7/comments", older.getUrl());
		assertEquals("40", older.params.get("lowest_id"));
		assertEquals("1", older.params.get("new_only"));
		assertNull(older.params.get("highest_id"));
		GetPostCommentsRequest newer = new GetPostCommentsRequest(IGNORED, 7, 40, false);
		assertEquals("40", newer.params.get("highest_id"));
		assertNull(newer.params.get("lowest_id"));
		assertNull(newer.params.get("new_only"));
		// The first page has no cursor.
		GetPostCommentsRequest first = new GetPostCommentsRequest(IGNORED, 7);
		assertTrue(first.params.get("lowest_id") == null && first.params.get("highest_id") == null);
		assertEquals(ServerConfig.apiBaseUrl + "post/7/comments", first.getUrl());

		// Feed posts take the same flag as their third argument: 50 with true lands in lowest_id,
		// and 99 with false lands in highest_id.
		assertEquals("50", new GetMyFeedPostsRequest(IGNORED, 50, true, false).params.get("lowest_id"));
		assertEquals("99", new GetMyFeedPostsRequest(IGNORED, 99, false, false).params.get("highest_id"));

		// Lovers attach new_only to the check above 40 (false), not to the next page, and put the
		// cursor under the key spelled heighest_id.
		PostLoversRequest lovers = new PostLoversRequest(IGNORED, 7, 40, false);
		assertEquals("1", lovers.params.get("new_only"));
		assertEquals("40", lovers.params.get("heighest_id"));
		assertEquals("40", new PostLoversRequest(IGNORED, 7, 40, true).params.get("lowest_id"));
	}

	@Test
	public void commentsOfAMissingPostGiveTheServersMessage() throws Exception {
		// One-element arrays let the anonymous callback store results that the test thread reads
		// afterwards.
		final CommentListResponse[] answer = new CommentListResponse[1];
		final boolean[] done = new boolean[1];
		new GetPostCommentsRequest(new Callback<CommentListResponse>() {
			@Override
			public void onDone(CommentListResponse response) {
				answer[0] = response;
				done[0] = true;
			}
		}, 987654321L);
		// The response is delivered on the paused main looper, so the loop idles it every 10 ms
		// until the callback sets done or 10 s have passed.
		for (long end = System.currentTimeMillis() + 10000; !done[0] && System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done[0]);
		// On failure the response has no items, and the server's message sits where the cursor
		// would be.
		assertNull(answer[0].getItems());
		assertEquals("This post does not exist", answer[0].getCursor());
	}
}
