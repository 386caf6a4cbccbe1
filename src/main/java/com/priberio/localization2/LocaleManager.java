/*
 * Keeps the app-wide current locale and syncs downloaded translation dictionaries into content
 * providers. The current locale and the listener list are static, so every instance shares them.
 * getLocale restores the locale from preferences on first use, and setLocale applies it to
 * resources, then notifies listeners, broadcasts an intent and sends a settings request. refresh
 * downloads an XML index once its lifetime has passed, diffs it against stored locale rows in one
 * batch, and then calls refreshEntry for the current locale. refreshEntry and loadLocale pick an
 * entry with findEntry and, if it is expired, reload its strings and plurals from a zipped CSV.
 */
package com.priberio.localization2;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.priberio.config.ConfigurationManager;
import com.priberio.localization.LocaleListener;
import com.priberio.network.ServerConfig;
import com.priberio.network.NetworkUtils;
import com.priberio.network.request.UpdateSettingsRequest;
import com.priberio.localization3.LocalizationParser;
import com.priberio.provider.LocalesContract;
import com.priberio.provider.PluralsContract;
import com.priberio.provider.StringsContract;
import com.priberio.util.LocaleHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang.StringEscapeUtils;
import org.xml.sax.SAXException;

/**
 * Maintain current locale configuration
 *
 */
public final class LocaleManager {
	/**
	 * Values stored in the plurals "quantity" column, one per CLDR plural category; apart from
	 * OTHER (0) each is a distinct power of two.
	 */
	private static final int PLURALS_QUANTITY_OTHER = 0;
	private static final int PLURALS_QUANTITY_ZERO = 1;
	private static final int PLURALS_QUANTITY_ONE = 2;
	private static final int PLURALS_QUANTITY_TWO = 4;
	private static final int PLURALS_QUANTITY_FEW = 8;
	private static final int PLURALS_QUANTITY_MANY = 16;

	/**
	 * Projection order matters: queryEntries reads columns by index 0 to 3 in exactly this order.
	 */
	private static final String[] QUERY_COLUMNS = {"_id", "locale", 
		"date", "url"};
	/**
	 * Null until getLocale or setLocale runs; updateConfiguration uses null to mean "not yet
	 * restored from preferences".
	 */
	private static Locale currentLocale;
	/**
	 * Static, so a listener added through any path stays registered until removeListener is called
	 * with an equal object.
	 */
	private static final List<LocaleListener> listeners = new ArrayList<LocaleListener>();

	private Context context;
	private SharedPreferences preferences;
	private SAXParser saxParser;
	private SAXParserFactory saxParserFactory;
	/**
	 * Dictionary and index lifetime in milliseconds; the config value is in seconds, so 86400
	 * becomes 86,400,000 ms.
	 */
	private long lifetime;
	/**
	 * Time of the last successful index sync; 0 when never stored, so the first refresh always
	 * passes its expiry check.
	 */
	private long lastUpdate;
	protected String indexUrl;

	public LocaleManager(Context cxt) {
		Context appContext = cxt.getApplicationContext();
		this.context = cxt;
		preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		// Same preference key that refresh writes after a successful batch, so the expiry survives
		// process restarts.
		lastUpdate = preferences.getLong("locale.date", 0L);
		
		lifetime = ConfigurationManager.getInstance().getLong("Localization.LocalizationDictionaryLifetime", 0L) * 1000L;
		String path = ConfigurationManager.getInstance().getString("Localization.LocalizationIndexURL");
		indexUrl = ServerConfig.cdnUrl + path;

	}

