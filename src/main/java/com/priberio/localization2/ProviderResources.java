/*
 * Wraps an existing Resources object and overlays its strings and plurals with text read from a
 * content provider, keyed by locale and resource id. Each lookup first takes the packaged text,
 * replaces it with an English provider entry if one exists, then with one for the configured
 * locale, and caches the winner. Strings are cached per id, and plurals per id and plural
 * category. The caches and plural rules depend on the configuration, so updateConfiguration clears
 * both caches and rebuilds the rules. Static helpers re-apply text, hint and preference title
 * resource ids found in layout attributes.
 */
package com.priberio.localization2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.preference.Preference;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.widget.TextView;

import com.locale.plural.rules.PluralRules;
import com.priberio.provider.PluralsContract;
import com.priberio.provider.StringsContract;
import com.priberio.util.LocaleHelper;

import java.util.Locale;

public final class ProviderResources extends Resources {

	/**
	 * Provider rows are read by position: column 0 is the locale string and column 1 the text.
	 */
	private static final String[] STRING_COLUMNS = {
		"locale",
		"string"
	};
	
	private static final String[] PLURAL_COLUMNS = {
		"locale",
		"plural",
		"quantity"
	};
	
	/**
	 * Once an id is stored here, both getText overloads return it without querying the provider
	 * until updateConfiguration clears the cache.
	 */
	private final SparseArray<CharSequence> stringCache = new SparseArray<CharSequence>();
	/**
	 * Maps a plural id to a map from category index to text, so quantities 1 and 21 share one
	 * entry when the rules put them in the same category.
	 */
	private final SparseArray<SparseArray<CharSequence>> pluralCache = new SparseArray<SparseArray<CharSequence>>();
	
	private Context context;
	
	/**
	 * When null, pluralIndex puts every quantity in category 0.
	 */
	private PluralRules pluralRules;
	
	public ProviderResources(Resources base, Context context) {
		
		// Sharing the base object's assets, metrics and configuration makes the super lookups
		// return the packaged values.
		super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
		
		this.context = context;
		
		this.pluralRules = PluralRules.forLocale(this.getConfiguration().locale);	
	}

	@Override
	public final CharSequence getText(int id) {

		CharSequence result;
		
		int index = this.stringCache.indexOfKey(id);
		
		if (index >= 0) {
			
			result = this.stringCache.valueAt(index);
		}
		else {

			// Resources.getText(int) throws for an unknown id, so nothing is cached in that case.
			CharSequence defaultText = super.getText(id);
			
			this.stringCache.put(id, defaultText);
			
			result = defaultText;
			
			
			// Each later hit overwrites the cache entry, so the locale text beats English and
			// English beats the packaged text.
			CharSequence englishText = this.loadLocalizedString(id, Locale.ENGLISH);
			
			if (englishText != null) {
				
				this.stringCache.put(id, englishText);

				result = englishText;
			}
			
			
			Locale locale = this.getConfiguration().locale;
			
			// Only the exact Locale.ENGLISH, with language en and no country, skips the second
			// query; en_US queries again.
			if (!Locale.ENGLISH.equals(locale)) {
				
				CharSequence localizedText = this.loadLocalizedString(id, locale);
				
				if (localizedText != null) {
					
					this.stringCache.put(id, localizedText);
					
					result = localizedText;
				}
			}
		}

		return result;
	}
	
	@Override
	public final CharSequence getText(int id, CharSequence def) {

		CharSequence result;
		
		int index = this.stringCache.indexOfKey(id);
		
		if (index >= 0) {
			
			result = this.stringCache.valueAt(index);
		}
		else {

			// This overload returns def instead of throwing for a missing id, so def can be
			// cached. Because the cache is shared with getText(int), a later call gets the cached
			// value and its def is ignored.
			CharSequence defaultText = super.getText(id, def);
			
			this.stringCache.put(id, defaultText);
			
			result = defaultText;
			
			
			CharSequence englishText = this.loadLocalizedString(id, Locale.ENGLISH);
			
			if (englishText != null) {
				
				this.stringCache.put(id, englishText);

				result = englishText;
			}
			
			
			Locale locale = this.getConfiguration().locale;
			
			if (!Locale.ENGLISH.equals(locale)) {
				
				CharSequence localizedText = this.loadLocalizedString(id, locale);
				
				if (localizedText != null) {
					
					this.stringCache.put(id, localizedText);
					
					result = localizedText;
				}
			}
		}

		return result;
	}
	
