/*
 * Tests three launch prompts (rater, like-us and share teaser) through real sign-ins. Each prompt
 * keeps a launch count and a first-launch time in its own preferences. The tests seed those
 * preferences to put a prompt just short of, or just past, its launch and day thresholds. A launch
 * is then made by signing in or by constructing the prompt, and the main looper is advanced so
 * delayed prompts appear. Shown dialogs and the feed tab's current fragment tell whether a prompt
 * came up, and the buttons tapped decide whether it comes back.
 */
package com.priberio.prompt;

import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.priberio.global.GlobalContext;
import com.priberio.ui.MeTabPath;
import com.priberio.ui.NewsPath;
import com.priberio.ui.StartPath;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.fragmenttabs.sharepromo.ShareTeaserFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The app-rater, like-us and share-teaser prompts of a signed-in user's launches. */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest {
	/**
	 * Milliseconds in a day and in a minute, used to place the first launch just before or just
	 * after a day boundary.
	 */
	private static final long DAY = 86400000L, MINUTE = 60000L;
	private static final String RATER = "Enjoying Priberio?", LIKE_US = "Like Priberio on Facebook";

	@BeforeClass
	public static void startServer() throws Exception {
		// Only the side effect counts: the shared server comes up once for the class.
		server();
	}

	/** Launches counted by earlier runs, the first one days ago (less or more a minute). */
	private static void earlier(Class<?> prompt, long launches, long firstLaunch) {
		// firstLaunch is an age, so 3 * DAY dates the first launch three days back. commit writes
		// synchronously, so the next launch reads these values.
		GlobalContext.getPreferencesFor(prompt).edit().putLong("launch_count", launches)
				.putLong("date_first_launch", System.currentTimeMillis() - firstLaunch).commit();
	}

	private static void later(long ms) {
		// Advances the paused main looper's clock so that work posted with a delay, such as a
		// prompt shown after a pause, runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The texts of the dialogs shown so far. */
	private static List<String> dialogs() {
		List<String> texts = new ArrayList<String>();
		// The shadow keeps every dialog ever shown, dismissed ones included, so each text is
		// counted once per dialog that showed it.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			StartPath.texts(dialog.getWindow().getDecorView(), texts);
		return texts;
	}

	private static int count(String text) {
		int n = 0;
		for (String t : dialogs())
			n += t.equals(text) ? 1 : 0;
		return n;
	}

	@Test
	public void promptsShowOnceTheirLaunchesAndDaysAreReachedAndTheirButtonsAnswer() throws Exception {
		server().addUser("pia", "pia@example.com", "secret1");
		// Each prompt is seeded one launch short of the threshold the second test checks (7, 10
		// and 5), with more days passed than it needs, so this sign-in reaches all three.
		earlier(AppRaterPrompt.class, 6, 3 * DAY);
		earlier(LikeUsPrompt.class, 9, 0);
		earlier(FacebookTeaserPrompt.class, 4, 2 * DAY);
		ActivityController<MainTabActivity> main = NewsPath.signIn("pia");
		Activity tabs = main.get();
		// The like-us dialog is the latest at this point. The rater appears only after the looper
		// is advanced.
		MeTabPath.tap(ShadowDialog.getLatestDialog(), "Like");
		later(2000);
		assertEquals("https://m.facebook.com/examplepage", shadowOf(tabs).getNextStartedActivity().getDataString());
		assertTrue(dialogs().contains(RATER));
		MeTabPath.tap(ShadowDialog.getLatestDialog(), "Rate it");
		later(500);
		assertEquals("market://details?id=com.priberio", shadowOf(tabs).getNextStartedActivity().getDataString());
		// The teaser shows as the My Feed tab's current fragment once the delay has run.
		RootTabActivity feed = NewsPath.openTab(main.get(), "MY_FEED");
		later(2000);
		assertEquals(ShareTeaserFragment.class.getName(), feed.getCurrentFragmentName());

		// Destroying and signing in again is one more launch. Answered prompts must stay away, so
		// each dialog text was seen exactly once over both launches.
		main.pause().stop().destroy();
		feed = NewsPath.openTab(NewsPath.signIn("pia").get(), "MY_FEED");
		later(2000);
		assertEquals(1, count(RATER));
		assertEquals(1, count(LIKE_US));
		assertFalse(ShareTeaserFragment.class.getName().equals(feed.getCurrentFragmentName()));
	}

	@Test
	public void eachPromptWaitsForItsLaunchesAndDaysAndTheRaterAsksAgainOnlyAfterNotNow() throws Exception {
		server().addUser("pam", "pam@example.com", "secret1");
		final RootTabActivity tab = NewsPath.openTab(NewsPath.signIn("pam").get(), "MY_FEED");
		waitsFor(AppRaterPrompt.class, 7, 2, tab, () -> new AppRaterPrompt(tab));
		// Not now keeps the rater active, so the next launch shows it again, while No, thanks ends
		// it.
		MeTabPath.tap(ShadowDialog.getLatestDialog(), "Not now");
		assertTrue(shows(tab, () -> new AppRaterPrompt(tab)));
		MeTabPath.tap(ShadowDialog.getLatestDialog(), "No, thanks");
		assertFalse(shows(tab, () -> new AppRaterPrompt(tab)));
		waitsFor(LikeUsPrompt.class, 10, 0, tab, () -> new LikeUsPrompt(tab));
		// Cancel ends like-us for good, unlike Not now on the rater.
		MeTabPath.tap(ShadowDialog.getLatestDialog(), "Cancel");
		assertFalse(shows(tab, () -> new LikeUsPrompt(tab)));
		waitsFor(FacebookTeaserPrompt.class, 5, 1, tab, () -> new FacebookTeaserPrompt(tab));
	}

	/** Not at the launch before the threshold, nor (with days) a minute before the days pass; then at the threshold. */
	private static void waitsFor(Class<?> prompt, int launches, int days, RootTabActivity tab, Callable<?> launch) throws Exception {
		// launches - 2 plus this launch is still one short, even though the days have passed by a
		// minute.
		earlier(prompt, launches - 2, days * DAY + MINUTE);
		assertFalse(shows(tab, launch));
		// With zero days the day condition cannot fail, so the too-early case is skipped.
		if (days > 0) {
			earlier(prompt, launches - 1, days * DAY - MINUTE);
			assertFalse(shows(tab, launch));
		}
		// Both conditions are met. For the rater this means 6 earlier launches and a first launch
		// 2 days and a minute ago.
		earlier(prompt, launches - 1, days * DAY + MINUTE);
		assertTrue(shows(tab, launch));
	}

	/** Whether the launch shows a prompt: a dialog, or the teaser page, within the 2 s it waits. */
	private static boolean shows(RootTabActivity tab, Callable<?> launch) throws Exception {
		// The count is taken before the launch so that only a new dialog counts. The teaser shows
		// instead by changing the tab's current fragment.
		int shown = ShadowDialog.getShownDialogs().size();
		String page = tab.getCurrentFragmentName();
		launch.call();
		later(2000);
		return ShadowDialog.getShownDialogs().size() > shown || !page.equals(tab.getCurrentFragmentName());
	}
}
