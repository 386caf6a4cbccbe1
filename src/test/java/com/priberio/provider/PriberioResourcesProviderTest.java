/*
 * Exercises the content provider for translated strings. Each locale is inserted as a dictionary
 * row and then given one string under the same resource id. Queries on strings and locales paths
 * show which dictionaries answer, and deletes show what is removed with a language. The locales
 * helper queries a provider path and collects the locale column of every row returned.
 */
package com.priberio.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.priberio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A locale's text is looked up among the dictionaries of its language: the language alone, or the
 * language with any country, never another language.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PriberioResourcesProviderTest {
	private static final int ID = R.string.settings_screen_language;

	@Test
	public void textIsLookedUpInTheDictionariesOfTheLanguage() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The same values object is inserted first as a locale, then, with res_id and string
		// added, as that locale's text. plt starts with the same letters as pl but is another
		// language.
		for (String locale : new String[] { "pl", "pt_BR", "de_AT", "en", "plt" }) {
			ContentValues row = new ContentValues();
			row.put("locale", locale);
			resolver.insert(LocalesContract.CONTENT_URI, row);
			row.put("res_id", ID);
			row.put("string", "text " + locale);
			resolver.bulkInsert(StringsContract.CONTENT_URI, new ContentValues[] { row });
		}
		// pl_PL falls back to the bare pl dictionary, and pt finds pt_BR through its language.
		assertEquals(Arrays.asList("pl"), locales(resolver, "strings/pl_PL/" + ID));
		assertEquals(Arrays.asList("pt_BR"), locales(resolver, "strings/pt/" + ID));
		assertEquals(Arrays.asList("de_AT"), locales(resolver, "strings/de_DE/" + ID));
		assertEquals(Arrays.asList(), locales(resolver, "strings/fr/" + ID));
		// A dictionary's own row: by its locale as written, or by its row id.
		assertEquals(Arrays.asList(), locales(resolver, "locales/pt"));
		assertEquals(Arrays.asList("pt_BR"), locales(resolver, "locales/2"));
		// A language's strings go without the others'.
		resolver.delete(Uri.withAppendedPath(StringsContract.CONTENT_URI, "pl"), null, null);
		assertEquals(Arrays.asList(), locales(resolver, "strings/pl/" + ID));
		assertEquals(Arrays.asList("plt"), locales(resolver, "strings/plt/" + ID));
	}

	private static List<String> locales(ContentResolver resolver, String path) {
		List<String> locales = new ArrayList<String>();
		// Only the locale column is requested, so column 0 of each row is its locale.
		Cursor cursor = resolver.query(Uri.parse("content://com.priberio.res/" + path), new String[] { "locale" }, null, null, null);
		while (cursor.moveToNext()) {
			locales.add(cursor.getString(0));
		}
		cursor.close();
		return locales;
	}
}
