/*
 * Runs nina's path from launch to following a Twitter friend in the Discover tab. The server links
 * tom to social account 901 and the device reports accounts 900 and 901. The test taps through the
 * suggestions header into ImportFriendsFragment, connects Twitter there, and polls the server
 * until tom is followed.
 */
package com.priberio.ui;

import static com.priberio.ui.StartPath.launch;
import static com.priberio.ui.StartPath.next;
import static com.priberio.ui.StartPath.open;
import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.session.UserSession;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.openingmove.ImportFriendsFragment;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

/**
 * Find friends inside the app: a touch on the connect buttons of Discover's suggestions header
 * opens the find-friends screen in the tab; friends found on Twitter are listed unselected and one
 * is followed with its button.
 */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsTest {

	@After
	public void signOut() throws Exception {
		// Sets the device accounts back, so the next test starts with none of these.
		SocialDevice.setAccounts(0);
	}

	@Test
	public void suggestionsHeaderOpensFindFriendsWhereATwitterFriendIsFollowed() throws Exception {
		// tom is linked to account 901 on network "2"; the device reports 901 below, so the
		// Twitter lookup can find him.
		server().linkSocial(server().addUser("tom", "tom@example.com", "secret1"), "2", "901");
		server().addUser("nina", "nina@example.com", "secret1");
		SocialDevice.signedIn("nina");
		SocialDevice.setAccounts(900, 901);
		TabActivity main = (TabActivity) open(next(launch()));
		RootTabActivity discover = SocialDevice.openTab(main, "DISCOVER");
		View root = discover.getWindow().getDecorView();
		// The header's button container loads after the tab starts, so waiting first keeps the
		// taps from finding a null view.
		SocialDevice.await(() -> root.findViewById(R.id.import_friends_btns_container) != null);
		// The suggestions page, then a connect button of its header.
		SocialDevice.tap(root, SocialDevice.withText(root, discover.getString(R.string.tiny_tabs_titles_discover_page_2nd)));
		// The button is looked up inside the header's container, so a button with the same id
		// elsewhere on the page is not the one tapped.
		SocialDevice.tap(root, root.findViewById(R.id.import_friends_btns_container).findViewById(R.id.twitter_connection_button));

		// No activity starts: the screen opens as a fragment of the tab, found next by its class
		// name as tag.
		assertNull(shadowOf(discover).peekNextStartedActivity());
		Fragment friends = discover.getSupportFragmentManager().findFragmentByTag(ImportFriendsFragment.class.getName());
		friends.getView().findViewById(R.id.twitter_connection_button).performClick();
		SocialDevice.browseTwitter();
		final ViewGroup found = (ViewGroup) friends.getView().findViewById(R.id.friends_items_layout);
		SocialDevice.await(() -> found.getChildCount() == 1);
		assertTrue("tom".contentEquals(((TextView) found.findViewById(R.id.username)).getText()));
		assertFalse(found.findViewById(R.id.follow_btn).isSelected());
		found.findViewById(R.id.follow_btn).performClick();
		// Polls nina's followed users with the session token until the quoted name shows; the
		// quotes keep a longer name that holds tom from matching.
		SocialDevice.await(() -> IOUtils.toString(new URL(server().baseUrl() + "api/me/followed_users?access_token="
				+ UserSession.getInstance().getPrivateAccessToken()), "UTF-8").contains("\"tom\""));
	}
}