	public static void addListener(LocaleListener listener) {
		// contains uses equals, so registering the same listener twice leaves a single entry and a
		// single callback.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeListener(LocaleListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Set current locale
	 * @param cxt
	 * @param locale
	 */
	public static void setLocale(Context cxt, Locale locale) {
		// Always requests notification; applyLocale still suppresses it when the locale is
		// unchanged.
		applyLocale(cxt, locale, true);
	}

	/**
	 * Apply locale and optionally notify listeners
	 * @param cxt
	 * @param locale
	 * @param notify
	 */
	private static void applyLocale(Context cxt, Locale locale, boolean notify) {
		// A null locale means "follow the device", so the system configuration's locale is used
		// instead.
		if (locale == null) {
			locale = Resources.getSystem().getConfiguration().locale;
		}
		
		// Notification is needed only on a real change: passing the current locale again reapplies
		// the resources but does not fire listeners or the broadcast.
		boolean change = currentLocale == null || !currentLocale.equals(locale);
		notify &= change;
		
		// Assigned before updateConfiguration so that call takes its else branch instead of
		// re-entering getLocale.
		currentLocale = locale;
		updateConfiguration(cxt);
		if (notify) {
			Iterator<LocaleListener> i;
			LocaleListener listener;
			String lang;
			
			lang = locale.toString();
			i = listeners.iterator();
			while (i.hasNext()) {
				listener = i.next();
				listener.onConfigurationChanged(locale);
			}
			Intent intent = new Intent("com.priberio.intent.action.LOCALE_CHANGED");
			intent.putExtra("locale", lang);
			cxt.sendBroadcast(intent);
			// The settings request receives the same string form, for example "pt_BR", that is
			// broadcast in the intent extra.
			updateSettings(lang);
		} else {
			// Silent path, used by getLocale on first load or by an unchanged setLocale: only the
			// preference is brought in line.
			String lang = locale.toString();
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(cxt.getApplicationContext());
			String s = pref.getString("locale", null);
			// Writes only when the stored value differs, which avoids a preference write on every
			// restore.
			if (s == null || !s.equals(lang)) {
				pref.edit().putString("locale", lang).apply();
			}
		}
	}

	/**
	 * Update resource configuration
	 * @param cxt
	 */
	public static void updateConfiguration(Context cxt) {
		// With no locale yet, getLocale loads it and calls applyLocale, which sets currentLocale
		// and calls back here to take the else branch.
		if (currentLocale == null) {
			getLocale(cxt);
		} else {
			// Both the JVM default and the resource configuration are updated, so Locale-aware
			// formatting and resource lookup agree.
			Locale.setDefault(currentLocale);
			Resources res = cxt.getResources();
			Configuration cfg = res.getConfiguration();
			cfg.locale = currentLocale;
			res.updateConfiguration(cfg, res.getDisplayMetrics());		
		}
	}


	/**
	 * Reports the chosen language to the server under the "settings.localization.language" key.
	 */
	private static void updateSettings(String locale) {
		String[] keys = {"settings.localization.language"};
		String[] vals = {locale};
		new UpdateSettingsRequest(keys, vals);
	}




	/**
	 * Check locale index and update locale dictionaries if required.
	 * @throws IOException
	 */
	public final void refresh() throws IOException {
		// check expiration date
		long expired = lastUpdate + lifetime;
		// Example: lastUpdate 1,000 and lifetime 500 make the index due once the clock reaches
		// 1,500 ms.
		if (System.currentTimeMillis() >= expired) {
			List<LocaleEntry> remoteEntries = parseIndex(indexUrl);
			// A null list (no URL, no download, or fewer than 15 bytes) skips the whole sync and
			// leaves lastUpdate unchanged.
			if (remoteEntries != null) {
				// TreeSets order and match entries with LocaleEntry.compareTo, which compares only
				// language then country, so two entries that differ only by URL or date count as
				// the same locale.
				Set<LocaleEntry> localEntries = new TreeSet<LocaleEntry>();
				Set<LocaleEntry> addEntries = new TreeSet<LocaleEntry>();
				Set<LocaleEntry> deleteEntries = new TreeSet<LocaleEntry>();
				Set<LocaleEntry> updateEntries = new TreeSet<LocaleEntry>();

				// get current from storage
				List<LocaleEntry> queryEntries = queryEntries(null);
				if (queryEntries != null) {
					localEntries.addAll(queryEntries);
				}

				// find new entries
				Iterator<LocaleEntry> i = remoteEntries.iterator();
				while (i.hasNext()) {
					LocaleEntry entry = i.next();
					// Remote locales with no stored row become inserts.
					if (!localEntries.contains(entry)) {
						addEntries.add(entry);
					}
				}

				// find deleted entries
				i = localEntries.iterator();
				while (i.hasNext()) {
					LocaleEntry entry = i.next();
					// List.contains uses LocaleEntry.equals, which also compares only language and
					// country.
					if (!remoteEntries.contains(entry)) {
						deleteEntries.add(entry);
					}
				}

				// find locale dicts requiring update
				updateEntries.addAll(remoteEntries);
				updateEntries.removeAll(addEntries);
				updateEntries.removeAll(deleteEntries);

				// apply changes
				ContentValues values = new ContentValues();
				Uri uri;
				LocaleEntry entry;

				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				// Each removed locale gets two deletes: its strings rows, addressed by locale
				// string, and its locales row, addressed by the stored id.
				i = deleteEntries.iterator();
				while (i.hasNext()) {
					entry = i.next();
					uri = Uri.withAppendedPath(StringsContract.CONTENT_URI, 
							entry.getLocale().toString());
					ops.add(ContentProviderOperation.newDelete(uri).build());
					uri = ContentUris.withAppendedId(LocalesContract.CONTENT_URI, entry.getId());
					ops.add(ContentProviderOperation.newDelete(uri).build());
				}
				i = addEntries.iterator();
				while (i.hasNext()) {
					entry = i.next();
					// One ContentValues is reused; clear removes the previous entry's keys before
					// the builder takes this entry's values.
					values.clear();
					values.put("locale", entry.getLocale().toString());
					values.put("date", entry.getDate());
					values.put("url", entry.getUrl());

					uri = LocalesContract.CONTENT_URI;
					ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
					builder.withValues(values);
					ops.add(builder.build());
				}
				i = updateEntries.iterator();
				while (i.hasNext()) {
					entry = i.next();
					values.clear();
					values.put("locale", entry.getLocale().toString());
					values.put("date", entry.getDate());
					values.put("url", entry.getUrl());

					// Updates address the locales row by locale string, not by id, because the
					// remote entries are matched only by language and country.
					uri = Uri.withAppendedPath(LocalesContract.CONTENT_URI, entry.getLocale().toString());
					ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(uri);
					builder.withValues(values);
					ops.add(builder.build());
				}
				ContentResolver cr = context.getContentResolver();
				try {
					// All deletes, inserts and updates go in one batch; a failure surfaces as an
					// unchecked SQLException, and lastUpdate is not advanced.
					cr.applyBatch("com.priberio.res", ops);
				} catch (RemoteException e) {
					throw new SQLException("apply batch");
				} catch (OperationApplicationException e) {
					throw new SQLException("apply batch");
				}

				// update lastUpdate timestamp
				lastUpdate = System.currentTimeMillis();
				// Persisted so a new LocaleManager picks up the same expiry through its
				// constructor.
				preferences.edit().putLong("locale.date", lastUpdate).apply();

				Locale locale = getLocale(context);
				// Uses the remote list, so the current locale's expiry is judged by the date the
				// index just supplied.
				refreshEntry(remoteEntries, locale);

			}
		}
	}

	public static Locale getLocale(Context cxt) {
		// Lazy restore: the first caller loads the saved string, which may be null, and applies it
		// without notifying listeners.
		if (currentLocale == null) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(cxt.getApplicationContext());
			String loc = pref.getString("locale", null);
			applyLocale(cxt, LocaleHelper.parseLocale(loc), false);
		}
		return currentLocale;
	}


