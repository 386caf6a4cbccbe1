/*
 * Formats durations and strings for display with the application locale from LocaleManager, and
 * parses comma-separated integer lists. formatDurationWithMillis builds on formatDuration and adds
 * a two-digit hundredths part.
 */
package com.priberio.util2;

import android.content.Context;
import android.text.TextUtils;

import com.priberio.localization2.LocaleManager;

import java.util.Locale;

public final class FormatUtils {

    /**
     * Get formated duration string.
     * 
     * @param duration
     *            Duration in seconds.
     */
    public static String formatDuration(final Context context, final long duration) {
        // Splits whole seconds into fields. For 3725 seconds, hours is 1, minutes is (3725 - 3600)
        // / 60 = 2 and seconds is 5.
        int hours = (int) (duration / 3600);
        int minutes = (int) ((duration - (hours * 3600)) / 60);
        int seconds = (int) (duration - ((hours * 3600) + (minutes * 60)));
        Locale locale = LocaleManager.getLocale(context);
        // The hours field is left out when it is zero, so 3725 gives "01:02:05" while 125 gives
        // "02:05".
        if (hours > 0) {
            return String.format(locale, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(locale, "%02d:%02d", minutes, seconds);
        }
    }

    public static String formatDurationWithMillis(final Context context, final long millis,
            final boolean showHundredths) {
        String durationText = formatDuration(context, millis / 1000L);
        if (showHundredths) {
            // Truncates the sub-second part to hundredths. For 1050 ms, formatDuration(1) gives
            // "00:01" and hundredths is 5, which is padded to give "00:01.05".
            long hundredths = (millis % 1000L) / 10;
            durationText += ".";
            if (hundredths < 10) {
                durationText += "0";
            }
            durationText += hundredths;
        }
        return durationText;
    }

    /**
     * Convert string to upper case.
     */
    public static String toUpperCase(final Context context, final String string) {
        Locale locale = LocaleManager.getLocale(context);
        return string.toUpperCase(locale);
    }

    /**
     * Parse comma-separated string to int array.
     */
    public static int[] parseIntArray(final String value) {
        // Null or empty input returns null, not an empty array.
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        // split drops trailing empty fields. Any other field that is not a plain integer,
        // including one with spaces, makes parseInt throw NumberFormatException.
        String[] colorNames = value.split(",");
        int[] colors = new int[colorNames.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Integer.parseInt(colorNames[i]);
        }

        return colors;
    }

}
