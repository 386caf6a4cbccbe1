package com.priberio.ui.openingmove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.stubserver.StubServer;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Onboarding after sign-up: friends found through the phone's contacts are listed selected and
 * followed on the server, then the next step shows the people the server suggests.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportFriendsScreenTest {
	private static final String PACKAGE = "com.priberio.ui.openingmove.";
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		boolean built;
		try {
			built = Class.forName(PACKAGE + "ImportFriendsScreen") != null
					&& Class.forName("com.priberio.ui.SplashScreen") != null;
		} catch (ClassNotFoundException e) {
			built = false;
		}
		assumeTrue(built);
		// The test run's one stand-in server: ServerConfig reads its address once.
		server = StubServer.shared();
	}

	@Test
	public void friendsFromContactsAreFollowedThenSuggestionsShown() throws Exception {
		server.addUser("carla", "carla@example.com", "secret1");
		server.addUser("dmitri", "dmitri@example.com", "secret1");
		server.addUser("nadia", "nadia@example.com", "secret1");
		final JSONObject tokens = (JSONObject) startPath("login", "nadia", "secret1");
		startPath("storeSession", tokens.getString("access_token"), tokens.getString("refresh_token"),
				System.currentTimeMillis() + 30 * 24 * 3600 * 1000L);
		// The launcher starts the stored session afresh, as a new process would, and fetches me.
		Field session = Class.forName("com.priberio.session.UserSession").getDeclaredField("instance");
		session.setAccessible(true);
		session.set(null, null);
		startPath("next", startPath("open", RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.priberio")));
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts("carla@example.com"));

		Activity friends = (Activity) startPath("open", new Intent().setClassName("com.priberio", PACKAGE + "ImportFriendsScreen"));
		friends.findViewById(R.id.contacts_connection_button).performClick();
		final ViewGroup found = (ViewGroup) friends.findViewById(R.id.friends_items_layout);
		await(() -> found.getChildCount() > 0);
		assertEquals("carla", username(found, 0));
		assertTrue(friends.findViewById(R.id.follow_btn).isSelected());

		friends.findViewById(R.id.top_bar_action_btn).performClick();
		Intent next = (Intent) startPath("next", friends);
		assertEquals(PACKAGE + "ImportCelebsScreen", next.getComponent().getClassName());
		await(() -> IOUtils.toString(new URL(server.baseUrl() + "api/me/followed_users?access_token="
				+ tokens.getString("access_token")), "UTF-8").contains("\"carla\""));

		final ViewGroup suggested = (ViewGroup) ((Activity) startPath("open", next)).findViewById(R.id.friends_items_layout);
		await(() -> suggested.getChildCount() > 0);
		boolean shown = false;
		for (int i = 0; i < suggested.getChildCount(); i++) {
			shown |= "dmitri".equals(username(suggested, i));
		}
		assertTrue(shown);
	}

	private static String username(ViewGroup list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.username)).getText().toString();
	}

	/** Runs the main looper until done holds (10 s at most). */
	private static void await(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A helper of the start path's test (com.priberio.ui.StartPath). */
	private static Object startPath(String name, Object... args) throws Exception {
		for (Method method : Class.forName("com.priberio.ui.StartPath").getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
				method.setAccessible(true);
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** The phone's contacts: one contact for each email address. */
	private static final class Contacts extends ContentProvider {
		private final String[] emails;

		Contacts(String... emails) {
			this.emails = emails;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			boolean contacts = uri.equals(ContactsContract.Contacts.CONTENT_URI);
			MatrixCursor cursor = new MatrixCursor(new String[] { contacts ? ContactsContract.Contacts._ID
					: ContactsContract.CommonDataKinds.Email.DATA });
			for (int i = 0; i < emails.length; i++) {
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