	/**
	 * Download and parse index file
	 * @param urlStr
	 * @return a list of entries
	 * @throws IOException 
	 */
	private List<LocaleEntry> parseIndex(String urlStr) throws IOException {
		List<LocaleEntry> result = null;
		if (urlStr != null) {
			byte[] data = NetworkUtils.downloadBytes(urlStr);
			if (data != null) {
				try {
					// Payloads shorter than 15 bytes are treated like a failed download and yield
					// null.
					if (data.length >= 15) {
						result = new ArrayList<LocaleEntry>();
						ByteArrayInputStream in = new ByteArrayInputStream(data);
						// The factory and parser are built once per manager and reused on later
						// refreshes.
						if (saxParser == null) {
							if (saxParserFactory == null) {
								saxParserFactory = SAXParserFactory.newInstance();
							}
							saxParser = saxParserFactory.newSAXParser();
						}
						// LocalizationParser appends parsed entries into result, which this method
						// then returns.
						saxParser.parse(in, new LocalizationParser(result));
					}
				} catch (ParserConfigurationException e) {
					// Parser setup and XML errors are rethrown as IOException, so refresh callers
					// deal with a single checked exception.
					throw new IOException(e.getMessage());
				} catch (SAXException e) {
					throw new IOException(e.getMessage());
				}
			}
		}
		return result;
	}

	/**
	 * Download and import zip archive containing CSV locale dictionaries
	 * @param entry
	 * @throws IOException 
	 */
	private void updateDictionary(LocaleEntry entry) throws IOException {
		if (entry != null) { 
			byte[] data = NetworkUtils.downloadBytes(entry.getUrl());
			if (data != null) {
				String locale = entry.getLocale().toString();
				ContentResolver cr = context.getContentResolver();

				// Old strings and plurals for this locale are deleted first, so keys absent from
				// the new CSV do not linger.
				Uri uri = Uri.withAppendedPath(StringsContract.CONTENT_URI, locale);
				cr.delete(uri, null, null);

				uri = Uri.withAppendedPath(PluralsContract.CONTENT_URI, locale);
				cr.delete(uri, null, null);

				// If the import throws, the date below is not updated, so the entry stays expired
				// and a later call downloads it again.
				importDictionary(entry, data);

				// The locale row's date becomes the import time, which restarts its lifetime in
				// isExpired.
				entry.setDate(System.currentTimeMillis());
				ContentValues values = new ContentValues();
				values.put("date", entry.getDate());
				uri = Uri.withAppendedPath(LocalesContract.CONTENT_URI, locale);
				cr.update(uri, values, null, null);
			}
		}
	}

