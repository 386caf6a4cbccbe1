/*
 * Shows a radio group of locales read from the LocalesContract provider and switches the app
 * locale when one is chosen. onCreate fills the group at once; when the provider returns no
 * locales, it also shows a progress dialog and runs LocaleManager.refresh on a SafeThread, then
 * re-populates the group on the UI thread. Choosing an entry runs loadLocale and setLocale on
 * another SafeThread. On success the value is stored and the screen finishes; on failure the error
 * is logged and an error dialog is shown, whose dismissal also finishes the screen.
 */
package com.priberio.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import com.priberio.R;
import com.priberio.localization2.LocaleManager;
import com.priberio.log.ErrorLogger;
import com.priberio.network.request.GetMeSettingsRequest;
import com.priberio.preference.RadioPreferenceGroup;
import com.priberio.provider.LocalesContract;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.SafeThread;
import com.priberio.ui.dialog.ProgressWorkingDialog;
import com.priberio.util.LocaleHelper;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class LanguageSettingsFragment extends SettingsFragment implements DialogInterface.OnDismissListener, Preference.OnPreferenceChangeListener {
	
	RadioPreferenceGroup localePreference;
	
	ProgressWorkingDialog progressHelper;
	
	LocaleManager localeManager;
	
	Runnable errorRunnable;
	AlertDialog errorDialog;
	
	/**
	 * Only one column is requested, so cursor.getString(0) in queryLocales reads the locale
	 * string.
	 */
	private static final String[] LOCALE_PROJECTION = { "locale" };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.prefs_language);

		localeManager = new LocaleManager(this);
		
		localePreference = (RadioPreferenceGroup) findPreference("locale");
		localePreference.setOnPreferenceChangeListener(this);
		
		Set<Locale> locales = queryLocales();
		if (locales.isEmpty()) {
			// The progress dialog is created once and shared with onPreferenceChange, whichever of
			// the two needs it first.
			if (progressHelper == null) {
				progressHelper = new ProgressWorkingDialog(this);
				progressHelper.setCancelBehavior(false, false);
			}
			progressHelper.show();
			
			// The refresh and the second query run off the UI thread, and only
			// populateLocalePreference is posted back. The finally block dismisses the dialog
			// whether or not the refresh throws.
			new SafeThread() {
				@Override
				public final void doWork() {
					try {
						// refresh the available locales
						localeManager.refresh();
						
						// see if any new locales are available
						final Set<Locale> locales = queryLocales();
						
						// populate the ui
						runOnUiThread(new SafeRunnable() {
							@Override
							public final void safeRun() {
								populateLocalePreference(locales);
							}
						});
					} catch (Exception e) {
						ErrorLogger.logError("LanguageSettingsFragment", e);
					} finally {
						progressHelper.dismiss();
					}
				}
			}.start();
		}
		
		// This runs right away, before the background thread can finish. With an empty set,
		// populateLocalePreference adds the current locale, so the group shows at least one entry
		// until the background pass replaces the entries.
		populateLocalePreference(locales);
	}
	
	/**
	 * Each row is parsed by LocaleHelper.parseLocale and added to a HashSet, so duplicate locale
	 * strings collapse into one entry. A null cursor or no rows yields an empty set. This is
	 * called from both the UI thread and the background thread.
	 */
	final Set<Locale> queryLocales() {
		Set<Locale> locales = new HashSet<Locale>();
		Cursor cursor = getContentResolver().query(LocalesContract.CONTENT_URI, LOCALE_PROJECTION, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// collect them into a set
					String localeString = cursor.getString(0);
					Locale locale = LocaleHelper.parseLocale(localeString);
					locales.add(locale);
				} while (cursor.moveToNext());
			}
			// clean up the mess
			cursor.close();
		}
		return locales;
	}
	
	/**
	 * Builds parallel entry and value arrays from the sorted locales and picks which value to
	 * preselect. When the passed set is empty, the current locale is added to it.
	 */
	final void populateLocalePreference(Set<Locale> locales) {
		Locale locale = LocaleManager.getLocale(this);
		String currentLanguage = locale.getLanguage();
		String currentCountry = locale.getCountry();
		
		// fall back to the current locale
		if (locales.isEmpty()) {
			locales.add(locale);
		}
		
		// set up the preference
		Locale[] sortedLocales = locales.toArray(new Locale[locales.size()]);
		// The array is sorted in place before the loop, so the labels and values are filled in the
		// same order and stay aligned by index.
		LocaleHelper.sortLocales(sortedLocales);
		
		CharSequence[] entries = new CharSequence[sortedLocales.length];
		CharSequence[] entryValues = new CharSequence[sortedLocales.length];
		// If no entry shares the current language, this stays the current locale's string, which
		// then need not be one of entryValues.
		String defaultValue = locale.toString();
		boolean defaultSet = false;
		String fallback = null;
		
		for (int index = 0; index < entries.length; index++) {
			Locale entryLocale = sortedLocales[index];
			String localeString = entryLocale.toString();
			String language = entryLocale.getLanguage();
			String country = entryLocale.getCountry();
			
			entryValues[index] = localeString;
			// Each label is the locale's name as written in that locale itself.
			entries[index] = entryLocale.getDisplayName(entryLocale);
			
			// An exact match wins and stops the search. A same-language entry becomes the
			// candidate, and stops the search only when its country also matches. A same-language
			// entry with no country is remembered as fallback. Example: current fr_CA with sorted
			// entries fr, fr_FR gives fallback "fr", then defaultValue "fr_FR" without a match,
			// and the final check picks "fr".
			if (!defaultSet) {
				if (locale.equals(entryLocale)) {
					defaultValue = localeString;
					defaultSet = true;
				} else if (currentLanguage.equals(language)) {
					defaultValue = localeString;
					if (currentCountry.equals(country)) {
						defaultSet = true;
					} else if (TextUtils.isEmpty(country)) {
						fallback = localeString;
					}
				}
			}
		}
		
		if (!defaultSet && fallback != null) {
			defaultValue = fallback;
		}
		
		localePreference.setEntryValues(entryValues);
		localePreference.setEntries(entries);
		localePreference.setDefaultValue(defaultValue);
		localePreference.setValue(defaultValue);
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference == localePreference) {
			// The radio value is the Locale.toString() form written in populateLocalePreference,
			// and it is parsed back below.
			final String localeTag = newValue.toString();
			
			if (progressHelper == null) {
				progressHelper = new ProgressWorkingDialog(this);
				progressHelper.setCancelBehavior(false, false);
			}
			progressHelper.show();
			
			// Loading and applying the locale run off the UI thread behind the progress dialog.
			// The finally block dismisses the dialog on both success and failure.
			new SafeThread() {
				@Override
				public final void doWork() {
					try {
						// parse the locale
						Locale locale = LocaleHelper.parseLocale(localeTag);
						// load this locale
						localeManager.loadLocale(locale);
						// apply the new locale
						LocaleManager.setLocale(LanguageSettingsFragment.this, locale);

						new GetMeSettingsRequest(null, false);
						
						runOnUiThread(new SafeRunnable() {
							@Override
							public final void safeRun() {
								// save the preference
								localePreference.setValue(localeTag);
								// close the screen
								finish();
							}
						});
					} catch (Exception e) {
						ErrorLogger.logError("LanguageSettingsFragment", e);
						// show the error
						if (errorRunnable == null) {
							errorRunnable = new SafeRunnable() {
								@Override
								public final void safeRun() {
									if (errorDialog == null) {
										LanguageSettingsFragment activity = LanguageSettingsFragment.this;
										
										AlertDialog.Builder builder;
										// The AlertDialog.Builder constructor that takes a theme
										// exists only from API 11, so older devices use the plain
										// constructor.
										if (Build.VERSION.SDK_INT < 11) {
											builder = new AlertDialog.Builder(activity);
										} else {
											builder = new AlertDialog.Builder(activity, R.style.ThemeWithRoundedCorners);
										}
										builder.setIcon(android.R.drawable.ic_dialog_alert);
										builder.setTitle(R.string.settings_screen_language);
										builder.setMessage(R.string.general_error_msg);
										builder.setPositiveButton(R.string.ok, null);
										AlertDialog dialog = builder.create();
										// Dismissing the error dialog reaches onDismiss, which
										// closes the screen.
										dialog.setOnDismissListener(activity);
										errorDialog = dialog;
									}
									errorDialog.show();
								}
							};
						}
						runOnUiThread(errorRunnable);
					} finally {
						progressHelper.dismiss();
					}
				}
			}.start();
			
			// Returning false rejects the immediate change. The radio value is set only in the
			// success runnable, after the locale has loaded.
			return false;
		}
		return false;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only the error dialog finishes the screen; any other dialog reaching this listener is
		// ignored.
		if (dialog == errorDialog) {
			finish();
		}
	}
	
}