	@Override
	public final CharSequence getQuantityText(int id, int quantity) {

		CharSequence result;
		
		// Entries are keyed by plural category rather than by raw quantity.
		int index = this.pluralIndex(quantity);
		
		int clusterIndex = this.pluralCache.indexOfKey(id);
		
		SparseArray<CharSequence> cluster = null;
		
		if (clusterIndex >= 0) { 
			cluster = this.pluralCache.valueAt(clusterIndex);
		}
		else {
			cluster = new SparseArray<CharSequence>();
			this.pluralCache.put(id, cluster);
		}
		
		int cachedIndex = cluster.indexOfKey(index);
		
		if (cachedIndex >= 0) {
			
			result = cluster.valueAt(cachedIndex);
		}
		else { 
		
			CharSequence defaultText = super.getQuantityText(id, quantity);
			
			cluster.put(index, defaultText);
			
			result = defaultText;
			
			
			CharSequence englishText = this.loadLocalizedPlural(id, quantity, Locale.ENGLISH);
			
			if (englishText != null) {
				
				cluster.put(index, englishText);

				result = englishText;
			}
			
			
			// Null makes loadLocalizedPlural use the configured locale. Unlike getText, this query
			// also runs when that locale is English.
			CharSequence localizedText = this.loadLocalizedPlural(id, quantity, null);
			
			if (localizedText != null) {
				
				cluster.put(index, localizedText);
				
				result = localizedText;
			}
		}

		return result;
	}
	
	public static void setTextFromAttributes(TextView view, final AttributeSet set) {
		
		applyTextAttributes(view, set, false);
	}
	
	public static void setTextAndHintFromAttributes(TextView view, final AttributeSet set) {
		
		applyTextAttributes(view, set, true);
	}
	
	/**
	 * getAttributeResourceValue returns 0 for a literal value, so only resource references are
	 * re-applied. If an attribute appears twice, the last one wins.
	 */
	private static void applyTextAttributes(TextView view, final AttributeSet set, final boolean applyHint) {
		
		if (set != null) {

			int tid = 0;
			int hid = 0;
			
			final int count = set.getAttributeCount();
			
			for (int i = 0; i < count; i++) {
				
				switch (set.getAttributeNameResource(i)) { 
				
				case android.R.attr.text:
					tid = set.getAttributeResourceValue(i, 0);
					break;
					
				case android.R.attr.hint:
					hid = set.getAttributeResourceValue(i, 0);
					break;
				
				default:
					
					break;
				}
			}
			
			if (tid != 0) {
				view.setText(tid);
			}
			
			if (applyHint && (hid != 0)) {

				view.setHint(hid);
			}
		}
	}
	
	private CharSequence loadLocalizedString(int id, Locale locale) {

		CharSequence result = null;
		
		if (locale == null) {
			locale = this.getConfiguration().locale;
		}
		
		final String localeString = locale.toString();
		
		final ContentResolver resolver = this.context.getContentResolver();
		
		Uri.Builder builder = StringsContract.CONTENT_URI.buildUpon();
		// The path is the locale string, then the id: locale fr_CA and id 0x7f0a0001 append
		// fr_CA/2131361793.
		builder.appendEncodedPath(localeString);
		ContentUris.appendId(builder, id);
		
		final Cursor cursor = resolver.query(builder.build(), STRING_COLUMNS, null, null, null);
		
		if (cursor != null) {
		
			CharSequence string = null;
			
			CharSequence _string = null;
			
			if (cursor.moveToFirst()) {
				
				final String language = locale.getLanguage();
				final String country = locale.getCountry();

				// An exact locale match, or the same language and country, ends the scan. A row
				// with the same language and no country is kept as a fallback that a later row may
				// replace. For fr_CA, rows fr then fr_CA give fr_CA, while a lone fr_FR row gives
				// nothing.
				do {
					
					Locale _locale = LocaleHelper.parseLocale(cursor.getString(0));
					
					String _language = _locale.getLanguage();
					String _country = _locale.getCountry();
					
					_string = cursor.getString(1);
					
					if (locale.equals(_locale)) {
						string = _string;
						break; // look no further
					}
					else if (language.equals(_language)) {

						if (country.equals(_country)) {
							string = _string;
							break; // look no further
						}
						else if (TextUtils.isEmpty(_country)) {
							
							string = _string;
						}
					}
				}
				while (cursor.moveToNext());
			}
			
			cursor.close();
			
			
			// With no matching row, an id that aliases another id is followed through getText, so
			// the target also gets provider text. Otherwise result stays null and the caller keeps
			// its earlier text.
			if (string == null) { // fallback via resolution
				
				final TypedValue value = new TypedValue();
				
				this.getValue(id, value, false);

				if (value.type == TypedValue.TYPE_REFERENCE && value.resourceId == id && value.data != id) {
					result = this.getText(value.data);
				}
			}
			else if (string.length() > 0) { // attempt resolution of resource strings or parse HTML
				
				final int length = string.length();
				
				// "@string/" is 8 characters, so "@string/app_name" is looked up by the name
				// app_name in this package.
				if (length > 8 && TextUtils.regionMatches(string, 0, "@string/", 0, 8)) {
					

					final String resource = string.subSequence(8, length).toString();
					
					final int resource_id = 
						this.getIdentifier(resource, "string", this.context.getPackageName());
					
					// ignore circular references, keep unresolved ones as raw text
					if (resource_id != id) {

						// When resource_id equals id, result stays null, and getText falls back to
						// its earlier candidate.
						result = (resource_id == 0) ? string : this.getText(resource_id);
					}
				}
				else if (TextUtils.indexOf(string, '<') >= 0) {
					
					// Any '<' is taken as markup, so the result is a styled Spanned instead of
					// plain text.
					result = Html.fromHtml(string.toString());
				}
				else {
					
					result = string;
				}
			}
			else { // empty string
				
				// An empty provider value is not null, so it still overrides the packaged text.
				result = string;
			}
		}
		
		return result;
	}

