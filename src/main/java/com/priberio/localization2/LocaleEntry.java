package com.priberio.localization2;

import java.util.Locale;

/**
 * Locale entry
 *
 */
public final class LocaleEntry implements Comparable {
	/**
	 * Ordering and equality use only the locale's language and country. Id, date, URL and variant
	 * are ignored, so a TreeSet holds one entry per language-country pair.
	 */
	private long id;
	private Locale locale;
	private long date;
	private String url;

	@Override
	public final int compareTo(Object another) {
		return compareLocales((LocaleEntry) another);
	}

	/**
	 * @return the id
	 */
	public final long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public final void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the locale
	 */
	public final Locale getLocale() {
		return locale;
	}

	/**
	 * @param locale the locale to set
	 */
	public final void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * @return the url
	 */
	public final String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the date
	 */
	public final long getDate() {
		return date;
	}

	/**
	 * @param date the date to set
	 */
	public final void setDate(long date) {
		this.date = date;
	}

	/**
	 * Both entries must have a non-null locale.
	 */
	private int compareLocales(LocaleEntry another) {
		int r;
		r = locale.getLanguage().compareTo(another.locale.getLanguage());
		if (r == 0) {
			r = locale.getCountry().compareTo(another.locale.getCountry());
		}
		return r;
	}

	@Override
	public final boolean equals(Object o) {
		boolean r;
		if (this == o) {
			r = true;
		} else if (!(o instanceof LocaleEntry)) {
			r = false;
		} else {
			r = (compareLocales((LocaleEntry) o) == 0);
		}
		return r;
	}

	@Override
	public final int hashCode() {
		if (locale == null) {
			return 0;
		}
		return 31 * locale.getLanguage().hashCode() + locale.getCountry().hashCode();
	}

	@Override
	public final String toString() {
		// Returns null when no locale is set.
		return locale == null ? null : locale.toString();
	}
}
