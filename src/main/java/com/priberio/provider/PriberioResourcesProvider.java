/*
 * Serves and stores downloaded locale dictionaries through a content provider backed by the SQLite
 * database of DatabaseHelper. Each entry point is synchronized on the provider, and the UriMatcher
 * code chooses the table and the SQL. Writes to strings and plurals go through replace, which
 * turns the row's locale text into a locales._id with a cached statement and then runs a cached
 * insert-or-replace statement. Lookups of one string or plural match the whole language, so asking
 * under en_US also returns rows stored for en and en_GB.
 */
package com.priberio.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.List;

/**
 * Downloaded locale dictionaries under content://com.priberio.res: locales[/{locale}|/{id}],
 * strings[/{locale}[/{res_id}]], plurals[/{locale}[/{quantity}/{res_id}]]. Rows name their
 * locale by text; the tables keep it as locales._id.
 */
public final class PriberioResourcesProvider extends ContentProvider {
    /**
     * The # segments match digits only, so strings/en/12 gives STRING while strings/en/abc matches
     * no pattern.
     */
    private static final int LOCALES = 1, LOCALE = 2, STRINGS = 3, STRINGS_LOCALE = 4, STRING = 5,
            PLURALS = 6, PLURALS_LOCALE = 7, PLURAL = 8;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI("com.priberio.res", "locales", LOCALES);
        MATCHER.addURI("com.priberio.res", "locales/*", LOCALE);
        MATCHER.addURI("com.priberio.res", "strings", STRINGS);
        MATCHER.addURI("com.priberio.res", "strings/*", STRINGS_LOCALE);
        MATCHER.addURI("com.priberio.res", "strings/*/#", STRING);
        MATCHER.addURI("com.priberio.res", "plurals", PLURALS);
        MATCHER.addURI("com.priberio.res", "plurals/*", PLURALS_LOCALE);
        MATCHER.addURI("com.priberio.res", "plurals/*/#/#", PLURAL);
    }
    /**
     * Turns a locale name into its row id; delete embeds it as a subquery, and replace compiles it
     * once through statement.
     */
    private static final String LOCALE_ID = "SELECT _id FROM locales WHERE locale = ?";

    /** Compiled statements by key; statementKeys maps their SQL to the key. */
    final SparseArray<SQLiteStatement> statements = new SparseArray<SQLiteStatement>();
    /**
     * Keys are handed out from 0 in order of first use, and this class never removes entries, so
     * the current size of statements is the next free key.
     */
    final HashMap<String, Integer> statementKeys = new HashMap<String, Integer>();
    /** Insert-or-replace statements by table (STRINGS, PLURALS). */
    final SparseArray<SQLiteStatement> replaceStatements = new SparseArray<SQLiteStatement>();
    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        // Schema version 1; the helper gets the provider itself as well as its context.
        helper = new DatabaseHelper(this, getContext(), 1);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<String> path = uri.getPathSegments();
        switch (MATCHER.match(uri)) {
            case LOCALES:
                return db.query("locales", projection, null, null, null, null, "_id");
            case LOCALE:
                // The segment "3" filters on _id = 3, while "en_US" filters on locale = 'en_US'.
                return db.query("locales", projection, localeWhere(path.get(1)), new String[] { path.get(1) }, null, null, "_id");
            case STRING:
                // For strings/en_US/12 the arguments come out as 12, en and en\_%, matching the
                // res_id and then the language.
                return db.rawQuery("SELECT l.locale, s.string FROM strings s JOIN locales l ON s.locale_id = l._id"
                        + " WHERE s.res_id = ? AND " + related(), relatedArgs(path.get(2), path.get(1)));
            case PLURAL:
                // For plurals/en_US/1/7 the first number is the quantity and the second the
                // res_id, giving the arguments 1, 7, en and en\_%.
                return db.rawQuery("SELECT l.locale, p.plural, p.quantity FROM plurals p JOIN locales l ON p.locale_id = l._id"
                        + " WHERE p.quantity = ? AND p.res_id = ? AND " + related(),
                        relatedArgs(path.get(2), path.get(3), path.get(1)));
            // The list and per-locale URIs of strings and plurals cannot be queried and give null.
            default:
                return null;
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match == LOCALES) {
            // SQLite reports a failed insert as -1, which becomes a null result.
            long id = helper.getWritableDatabase().insert("locales", null, values);
            return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
        }
        // Any other code, including a path that carries a locale or id, inserts nothing.
        if (match != STRINGS && match != PLURALS) return null;
        // On success the table URI comes back unchanged, without a row id.
        return replace(match, values) < 0 ? null : uri;
    }

    @Override
    public synchronized int bulkInsert(Uri uri, ContentValues[] values) {
        int match = MATCHER.match(uri);
        // Other tables fall back to the ContentProvider default, which calls insert once per row.
        if (match != STRINGS && match != PLURALS) return super.bulkInsert(uri, values);
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        // All rows share one transaction; a row whose locale is unknown is skipped and left out of
        // the count without rolling back the others.
        db.beginTransaction();
        try {
            for (ContentValues cv : values) {
                if (replace(match, cv) >= 0) count++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only one locale row can be updated, and the selection and its arguments are ignored.
        if (MATCHER.match(uri) != LOCALE) return 0;
        String key = uri.getLastPathSegment();
        return helper.getWritableDatabase().update("locales", values, localeWhere(key), new String[] { key });
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        String key = uri.getLastPathSegment();
        switch (match) {
            case LOCALE:
                return db.delete("locales", localeWhere(key), new String[] { key });
            case STRINGS_LOCALE:
            case PLURALS_LOCALE:
                // Removes every row of the table that belongs to the named locale; the segment is
                // compared with the locale name only, so strings/3 looks for a locale called "3".
                return db.delete(match == STRINGS_LOCALE ? "strings" : "plurals", "locale_id IN (" + LOCALE_ID + ")", new String[] { key });
            default:
                return 0;
        }
    }

    /** A path segment of digits names the row id, anything else the locale. */
    private static String localeWhere(String key) {
        return key.matches("\\d+") ? "_id = ?" : "locale = ?";
    }

    /** Rows of the locale's language: the language alone or with a country or variant. */
    private static String related() {
        // The backslash makes the underscore in the LIKE pattern literal; without it en_% would
        // also match a locale such as "eng".
        return "(l.locale = ? OR l.locale LIKE ? ESCAPE '\\')";
    }

    /**
     * Takes the query's own arguments with the locale last, and returns them with the locale
     * replaced by its language and the language-plus-underscore pattern: 12 and en_US become 12,
     * en and en\_%.
     */
    private static String[] relatedArgs(String... argsThenLocale) {
        int n = argsThenLocale.length;
        String language = argsThenLocale[n - 1].split("_")[0];
        String[] args = new String[n + 1];
        System.arraycopy(argsThenLocale, 0, args, 0, n - 1);
        args[n - 1] = language;
        args[n] = language + "\\_%";
        return args;
    }

    /**
     * Returns the new row id, or -1 when the row's locale is not in locales, since
     * simpleQueryForLong throws when its query yields no row. Both statements are compiled once
     * and rebound on each call, which relies on the callers holding the provider's lock.
     */
    private long replace(int table, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        SQLiteStatement localeId = statement(db, LOCALE_ID);
        localeId.bindString(1, values.getAsString("locale"));
        long id;
        try {
            id = localeId.simpleQueryForLong();
        } catch (Exception e) {
            return -1;
        }
        SQLiteStatement st = replaceStatements.get(table);
        if (st == null) {
            st = db.compileStatement(table == STRINGS
                    ? "INSERT OR REPLACE INTO strings (locale_id, res_id, string) VALUES (?, ?, ?)"
                    : "INSERT OR REPLACE INTO plurals (locale_id, res_id, plural, quantity) VALUES (?, ?, ?, ?)");
            replaceStatements.put(table, st);
        }
        // Drops the values bound for the previous row before binding this one.
        st.clearBindings();
        st.bindLong(1, id);
        // A missing res_id, or quantity for plurals, makes getAsLong return null and the unboxing
        // throw; inside bulkInsert this ends the transaction without committing.
        st.bindLong(2, values.getAsLong("res_id"));
        String text = values.getAsString(table == STRINGS ? "string" : "plural");
        if (text == null) st.bindNull(3); else st.bindString(3, text);
        if (table == PLURALS) st.bindLong(4, values.getAsLong("quantity"));
        return st.executeInsert();
    }

    /**
     * Compiles each distinct SQL text once and hands back the same statement on later calls.
     */
    private SQLiteStatement statement(SQLiteDatabase db, String sql) {
        Integer key = statementKeys.get(sql);
        if (key == null) {
            key = statements.size();
            statements.put(key, db.compileStatement(sql));
            statementKeys.put(sql, key);
        }
        return statements.get(key);
    }
}
