/*
 * Checks each older list screen the dashboard leads to, against a server seeded with three users,
 * one user follow, one channel follow, three posts and two places. OlderPath handles navigation.
 * Each check waits until a screen shows the given texts or picture addresses, and some also assert
 * that a post is absent. The last step changes server state by following a suggested user, and the
 * server confirms it.
 */
package com.priberio.screen;

import static com.priberio.request.APIConstants.getImageThumbSquareURL;
import static com.priberio.request.APIConstants.getImageThumbURL;
import static com.priberio.screen.OlderPath.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.priberio.R;
import com.priberio.screen.dashboard.DashBoardScreen;
import com.priberio.screen.feedscreen.FeedScreen;
import com.priberio.screen.popular.PopularScreen;
import com.priberio.stubserver.StubServer;
import com.priberio.widget.WidgetHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older lists of media, from the dashboard the static widget opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class ListsOfMediaTest {

	@After
	public void closeScreens() {
		closeAll();
	}

	@Test
	public void dashboardFeedLiveAroundMePopularAndSuggestions() throws Exception {
		StubServer server = StubServer.shared();
		long ann = server.addUser("ann", "ann@example.com", "secret1");
		long bob = server.addUser("bob", "bob@example.com", "secret2");
		long cleo = server.addUser("cleo", "cleo@example.com", "secret3");
		// Verified and given a full name, this user is the one Popular and Suggestions show.
		server.setVerified(cleo);
		server.setProfile(cleo, "Cleo", "Marsh", null);
		// With bob and the Food channel followed, the feed holds the market post and the #Food
		// pasta post but not the harbour post.
		server.follow(ann, bob);
		server.followChannel(ann, "Food");
		long market = server.addPost(bob, "Morning market", jpeg());
		server.postIn(market, server.addPlace("city", "Greenwich", 51.48, 0.0));
		long pasta = server.addPost(cleo, "Fresh pasta #Food", jpeg());
		long harbour = server.addPost(cleo, "Harbour lights", jpeg());
		server.postIn(harbour, server.addPlace("city", "Edinburgh", 55.95, -3.19));

		Activity dashboard = signIn(widget(), "ann", "secret1");
		// The dashboard shows the newest of the feed (the users ann follows) and of live.
		awaitShown(dashboard, getImageThumbURL(market), getImageThumbURL(harbour));

		// The feed opens on the tab chosen last, so shelves switches to the shelves tab before any
		// text is checked.
		Activity feed = shelves(touch(dashboard, R.id.watched_thumb_wrapper, FeedScreen.class));
		awaitShown(feed, "Morning market", "Food", "Fresh pasta #Food");
		// The followed users' list holds only posts of followed users, so the channel's pasta post
		// is absent.
		Activity followed = click(feed, R.id.channel_name_wrapper, FollowedUsersMediasScreen.class);
		awaitShown(followed, "Morning market");
		assertFalse(shown(followed).contains("Fresh pasta #Food"));
		feed = back(followed, FeedScreen.class);
		// The recent tab shows square thumbnails of the feed's posts: market and pasta, not
		// harbour.
		feed.findViewById(R.id.recent_tab).performClick();
		awaitShown(feed, getImageThumbSquareURL(market), getImageThumbSquareURL(pasta));
		assertFalse(shown(feed).contains(getImageThumbSquareURL(harbour)));
		dashboard = back(feed, DashBoardScreen.class);

		Activity live = click(dashboard, R.id.live_button, LiveScreen.class);
		// Live lists everyone's posts. The location line is formed from the place's city and its
		// country.
		awaitShown(live, "cleo", "Harbour lights", "Edinburgh, United Kingdom");
		dashboard = back(live, DashBoardScreen.class);

		// The fix is close to the market's place (51.48, 0.0) and far from Edinburgh, so only the
		// market post is around.
		Location greenwich = new Location(LocationManager.GPS_PROVIDER);
		greenwich.setLatitude(51.47);
		greenwich.setLongitude(0.01);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(greenwich);
		Activity aroundMe = click(dashboard, R.id.around_me_button, AroundMeScreen.class);
		awaitShown(aroundMe, "Morning market");
		assertFalse(shown(aroundMe).contains("Harbour lights"));
		dashboard = back(aroundMe, DashBoardScreen.class);

		// Popular: the trending posts, those of verified users, and the people most followed.
		Activity popular = touch(dashboard, R.id.popular_thumb_wrapper, PopularScreen.class);
		// Popular includes both posts of the verified user.
		awaitShown(popular, getImageThumbSquareURL(harbour), getImageThumbSquareURL(pasta));
		dashboard = back(popular, DashBoardScreen.class);

		// Suggestions from the settings: ann takes cleo.
		Activity suggestions = click(menu(dashboard, R.id.settings, SettingsScreen.class), R.id.suggestions_wrapper,
				SuggestionsScreen.class);
		awaitShown(suggestions, "Cleo Marsh");
		// Watching the suggestion follows that user on the server once Done is pressed.
		suggestions.findViewById(R.id.watch_button).performClick();
		click(suggestions, R.id.done_btn, DashBoardScreen.class);
		assertTrue(server.isFollowing(ann, cleo));
	}
}