	/**
	 * Import dictionary to content provider
	 * @param locale
	 * @param data
	 * @throws IOException 
	 */
	private void importDictionary(LocaleEntry locale, byte[] data) throws IOException { 
		String language = locale.getLocale().toString();

		ByteArrayInputStream in = new ByteArrayInputStream(data);
		ZipInputStream zipStream = new ZipInputStream(in);
		// Only the first entry of the archive is read as the CSV.
		zipStream.getNextEntry();

		InputStreamReader reader = new InputStreamReader(zipStream, Charset.defaultCharset());

		// parse CSV
		String key;
		boolean heading;
		List<ContentValues> strings;
		List<ContentValues> plurals;
		Resources res;
		int identifier;
		int quantity;
		strings = new ArrayList<ContentValues>();
		plurals = new ArrayList<ContentValues>();
		ContentValues cv;
		Iterator<CSVRecord> i;
		CSVRecord r;
		CSVParser parser;


		res = context.getResources();
		String pn = context.getPackageName();
		parser = CSVFormat.DEFAULT.parse(reader);
		List<CSVRecord> records = parser.getRecords();
		i = records.iterator();
		// Only the first row with a non-empty key can be the header; a blank-key row also ends the
		// chance of a header.
		heading = true;
		while (i.hasNext()) {
			r = i.next();
			if (r.size() > 0) {
				String ds;
				key = r.get(0).trim();
				if (TextUtils.isEmpty(key)) {
					heading = false;
					continue;
				}
				// A leading "Android key" row is the column heading, not a translation.
				if (heading && "Android key".equals(key)) {
					heading = false;
					continue;
				}
				heading = false;

				ds = r.get(1);
				if (!TextUtils.isEmpty(ds)) {
					// Turns a literal "\n\r" into "\n" and iOS-style "%@" into Java's "%s", then
					// unescapes, so the cell Hello %@\n\r becomes "Hello %s" followed by a real
					// newline.
					ds = ds.replace("\\n\\r", "\\n");
					ds = ds.replace("%@", "%s");
					ds = StringEscapeUtils.unescapeJava(ds);
				}

				// reset quantity
				quantity = -1;

				// Example: key "items.few" gives quantity 8 and base key "items", which is looked
				// up as a plurals resource.
				if (key.endsWith(".few")) {
					quantity = PLURALS_QUANTITY_FEW;
					key = key.substring(0, key.indexOf(".few"));
				} else if (key.endsWith(".many")) {
					quantity = PLURALS_QUANTITY_MANY;
					key = key.substring(0, key.indexOf(".many"));
				} else if (key.endsWith(".one")) {
					quantity = PLURALS_QUANTITY_ONE;
					key = key.substring(0, key.indexOf(".one"));
				} else if (key.endsWith(".other")) {
					quantity = PLURALS_QUANTITY_OTHER;
					key = key.substring(0, key.indexOf(".other"));
				} else if (key.endsWith(".two")) {
					quantity = PLURALS_QUANTITY_TWO;
					key = key.substring(0, key.indexOf(".two"));
				} else if (key.endsWith(".zero")) {
					quantity = PLURALS_QUANTITY_ZERO;
					key = key.substring(0, key.indexOf(".zero"));
				} 

				if (quantity >= 0) {
					// getIdentifier returns 0 for names the app does not define, so rows for
					// unknown keys are dropped.
					identifier = res.getIdentifier(key, "plurals", pn);
					if (identifier != 0) {
						cv = new ContentValues();
						cv.put("locale", language);
						cv.put("res_id", identifier);
						cv.put("plural", ds);
						cv.put("quantity", quantity);
						plurals.add(cv);
					}
				} else {
					identifier = res.getIdentifier(key, "string", pn);
					if (identifier != 0) {
						cv = new ContentValues();
						cv.put("locale", language);
						cv.put("res_id", identifier);
						cv.put("string", ds);
						strings.add(cv);
					}
				}
			}
		}
		parser.close();
		ContentResolver cr = context.getContentResolver();

		// Inserted only after every row has been parsed, so a CSV error leaves nothing inserted,
		// although the old rows were already deleted.
		cr.bulkInsert(StringsContract.CONTENT_URI, strings.toArray(new ContentValues[strings.size()]));
		cr.bulkInsert(PluralsContract.CONTENT_URI, plurals.toArray(new ContentValues[plurals.size()]));
	}

