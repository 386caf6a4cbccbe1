/*
 * Keeps analytics bookkeeping in one SharedPreferences store through a lazily created singleton: a
 * running hint counter, an exit-success flag, the start minute of the current run and the minute
 * of the last gap check. Times are whole minutes since the Unix epoch, and edits go through
 * apply(), which writes to disk asynchronously.
 */
package com.priberio.ui.hints;

import android.content.SharedPreferences;

import com.priberio.global.GlobalContext;

public class FlurryHints {
	private static FlurryHints instance;
	
	public static FlurryHints getInstance() {
		if (instance == null) {
			instance = new FlurryHints(); 
		}
		return instance;
	}
	
	private final SharedPreferences prefs = GlobalContext.getPreferencesFor(FlurryHints.class);
	
	private FlurryHints() {	
	}
	
	private static final String FLURRY_HINT_KEY_COUNTER = "flurry_hint_key_counter";
	/**
	 * Returns the stored value and saves the next one: the first call returns 1 and stores 2, the
	 * second returns 2 and stores 3.
	 */
	public final int nextHintCount() {
		int hintCounter = prefs.getInt(FLURRY_HINT_KEY_COUNTER, 1);
		prefs.edit().putInt(FLURRY_HINT_KEY_COUNTER, hintCounter + 1).apply();
		return hintCounter;
	}
	
	private static final String FLURRY_SUCCESSFUL_EXIT_EVENT = "flurry_successful_exit_event";
	public final void markExitUnsuccessful() {
		prefs.edit().putBoolean(FLURRY_SUCCESSFUL_EXIT_EVENT, false).apply();
	}
	/**
	 * Returns "true" or "false" as text; it is "false" until markExitSuccessful has run.
	 */
	public final String isExitSuccessful() {
		return String.valueOf(prefs.getBoolean(FLURRY_SUCCESSFUL_EXIT_EVENT, false));
	}
	public final void markExitSuccessful() {
		prefs.edit().putBoolean(FLURRY_SUCCESSFUL_EXIT_EVENT, true).apply();
	}
	
	private static final String FLURRY_CURRENT_RUN_IN_MINUTES = "flurry_current_run_in_minutes";
	public final void saveRunStartMinutes() {
		// Milliseconds divided by 60,000 give whole minutes since the epoch, narrowed to int for
		// storage.
		int minutes = (int) (System.currentTimeMillis() / (1000 * 60));
		prefs.edit().putInt(FLURRY_CURRENT_RUN_IN_MINUTES, minutes).apply();
	}
	public final String getMinutesSinceRunStart() {
		// The subtraction is done in long; if saveRunStartMinutes never ran, the default 0 makes
		// the result the full minute count since the epoch.
		return String.valueOf(System.currentTimeMillis() / (1000 * 60) - prefs.getInt(FLURRY_CURRENT_RUN_IN_MINUTES, 0));
	}
	
	private static final String FLURRY_MINUTES_TIME_GAP_COUNTER = "flurry_minutes_time_gaps_counter";
	/**
	 * Stores the current minute on every call and returns the minutes since the previous call; the
	 * first call returns "0". For example, a stored 1000 and a current 1015 give "15".
	 */
	public final String updateMinutesTimeGap() {
		int minutesGapCounter = prefs.getInt(FLURRY_MINUTES_TIME_GAP_COUNTER, 0);
		int minutes = (int) (System.currentTimeMillis() / (1000 * 60));
		prefs.edit().putInt(FLURRY_MINUTES_TIME_GAP_COUNTER, minutes).apply();
		return minutesGapCounter == 0 ? String.valueOf(minutesGapCounter) : String.valueOf(minutes - minutesGapCounter);
	}
}
