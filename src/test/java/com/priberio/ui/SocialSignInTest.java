package com.priberio.ui;

import static com.priberio.ui.StartPath.launch;
import static com.priberio.ui.StartPath.next;
import static com.priberio.ui.StartPath.open;
import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.priberio.R;
import com.priberio.session.UserSession;
import com.priberio.util2.SessionLogout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Sign-in with each network from the welcome screen (VKontakte and Odnoklassniki in the CIS
 * region): with no account on the device the sign-in is cancelled and the screen stays; a known
 * account whose user follows someone goes into the app, a new one to onboarding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class SocialSignInTest {
	private static final int[] BUTTONS = { R.id.login_button, R.id.connect_with_tw, R.id.connect_with_gplus,
			R.id.connect_with_vkontakte, R.id.connect_with_odnoklassniki };

	@After
	public void signOut() throws Exception {
		SocialDevice.setAccounts(0);
		StartPath.reset();
	}

	@Test
	public void eachNetworkSignsInNewAccountsToOnboardingAndKnownOnesToTheApp() throws Exception {
		SocialDevice.setAccounts(0);
		Intent welcomeIntent = next(launch());
		Activity welcome = open(welcomeIntent);
		for (int network = 0; network < BUTTONS.length; network++) {
			signIn(welcome, network, false);
			SocialDevice.settleDialogs();
			assertNull(shadowOf(welcome).peekNextStartedActivity());
			assertFalse(welcome.isFinishing());
		}
		// A known Twitter account, whose user follows someone, goes into the app.
		long known = server().addUser("kim", "kim@example.com", "secret1");
		server().linkSocial(known, "2", "501");
		server().follow(known, server().addUser("lou", "lou@example.com", "secret1"));
		SocialDevice.setAccounts(501);
		signIn(welcome, 1, true);
		assertEquals("com.priberio.ui.fragmenttabs.MainTabActivity", next(welcome).getComponent().getClassName());
		assertEquals(known, UserSession.getInstance().getId());
		// New accounts of the other networks go to onboarding, each a new user (signed out between).
		long[] users = new long[BUTTONS.length];
		users[1] = known;
		for (int network : new int[] { 0, 2, 3, 4 }) {
			SessionLogout.logout(welcome);
			welcome = open(welcomeIntent);
			signIn(welcome, network, true);
			assertEquals("com.priberio.ui.openingmove.ImportFriendsScreen", next(welcome).getComponent().getClassName());
			users[network] = UserSession.getInstance().getId();
		}
		assertEquals(BUTTONS.length, java.util.Arrays.stream(users).distinct().count());
	}

	/** Taps the network's button and plays the device's part in its sign-in. */
	private static void signIn(Activity welcome, int network, boolean accountSet) throws Exception {
		welcome.findViewById(BUTTONS[network]).performClick();
		if (network == 1) {
			SocialDevice.browseTwitter();
		} else if (network == 2 && !accountSet || network == 3) {
			SocialDevice.runForResult(welcome);
		}
	}
}
