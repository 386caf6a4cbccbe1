/*
 * Parses locale strings and sorts locale arrays by each locale's name in its own language.
 */
package com.priberio.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import org.apache.commons.lang.LocaleUtils;

public final class LocaleHelper {

	private static Comparator<Locale> localeComparator = null; 

	/**
	 * A null or empty string gives null without calling LocaleUtils, so only non-empty input can
	 * throw its IllegalArgumentException for a malformed string.
	 */
	public static Locale parseLocale(String localeStr) {
		return TextUtils.isEmpty(localeStr) ? null : LocaleUtils.toLocale(localeStr);
	}

	/**
	 * Sorts locales according to their name in the corresponding locale.
	 * @param locales an array of locales
	 */
	public static void sortLocales(Locale[] locales) {
		// Built once on first use and then reused.
		if (localeComparator == null) {
			localeComparator = new Comparator<Locale>() {
				@Override
				public int compare(Locale locale1, Locale locale2) {
					// Each locale is named in its own language, for example German as "Deutsch".
					// Names are then compared with String.compareTo, which is case-sensitive.
					return locale1.getDisplayName(locale1).compareTo(locale2.getDisplayName(locale2));
				}
			};
		}
		Arrays.sort(locales, localeComparator);
	}
}
