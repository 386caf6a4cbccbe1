/*
 * Exercises the News tab of a signed-in user: notifications produced by other users' actions, and
 * a conversation that is listed, opened, answered and trimmed. Each test first sets up users and
 * their actions on the server through server() and api(), naming the acting user. It then signs in
 * with signIn, opens the NEWS tab with openTab and waits with await while lists load in the
 * background. Rows are read by binding them through the list adapters, and each effect is
 * confirmed on screen and again by asking the server through api. The row helpers at the end skip
 * the notification list's leading header row.
 */
package com.priberio.ui.fragmenttabs;

import static com.priberio.ui.NewsPath.api;
import static com.priberio.ui.NewsPath.await;
import static com.priberio.ui.NewsPath.find;
import static com.priberio.ui.NewsPath.openTab;
import static com.priberio.ui.NewsPath.server;
import static com.priberio.ui.NewsPath.signIn;
import static com.priberio.ui.NewsPath.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.database.DataManager;
import com.priberio.ui.FeedsTest;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.mediaatom.MediaAtomFragment;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshConversations;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshListOfNotifications;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The News tab from the app's start: notifications and conversations, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

	@Test
	public void notificationsNewestFirstAreReadOnShowAndOpenTheirSubject() throws Exception {
		long ivy = server().addUser("ivy", "ivy@example.com", "secret1");
		server().addUser("hugo", "hugo@example.com", "secret1");
		// addPost returns the post's id, which builds the paths for hugo's love and comment.
		long post = server().addPost(ivy, "dunes", new byte[] { 1 });
		api("hugo", "POST", "me/followed_users", "user_id=" + ivy);
		api("hugo", "POST", "post/" + post + "/loves", "");
		api("hugo", "POST", "post/" + post + "/comments", "text=lovely");
		// Once ivy's profile is private, others ask to follow her.
		server().addUser("gus", "gus@example.com", "secret1");
		// Ivy's profile turns private before gus follows her, so his follow arrives as a request,
		// the newest notification.
		api("ivy", "PUT", "me/settings", "fields[settings.privacy.is_private]=true");
		api("gus", "POST", "me/followed_users", "user_id=" + ivy);
		MainTabActivity main = signIn("ivy").get();
		final TextView badge = (TextView) main.findViewById(R.id.bottom_bar_news_counter_notification);
		// The badge reads 4: hugo's follow, love and comment, plus gus's request.
		assertEquals(Arrays.asList("4"), texts(badge));

		RootTabActivity news = openTab(main, "NEWS");
		// find returns a view of the given class under the decor view; the list itself is then
		// looked up inside it by numeric id.
		final ListView list = (ListView) find(news.getWindow().getDecorView(), PullToRefreshListOfNotifications.class).findViewById(2102);
		// Showing the list reads the notifications, so the badge must disappear once the four rows
		// are in.
		await(() -> rows(list).size() == 4 && badge.getVisibility() == View.GONE);
		assertEquals(Arrays.asList("gus asked to follow you", "hugo commented on your post", "hugo loved your post",
				"hugo started following you"), rows(list));
		// Reading is checked on the server side too: the unread counter there must drop to 0.
		await(() -> api("ivy", "GET", "me/counters", null).contains("\"notifications_count\":0"));

		// The row as the list shows it: its thumbnail's place and size are where the post opens from.
		list.getChildAt(3 - list.getFirstVisiblePosition()).findViewById(R.id.container_view).performClick();
		assertEquals(MediaAtomFragment.class.getName(), news.getCurrentFragmentName());
		final BaseTabFragment page = news.getCurrentFragment();
		await(() -> texts(page.getView()).contains("dunes"));
		// A follow request opens her followers, where it is answered.
		news.onBackPressed();
		// The post flies back to its row, then closes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// row(list, 0) binds adapter position 1, the newest notification, gus's follow request.
		row(list, 0).findViewById(R.id.container_view).performClick();
		final BaseTabFragment followers = news.getCurrentFragment();
		assertTrue(followers instanceof UserFollowersTabFragment);
		await(() -> texts(followers.getView()).contains("gus"));
	}

	@Test
	public void conversationListedOpenedAnsweredAndOwnMessageDeleted() throws Exception {
		long ada = server().addUser("ada", "ada@example.com", "secret1");
		server().addUser("kai", "kai@example.com", "secret1");
		// Asking for a conversation with ada returns one whose payload id builds every later
		// conversation path.
		long id = new JSONObject(api("kai", "GET", "me/conversations?user_ids[]=" + ada, null)).getJSONObject("payload").getLong("id");
		api("kai", "POST", "conversation/" + id + "/messages", "text=hi+ada");
		RootTabActivity news = openTab(signIn("ada").get(), "NEWS");
		// The second small tab switches the News tab to conversations.
		news.findViewById(R.id.tiny_tab_2nd).performClick();
		final ListView inbox = (ListView) find(news.getWindow().getDecorView(), PullToRefreshConversations.class).findViewById(2102);
		await(() -> inbox.getAdapter().getCount() == 1);
		View row = inbox.getAdapter().getView(0, null, inbox);
		// The bound row shows the sender, the last message and an unread count of 1.
		assertEquals(Arrays.asList("kai", "hi ada", "1"), texts(row));

		// performItemClick goes through the list's item click listener and passes the conversation
		// id as the row id.
		inbox.performItemClick(row, 0, id);
		final BaseTabFragment conversation = news.getCurrentFragment();
		await(() -> texts(conversation.getView()).contains("hi ada"));
		final View page = conversation.getView();
		((EditText) page.findViewById(R.id.edit_text)).setText("hello kai");
		page.findViewById(R.id.send).performClick();
		// The sent message is confirmed through kai's own view of the conversation.
		await(() -> api("kai", "GET", "conversation/" + id + "/messages", null).contains("hello kai"));
		// The other side answers; the open conversation fetches it on the messages timer.
		api("kai", "POST", "conversation/" + id + "/messages", "text=still+there");
		// No action of ada's fetches here; the page only shows kai's reply after its timer has
		// run.
		await(() -> texts(page).contains("still there"));

		final ListView messages = (ListView) page.findViewById(R.id.mylist);
		// Position 1 is ada's "hello kai". A long click brings up a dialog, and a button found in
		// it is clicked.
		messages.getAdapter().getView(1, null, messages).findViewById(R.id.message_text_container).performLongClick();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).performClick();
		await(() -> !api("kai", "GET", "conversation/" + id + "/messages", null).contains("hello kai"));
		// With her message gone, only kai's two messages remain, in their original order.
		assertEquals(Arrays.asList("hi ada", "still there"), Arrays.asList(text(messages, 0), text(messages, 1)));

		// Leaving the conversation reads it; the inbox pulled again shows no unread count, as the server says.
		news.onBackPressed();
		// Leaving the conversation sends a PUT on the conversation's path.
		await(() -> server().received().contains("PUT api/conversation/" + id));
		// Pulling the widget refetches the inbox and saves the listed conversations to the
		// database.
		FeedsTest.pull(find(news.getWindow().getDecorView(), PullToRefreshConversations.class));
		await(() -> storedUnread(id) == 0);
		assertEquals(Arrays.asList("kai", "still there"), texts(inbox.getAdapter().getView(0, null, inbox)));
	}

	/** The unread count of the conversation's stored row, once the listed conversations are saved. */
	private static long storedUnread(long id) {
		try (Cursor row = DataManager.getInstance().getConversationDao().getDatabase()
				.rawQuery("SELECT UNREAD_COUNT FROM PRIBERIO_CONVERSATION WHERE _id = ?", new String[] { String.valueOf(id) })) {
			return row.moveToFirst() ? row.getLong(0) : -1;
		}
	}

	@Test
	public void newConversationStartedFromAUserPage() throws Exception {
		long lou = server().addUser("lou", "lou@example.com", "secret1");
		server().addUser("rex", "rex@example.com", "secret1");
		// Rex's follow gives lou a notification that leads to rex's page.
		api("rex", "POST", "me/followed_users", "user_id=" + lou);
		RootTabActivity news = openTab(signIn("lou").get(), "NEWS");
		final ListView list = (ListView) find(news.getWindow().getDecorView(), PullToRefreshListOfNotifications.class).findViewById(2102);
		await(() -> rows(list).equals(Arrays.asList("rex started following you")));
		row(list, 0).findViewById(R.id.container_view).performClick();
		final BaseTabFragment user = news.getCurrentFragment();
		// The name and the send button are awaited together, because the header holding the button
		// can be present later than the page itself.
		await(() -> texts(user.getView()).contains("rex") && sendMessage(user) != null);

		sendMessage(user).performClick();
		// The fragment switch and its view are awaited together, because the view can be missing
		// right after the fragment becomes current.
		await(() -> news.getCurrentFragment() instanceof ConversationMessagesFragment && news.getCurrentFragment().getView() != null);
		View page = news.getCurrentFragment().getView();
		((EditText) page.findViewById(R.id.edit_text)).setText("hi rex");
		page.findViewById(R.id.send).performClick();
		// The message counts as sent once it shows in rex's conversations on the server.
		await(() -> api("rex", "GET", "me/conversations", null).contains("hi rex"));
	}

	/** The user page's "send a message" button, once its header is in. */
	private static View sendMessage(BaseTabFragment user) {
		// Returns null while the page has no view or no header, which keeps the await polling.
		View header = user.getView() == null ? null : user.getView().findViewById(R.id.send_msg_btn);
		return header == null ? null : header.findViewById(R.id.bckg_btn);
	}

	private static String text(ListView messages, int i) {
		// Binds a fresh view for message i and reads its text.
		return ((TextView) messages.getAdapter().getView(i, null, messages).findViewById(R.id.message_text)).getText().toString();
	}

	/** The texts of the notification rows, the pull-to-refresh header left out. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// The loop stops at getCount() - 1 because the header takes one position. For 4
		// notifications the adapter counts 5, and i runs 0 to 3, reading positions 1 to 4.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			rows.addAll(texts(row(list, i)));
		}
		return rows;
	}

	private static View row(ListView list, int i) {
		// Shifts by one past the header, so i = 0 is the newest notification.
		return list.getAdapter().getView(i + 1, null, list);
	}
}
