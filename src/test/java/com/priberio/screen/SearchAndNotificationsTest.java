/*
 * Checks the dashboard's notification count, that tapping each notification opens the screen it
 * refers to, and that a search on each tab opens the chosen result. Bob's activity is created
 * through direct API calls made with his access token, so ann finds it waiting when she signs in.
 * A notification that has been opened stops counting toward the total.
 */
package com.priberio.screen;

import static com.priberio.screen.OlderPath.*;

import android.app.Activity;
import android.widget.EditText;

import com.priberio.R;
import com.priberio.screen.dashboard.DashBoardScreen;
import com.priberio.screen.mediascreen.MediaScreen;
import com.priberio.stubserver.StubServer;
import com.priberio.ui.MeTabPath;
import com.priberio.ui.StartPath;
import com.priberio.widget.WidgetHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older search and notifications, from the static widget's dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class SearchAndNotificationsTest {

	/**
	 * Runs after each test so that screens left open do not carry over into the next one.
	 */
	@After
	public void closeScreens() {
		closeAll();
	}

	/** The result a search for text on the tab shows. */
	private static void search(Activity screen, int tab, String text, String result) throws Exception {
		((EditText) screen.findViewById(R.id.search_input)).setText(text);
		// Clicks the tab while it is still enabled, and otherwise the search button, so one helper
		// can serve the first search on a tab as well as a search on the tab already chosen.
		screen.findViewById(screen.findViewById(tab).isEnabled() ? tab : R.id.search_button).performClick();
		awaitShown(screen, result);
	}

	@Test
	public void searchUsersChannelsAndPlacesThenOpenANotification() throws Exception {
		StubServer server = StubServer.shared();
		long ann = server.addUser("ann", "ann@example.com", "secret1");
		server.setProfile(server.addUser("bob", "bob@example.com", "secret2"), "Bob", "Stone", null);
		long garden = server.addPost(ann, "My garden", jpeg());
		server.addPlace("city", "Greenwich", 51.48, 0.0);
		// In the main version bob watches ann and loves her post.
		String bob = StartPath.login("bob", "secret2").getString("access_token");
		// Ann's id goes in the form body; this call and the love below make the two notifications
		// awaited after sign-in.
		MeTabPath.call(bob, "POST", "me/followed_users", "user_id=" + ann);
		MeTabPath.call(bob, "POST", "post/" + garden + "/loves", "");

		Activity dashboard = signIn(widget(), "ann", "secret1");
		awaitShown(dashboard, "2 notifications");
		// The notifications: listed, they are viewed; each opens what it tells of.
		Activity notifications = click(dashboard, R.id.notification_button, NotificationsScreen.class);
		awaitShown(notifications, "bob loves your media", "bob is watching you");
		// Each notification opens its own kind of screen: the watch opens bob's user page, the
		// love opens the media.
		Activity page = tapText(notifications, "bob is watching you", UserScreen.class);
		awaitShown(page, "Bob Stone");
		notifications = back(page, NotificationsScreen.class);
		awaitShown(notifications, "bob loves your media");
		Activity media = tapText(notifications, "bob loves your media", MediaScreen.class);
		awaitShown(media, "My garden");
		// Those viewed are counted no more: bob's comment makes one.
		MeTabPath.call(bob, "POST", "post/" + garden + "/comments", "text=Lovely");
		dashboard = menu(media, R.id.dashboard, DashBoardScreen.class);
		awaitShown(dashboard, "1 notification");

		Activity search = click(dashboard, R.id.search_button, SearchScreen.class);
		// The query sto matches bob only through his last name, Stone.
		search(search, R.id.people_tab, "sto", "Bob Stone");
		page = tapText(search, "Bob Stone", UserScreen.class);
		awaitShown(page, "Bob Stone");
		search = back(page, SearchScreen.class);
		search(search, R.id.channels_tab, "foo", "Food");
		page = tapText(search, "Food", ChannelScreen.class);
		awaitShown(page, "Food");
		search = back(page, SearchScreen.class);
		search(search, R.id.places_tab, "green", "Greenwich");
		page = tapText(search, "Greenwich", PlaceScreen.class);
		awaitShown(page, "Greenwich");
	}
}