	/**
	 * Query database for locale entries
	 * @return
	 */
	private List<LocaleEntry> queryEntries(Locale locale) {
		List<LocaleEntry> entries = null;
		ContentResolver cr = context.getContentResolver();
		// With a locale, the path is narrowed by its string form, for example content URI plus
		// "/pt_BR".
		Uri uri = LocalesContract.CONTENT_URI;
		if (locale != null) {
			String language = locale.toString();
			uri = Uri.withAppendedPath(LocalesContract.CONTENT_URI, language);
		}
		Cursor c = cr.query(uri, QUERY_COLUMNS, null, null, null);
		// Returns null only when the query gives no cursor; a cursor with no rows yields an empty
		// list.
		if (c != null) {
			entries = new ArrayList<LocaleEntry>();
			if (c.moveToFirst()) {
				LocaleEntry entry;
				String s;
				String[] strs;
				do {
					entry = new LocaleEntry();
					entry.setId(c.getLong(0));
					s = c.getString(1);
					if (s == null) {
						entry.setLocale(null);
					}
					// Only the first two parts are used. For example, "pt-BR" or "pt_BR" gives
					// language pt and country BR.
					strs = s.split("[-_]");
					if (strs.length > 1) {
						entry.setLocale(new Locale(strs[0], strs[1]));
					} else {
						entry.setLocale(new Locale(strs[0]));
					}
					entry.setDate(c.getLong(2));
					entry.setUrl(c.getString(3));
					entries.add(entry);
				} while (c.moveToNext());
			}
			c.close();
		}
		return entries;
	}

	/**
	 * Determine if entry is expired
	 * @param entry
	 * @return true if entry is expired false otherwise
	 */
	private boolean isExpired(LocaleEntry entry) {
		boolean result = false;
		// A null entry counts as not expired, so no download is attempted.
		if (entry != null) {
			// Example: date 1,000 and lifetime 500 expire at 1,500; a lifetime of 0 makes any
			// entry expired.
			long expired = entry.getDate() + lifetime;
			result = System.currentTimeMillis() >= expired;
		}
		return result;
	}

	public final void loadLocale(Locale locale) throws IOException {
		// Reads only the rows stored for this locale, so the index is not downloaded here.
		List<LocaleEntry> entries = queryEntries(locale);
		if (entries != null) {
			refreshEntry(entries, locale);
		} 
	}


	private void refreshEntry(List<LocaleEntry> entries, Locale locale) throws IOException {
		LocaleEntry entry = findEntry(entries, locale);
		if (entry != null) {

			// A fresh entry leaves both this locale and English untouched.
			if (isExpired(entry)) {
				// locale target is expired
				updateDictionary(entry);

				// For a language other than English, the English dictionary is also refreshed when
				// it has expired.
				if (!Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
					// locale target is not english
					// get english entry
					List<LocaleEntry> engEntries = queryEntries(Locale.ENGLISH);
					LocaleEntry engEntry = findEntry(engEntries, Locale.ENGLISH);
					if (engEntry != null && isExpired(engEntry)) {
						// english entry is expired
						updateDictionary(engEntry);
					}
				}
			} 
		}
	}

	/**
	 * Find best dictionary for given locale
	 * @param list
	 * @param locale
	 * @return LocaleEntry matching locale
	 */
	private static LocaleEntry findEntry(List<LocaleEntry> list, Locale locale) {
		// Three passes of decreasing strictness; the first match in list order wins.
		Iterator<LocaleEntry> i;
		LocaleEntry e;
		Locale l;

		i = list.iterator();
		while (i.hasNext()) {
			e = i.next();
			// The first pass needs full equality, including any variant.
			if (locale.equals(e.getLocale())) {
				return e;
			}
		}

		String language = locale.getLanguage();
		String countryCode = locale.getCountry();
		// Example: requesting pt_BR_x matches a stored pt_BR in this second pass, which ignores
		// the variant.
		String target = language + "_" + countryCode;

		// match language and country
		i = list.iterator();
		while (i.hasNext()) {
			e = i.next();
			l = e.getLocale();
			if (target.equals(l.getLanguage() + "_" + l.getCountry())) {
				return e;
			}
		}

		// match language 
		i = list.iterator();
		// Last resort: language only, so a request for pt_PT against [pt_BR, pt] returns pt_BR
		// because it comes first.
		while (i.hasNext()) {
			e = i.next();
			if (language.equals(e.getLocale().getLanguage())) {
				return e;
			}
		}
		// Null means no entry shares the language; refreshEntry then does nothing.
		return null;
	}

}
