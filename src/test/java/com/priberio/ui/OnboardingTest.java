/*
 * Runs a Facebook sign-up through onboarding under the ru-rRU locale. Five users, each linked on
 * one network of SocialDevice.SOCIAL_IDS, and carla, reached through a contacts provider
 * registered for the test, must all show on the friends screen. The test deselects carla, moves on
 * and checks the server's follows, takes all suggested people (which follows carla after all),
 * follows the first channel, and expects the teaser to come next. Each step's next screen comes
 * from StartPath.next and StartPath.open.
 */
package com.priberio.ui;

import static com.priberio.ui.StartPath.launch;
import static com.priberio.ui.StartPath.next;
import static com.priberio.ui.StartPath.open;
import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.session.UserSession;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Onboarding after a sign-up with Facebook: friends found through the phone's contacts and each
 * network are listed selected; those left selected are followed, then suggested people (all), then
 * a channel, and the share teaser opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class OnboardingTest {
	/**
	 * The connect buttons, tapped in this order; Facebook is not among them because the sign-up
	 * connected it.
	 */
	private static final int[] BUTTONS = { R.id.twitter_connection_button, R.id.gplus_connection_button,
			R.id.vkontakte_connection_button, R.id.odno_connection_button, R.id.contacts_connection_button };

	@After
	public void signOut() throws Exception {
		// Clears the device accounts and StartPath's state, so the next test starts with neither.
		SocialDevice.setAccounts(0);
		StartPath.reset();
	}

	@Test
	public void friendsFromContactsAndEachNetworkThenSuggestedPeopleThenChannels() throws Exception {
		// One friend on each network (Facebook, Twitter, Google+, VKontakte, Odnoklassniki), one in the contacts.
		for (int network = 0; network < SocialDevice.SOCIAL_IDS.length; network++) {
			// User net<n> is linked on network n with account 801 + n, so net0 gets 801 and net4
			// gets 805, all among the accounts the device reports below.
			server().linkSocial(server().addUser("net" + network, "net" + network + "@example.com", "secret1"),
					SocialDevice.SOCIAL_IDS[network], String.valueOf(801 + network));
		}
		server().addUser("carla", "carla@example.com", "secret1");
		// The app's contact lookups reach the Contacts provider below, which holds a single
		// contact with carla's address.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts("carla@example.com"));
		SocialDevice.setAccounts(800, 801, 802, 803, 804, 805);
		Activity welcome = open(next(launch()));
		welcome.findViewById(R.id.login_button).performClick();
		Activity friends = open(next(welcome));

		// Facebook is connected already; the others connect on a tap.
		for (int button : BUTTONS) {
			friends.findViewById(button).performClick();
			// Twitter connects through its authorization page and VKontakte through a screen
			// started for a result; the other taps connect with nothing more.
			if (button == R.id.twitter_connection_button) {
				SocialDevice.browseTwitter();
			} else if (button == R.id.vkontakte_connection_button) {
				SocialDevice.runForResult(friends);
			}
		}
		final ViewGroup found = (ViewGroup) friends.findViewById(R.id.friends_items_layout);
		// Six rows: the five network users and carla.
		SocialDevice.await(() -> found.getChildCount() == 6);
		List<String> names = usernames(found);
		// Sorting through a TreeSet makes the check independent of row order.
		assertEquals("[carla, net0, net1, net2, net3, net4]", new TreeSet<String>(names).toString());
		// Carla is not followed after all.
		found.getChildAt(names.indexOf("carla")).findViewById(R.id.follow_btn).performClick();
		friends.findViewById(R.id.top_bar_action_btn).performClick();
		Activity celebs = open(next(friends));
		String token = UserSession.getInstance().getPrivateAccessToken();
		// Read right after the next screen opens: the selected rows' follows are already at the
		// server, and carla's is not.
		String followed = read("api/me/followed_users?access_token=" + token);
		assertTrue(followed, followed.contains("\"net4\"") && !followed.contains("\"carla\""));

		final ViewGroup suggested = (ViewGroup) celebs.findViewById(R.id.friends_items_layout);
		SocialDevice.await(() -> suggested.getChildCount() > 0);
		// Taking all suggested people follows carla, which the wait below expects.
		celebs.findViewById(R.id.watch_all_button).performClick();
		celebs.findViewById(R.id.top_bar_action_btn).performClick();
		Activity channels = open(next(celebs));
		SocialDevice.await(() -> read("api/me/followed_users?access_token=" + token).contains("\"carla\""));

		final ViewGroup channelRows = (ViewGroup) channels.findViewById(R.id.channels_items_layout);
		SocialDevice.await(() -> channelRows.getChildCount() > 0);
		channelRows.getChildAt(0).findViewById(R.id.follow_btn).performClick();
		// The first channel's name is kept for the check of followed subjects at the end.
		String channel = ((TextView) channelRows.getChildAt(0).findViewById(R.id.channel_name)).getText().toString();
		channels.findViewById(R.id.top_bar_action_btn).performClick();
		// next(channels) is the intent the channels screen started when it was left.
		assertEquals("com.priberio.ui.openingmove.FacebookTeaserActivity", next(channels).getComponent().getClassName());
		assertTrue(read("api/me/followed_subjects?access_token=" + token).contains("\"" + channel + "\""));
	}

	/**
	 * Names come in the list's row order; a row without a username view would throw.
	 */
	private static List<String> usernames(ViewGroup list) {
		List<String> names = new ArrayList<String>();
		for (int row = 0; row < list.getChildCount(); row++) {
			names.add(((TextView) list.getChildAt(row).findViewById(R.id.username)).getText().toString());
		}
		return names;
	}

	private static String read(String path) throws Exception {
		return IOUtils.toString(new URL(server().baseUrl() + path), "UTF-8");
	}

	/** The phone's contacts: one contact for each email address. */
	private static final class Contacts extends ContentProvider {
		private final String[] emails;

		Contacts(String... emails) {
			this.emails = emails;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers two queries. The contact list gives one row per address, with its index as
			// id, so carla's contact gets id 0. Any other URI is an address lookup for the contact
			// id in args[0]; "0" gives carla's address.
			boolean contacts = uri.equals(ContactsContract.Contacts.CONTENT_URI);
			MatrixCursor cursor = new MatrixCursor(new String[] { contacts ? ContactsContract.Contacts._ID
					: ContactsContract.CommonDataKinds.Email.DATA });
			for (int i = 0; i < emails.length; i++) {
				// args[0] is read only for address lookups, which must carry the contact id there.
				if (contacts || args[0].equals(String.valueOf(i))) {
					cursor.addRow(new Object[] { contacts ? i : emails[i] });
				}
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The test only reads: writes change nothing and report no rows.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
