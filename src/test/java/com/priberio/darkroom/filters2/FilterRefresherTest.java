/*
 * Checks when FilterRefresher fetches the filter catalogue, counting the "GET api/me/filters"
 * requests the shared server logs and reading the last-refresh time it keeps in its preferences.
 * fetchedAgo rewinds that time to make a refresh due or not due, and refreshedAt reads it back.
 * The first test follows the catalogue from the main tabs' start through two resumes and an editor
 * opened from a share; the second calls refreshFiltersIfDue directly with a callback that counts
 * its answers. Counts are always compared with a baseline taken earlier in the test.
 */
package com.priberio.darkroom.filters2;

import static com.priberio.camera.CameraTest.await;
import static com.priberio.ui.StartPath.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.priberio.camera.CameraTest;
import com.priberio.camera.DeviceMediaStore;
import com.priberio.darkroom.DarkRoom;
import com.priberio.database.DaoQueries;
import com.priberio.global.GlobalContext;
import com.priberio.ui.StartPath;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The filter catalogue: fetched from the stand-in server when due and when the editor forces it,
 * with the files it names.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterRefresherTest {
	/**
	 * Three hours in milliseconds, 3 * 3600 * 1000 = 10800000; the tests stay one minute on either
	 * side of it.
	 */
	private static final long HOURS_3 = 3 * 3600 * 1000L;

	@Before
	public void setUp() {
		DeviceMediaStore.setUpDevice();
	}


	private static int fetches() throws Exception {
		// Counts every catalogue request the server has logged, which is why tests compare against
		// an earlier count instead of an absolute number.
		return Collections.frequency(server().received(), "GET api/me/filters");
	}

	/** The catalogue was last fetched that long ago. */
	private static void fetchedAgo(long millis) {
		// Stores now minus millis under the key the refresher reads; commit writes it at once, so
		// the next due check sees it.
		GlobalContext.getPreferencesFor(FilterRefresher.class).edit()
				.putLong("last_refresh_interval", System.currentTimeMillis() - millis).commit();
	}

	/** When the last catalogue arrived. */
	private static long refreshedAt() {
		// Reads 0 until a catalogue has arrived, so any positive value means a refresh has
		// finished.
		return GlobalContext.getPreferencesFor(FilterRefresher.class).getLong("last_refresh_interval", 0);
	}

	@Test
	public void catalogueAndItsFilesAreFetchedWhenDueAndWhenTheEditorForcesIt() throws Exception {
		final List<String> files = Arrays.asList("GET stats/filters/vintage.png", "GET stats/filters/border.png",
				"GET stats/filters/star.png", "GET cdn/filters/thumbs/warm.png");
		// Each named file must be requested more times than in this list, which is taken before
		// the main tabs open.
		final List<String> received = server().received();
		final int before = fetches();
		Activity main = CameraTest.mainTabs("cat");
		await(() -> refreshedAt() > 0);
		for (final String file : files) {
			await(() -> Collections.frequency(server().received(), file) > Collections.frequency(received, file));
		}
		// The catalogue's functions are stored.
		await(() -> DaoQueries.getImageTransformFunctions(Arrays.asList(3011L, 3021L, 5011L, 2011L, 4011L)).size() == 5);

		// Resumed while the catalogue is fresh, then once it is due.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		// The catalogue was just fetched, so this resume must not fetch it again.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		// Set to three hours and one minute ago, the next resume finds the refresh due.
		fetchedAgo(HOURS_3 + 60000);
		final long due = refreshedAt();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		await(() -> refreshedAt() > due);
		// Two fetches: the start-up one and the one that came due; the resume while the catalogue
		// was fresh added none.
		assertEquals(before + 2, fetches());

		final long fresh = refreshedAt();
		// Opening the editor from a share forces a refresh even though the catalogue is fresh.
		StartPath.open(new Intent(Intent.ACTION_SEND).setClass(main, DarkRoom.class).setType("image/jpeg")
				.putExtra(Intent.EXTRA_STREAM, CameraTest.deviceMedia("DCIM/Camera/a.jpg", false)));
		await(() -> refreshedAt() > fresh);
		assertEquals(before + 3, fetches());
	}

	@Test
	public void refreshIsDueOnceTheIntervalHasPassedOrWhenForced() throws Exception {
		CameraTest.mainTabs("due");
		final int[] answers = new int[1];
		FilterOrderCallback counted = new FilterOrderCallback() {
			public void onFilterOrder(List<com.priberio.scheme.PriberioImageTransformCategory> categories,
					java.util.LinkedHashMap<Long, List<Long>> filters) {
				answers[0]++;
			}

			public void onNoData() {
			}
		};
		await(() -> fetches() > 0);
		int before = fetches();
		// Two hours 59 minutes ago is not yet due, so this call must not fetch; the next call, at
		// three hours and one minute, must.
		fetchedAgo(HOURS_3 - 60000);
		FilterRefresher.refreshFiltersIfDue(counted, false, false);
		fetchedAgo(HOURS_3 + 60000);
		FilterRefresher.refreshFiltersIfDue(counted, false, false);
		// Only the due call answers the callback, so the count reaches 1, not 2.
		await(() -> answers[0] == 1);
		// true forces a fetch even though one has just come back.
		FilterRefresher.refreshFiltersIfDue(counted, true, false);
		await(() -> answers[0] == 2);
		assertEquals(before + 2, fetches());
		// A fetch that came back is the last refresh: not due again.
		FilterRefresher.refreshFiltersIfDue(counted, false, false);
		assertEquals(before + 2, fetches());
		assertTrue(System.currentTimeMillis() - GlobalContext.getPreferencesFor(FilterRefresher.class)
				.getLong("last_refresh_interval", 0) < HOURS_3);
	}
}
