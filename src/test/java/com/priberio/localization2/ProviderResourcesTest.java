/*
 * Checks that ProviderResources looks text up in rows inserted through the app's ContentResolver
 * before falling back to the packaged resources. The test registers an "en" locale, bulk-inserts
 * one string row and one plural row, and then reads four values through ProviderResources. Two of
 * those values come from the inserted rows, and two come from the packaged resources.
 */
package com.priberio.localization2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;

import com.priberio.R;
import com.priberio.provider.LocalesContract;
import com.priberio.provider.PluralsContract;
import com.priberio.provider.StringsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Text of a downloaded dictionary, kept by the com.priberio.res provider, wins over the packaged
 * text; plurals are looked up by the locale's plural category.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProviderResourcesTest {

    @Test
    public void dictionaryTextWinsOverPackagedText() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        ContentValues locale = new ContentValues();
        locale.put("locale", "en");
        locale.put("date", 1L);
        locale.put("url", "dictionary.zip");
        // The locale row goes in before the string and plural rows, and it uses the same "en"
        // value that row() writes into each of them.
        resolver.insert(LocalesContract.CONTENT_URI, locale);
        resolver.bulkInsert(StringsContract.CONTENT_URI, new ContentValues[] { row("string", R.string.like, "Love it", -1) });
        // The plural row carries a quantity column. The string row passes -1, so row() leaves that
        // column out.
        resolver.bulkInsert(PluralsContract.CONTENT_URI, new ContentValues[] { row("plural", R.plurals.num_days_ago, "{count} day back", 2) });

        ProviderResources res = new ProviderResources(app.getResources(), app);
        assertEquals("Love it", res.getString(R.string.like));
        // No row was inserted for this id, so the packaged text is returned.
        assertEquals("Cancel", res.getString(R.string.cancel));
        // A count of 1 finds the dictionary's plural row. A count of 3 falls back to the packaged
        // plural form.
        assertEquals("{count} day back", res.getQuantityString(R.plurals.num_days_ago, 1));
        assertEquals("{count} days ago", res.getQuantityString(R.plurals.num_days_ago, 3));
    }

    private static ContentValues row(String column, int resId, String text, int quantity) {
        ContentValues values = new ContentValues();
        values.put("locale", "en");
        values.put("res_id", resId);
        values.put(column, text);
        // A negative quantity means the row has no quantity column at all, which is the case for
        // plain string rows.
        if (quantity >= 0) {
            values.put("quantity", quantity);
        }
        return values;
    }
}
