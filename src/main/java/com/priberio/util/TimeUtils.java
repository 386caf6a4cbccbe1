/*
 * Parses timestamps, converts between Date and Calendar, and formats times, dates, durations and
 * "ago" labels. parseDate uses one shared pattern without a zone, so it reads times in the device
 * time zone. getAgeMillis and formatRelativeTime add the default zone's raw offset, plus daylight
 * savings when they apply, to a date before comparing it with now. formatDate keeps one long-style
 * formatter per locale in a static map.
 */
package com.priberio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;

import com.priberio.R;
import com.priberio.localization2.LocaleManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class TimeUtils {

	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final Map<Locale, DateFormat> dateFormatCache = new HashMap<Locale, DateFormat>();

	/**
	 * Returns null on any failure, including null or malformed input, because every exception from
	 * parse is swallowed.
	 */
	public static Date parseDate(String dateStr) {
		Date date = null;
		try {
			date = dateFormat.parse(dateStr);
		} catch (Exception e) {
			// ignore
		}
		return date;
	}

	public static Calendar toCalendar(Date date) {
		if (date == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date.getTime());
		return cal;
	}

	public static Date toDate(Calendar calendar) {
		return calendar == null ? null : new Date(calendar.getTimeInMillis());
	}

	/**
	 * Converts a calendar to the appropriate millis value
	 * that fits the calendar's time zone.
	 * @param calendar
	 */
	public static long getZonedMillis(Calendar calendar) {
		// Adds the zone's offset at that instant. For example, in a UTC+2 zone, an instant of 0
		// becomes 7,200,000.
		long time = calendar.getTime().getTime();
		long offset = calendar.getTimeZone().getOffset(time);
		return time + offset;
	}

	public static String formatDateTime(Context context, Calendar calendar) {
		return DateUtils.formatDateTime(context, getZonedMillis(calendar), DateUtils.FORMAT_SHOW_TIME);
	}

	public static String formatNow(Context context) {
		return DateUtils.formatDateTime(context, Calendar.getInstance().getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME);
	}

	public static String formatDate(Context context, Calendar calendar) {
		Locale l = LocaleManager.getLocale(context);
		// Built on the first request for a locale and reused after that.
		DateFormat dateFormat = dateFormatCache.get(l);
		if (dateFormat == null) {
			dateFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG, l);
			dateFormatCache.put(l, dateFormat);
		}
		return dateFormat.format(calendar.getTime());
	}

	/**
	 * Returns the number of milliseconds since the given date.
	 */
	public static long getAgeMillis(Date date) {
		TimeZone timeZone = TimeZone.getDefault();
		int offset = timeZone.getRawOffset();
		// Daylight savings is added only when the date falls in daylight time. abs makes future
		// dates give positive ages too.
		if (timeZone.inDaylightTime(date)){
			offset += timeZone.getDSTSavings();
		}
		long zonedDate = date.getTime() + offset;
		return Math.abs(System.currentTimeMillis() - zonedDate);
	}

	public static String formatDuration(long millis) {

		// Includes hours only when there is at least one. For example, 3,725,000 ms gives
		// "01:02:05" and 65,000 ms gives "01:05". Minutes and seconds are the remainders after
		// whole hours and whole minutes are taken out.
		if (TimeUnit.MILLISECONDS.toHours(millis) > 0) {
			return String.format("%02d:%02d:%02d",
					TimeUnit.MILLISECONDS.toHours(millis),
					TimeUnit.MILLISECONDS.toMinutes(millis) -
					TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
					TimeUnit.MILLISECONDS.toSeconds(millis) -
					TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
		}

		return String.format("%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(millis) -
				TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
				TimeUnit.MILLISECONDS.toSeconds(millis) -
				TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
	}

	/**
	 * @param time Date object created with default time zone.
	 * @return A human friendly representation of time.
	 */
	public static CharSequence formatRelativeTime(Context context, Date time) {
		if (time == null) {
			return null;
		}

		TimeZone timeZone = TimeZone.getDefault();
		int offset = timeZone.getRawOffset();
		if (timeZone.inDaylightTime(time)) {
			offset += timeZone.getDSTSavings();
		}
		long zonedTime = time.getTime() + offset;
		long now = System.currentTimeMillis();
		// abs means future times are labelled the same way as past ones.
		long durationMillis = Math.abs(now - zonedTime);
		long secMillis = 1000L;
		long minMillis = 1000L * 60L;
		long hourMillis = 1000L * 60L * 60L;
		long dayMillis = 1000L * 60L * 60L * 24L;
		long weekMillis = dayMillis * 7;
		long monthMillis = dayMillis * 30;
		long yearMillis = dayMillis * 365;

		Resources res = context.getResources();
		// Picks the largest unit below the next threshold, then fills the plural string's {count}
		// placeholder with the count. For example, 90 minutes (5,400,000 ms) is under a day, so
		// hours = 1.
		if (durationMillis < minMillis) {
			int seconds = (int) (durationMillis / secMillis);
			return res.getQuantityString(R.plurals.num_seconds_ago, seconds).
					replaceAll("\\{count\\}", String.valueOf(seconds));
		}

		if (durationMillis < hourMillis) {
			int minutes = (int) (durationMillis / minMillis);
			return res.getQuantityString(R.plurals.num_minutes_ago, minutes).
					replaceAll("\\{count\\}", String.valueOf(minutes));
		}

		if (durationMillis < dayMillis) {
			int hours = (int) (durationMillis / hourMillis);
			return res.getQuantityString(R.plurals.num_hours_ago, hours).
					replaceAll("\\{count\\}", String.valueOf(hours));
		}

		if (durationMillis < weekMillis) {
			int days = (int) (durationMillis / dayMillis);
			return res.getQuantityString(R.plurals.num_days_ago, days).
					replaceAll("\\{count\\}", String.valueOf(days));
		}

		// Covers 7 to 29 days, so weeks runs from 1 to 4.
		if (durationMillis < monthMillis) {
			int weeks = (int) (durationMillis / weekMillis);
			return res.getQuantityString(R.plurals.num_weeks_ago, weeks).
					replaceAll("\\{count\\}", String.valueOf(weeks));
		}

		// Months use 30-day units, so 30 to 364 days gives 1 to 12.
		if (durationMillis < yearMillis) {
			int months = (int) (durationMillis / monthMillis);
			return res.getQuantityString(R.plurals.num_months_ago, months).
					replaceAll("\\{count\\}", String.valueOf(months));
		}

		// A year or more goes to DateUtils with a minimum resolution of 1000 ms.
		return DateUtils.getRelativeTimeSpanString(zonedTime, now, 1000);
	}
}