	private CharSequence loadLocalizedPlural(int id, int quantity, Locale locale) {

		CharSequence result = null;
		
		if (locale == null) {
			locale = this.getConfiguration().locale;
		}
		
		final String localeString = locale.toString();
		
		final ContentResolver resolver = this.context.getContentResolver();
		
		Uri.Builder builder = PluralsContract.CONTENT_URI.buildUpon();
		builder.appendEncodedPath(localeString);
		// The path is locale, then plural category, then id.
		ContentUris.appendId(builder, this.pluralIndex(quantity));
		ContentUris.appendId(builder, id);
		
		final Cursor cursor = resolver.query(builder.build(), PLURAL_COLUMNS, null, null, null);
		
		if (cursor != null) {
		
			CharSequence string = null;
			
			CharSequence _string = null;
			
			if (cursor.moveToFirst()) {
				
				final String language = locale.getLanguage();
				final String country = locale.getCountry();

				do {
					
					Locale _locale = LocaleHelper.parseLocale(cursor.getString(0));
					
					String _language = _locale.getLanguage();
					String _country = _locale.getCountry();
					
					_string = cursor.getString(1);
					
					if (locale.equals(_locale)) {
						string = _string;
						break; // look no further
					}
					else if (language.equals(_language)) {

						if (country.equals(_country)) {
							string = _string;
							break; // look no further
						}
						else if (TextUtils.isEmpty(_country)) {
							
							string = _string;
						}
					}
				}
				while (cursor.moveToNext());
			}

			cursor.close();
			
			// Plurals get no "@string/" or alias resolution, only markup parsing; with no matching
			// row, null is returned.
			if (!TextUtils.isEmpty(string) && TextUtils.indexOf(string, '<') >= 0) {
					
				result = Html.fromHtml(string.toString());
			}
			else {
					
				result = string;
			}
		}
		
		return result;
	}

	
	@Override
	public final void updateConfiguration(Configuration config, DisplayMetrics metrics) {

		super.updateConfiguration(config, metrics);
		

		// If the superclass constructor calls this override, the final fields are not yet
		// assigned, and the checks avoid a NullPointerException. Cached text was chosen for the
		// old locale, so it is dropped.
		if (this.stringCache != null) {
			this.stringCache.clear();
		}

		if (this.pluralCache != null) {
			this.pluralCache.clear();
		}
		
		this.pluralRules = PluralRules.forLocale(config.locale);
	}
	
	private int pluralIndex(int quantity) {
		
		// Without rules, every quantity maps to 0 and shares one cache slot and one provider row.
		return (this.pluralRules != null) ? this.pluralRules.select(quantity) : 0;
	}
	
	/**
	 * The title is re-applied only when the title attribute is a resource reference; literal
	 * titles are left as they are.
	 */
	public static void applyPreferenceTitle(Preference preference, final AttributeSet set) {
		
		if (set != null) {

			int tid = 0;

			final int count = set.getAttributeCount();
			
			for (int i = 0; i < count; i++) {
				
				switch (set.getAttributeNameResource(i)) { 
				
				case android.R.attr.title:
					tid = set.getAttributeResourceValue(i, 0);
					break;
					
				default:
					
					break;
				}
			}
			
			if (tid != 0) {
				preference.setTitle(tid);
			}
		}
	}
}
