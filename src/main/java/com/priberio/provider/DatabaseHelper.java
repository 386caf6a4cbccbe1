package com.priberio.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

/**
 * Opens the "res" database for PriberioResourcesProvider and, on close, also closes the provider's
 * cached statements.
 */
final class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "res";

    final PriberioResourcesProvider provider;

    public DatabaseHelper(PriberioResourcesProvider provider, Context context, int version) {
        // If the version passed here is higher than the stored one, onUpgrade runs and discards
        // all data.
        super(context, DATABASE_NAME, null, version);

        this.provider = provider;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        String query;

        query = "CREATE TABLE locales (";
        query += LocalesContract._ID + " INTEGER PRIMARY KEY";
        query += ", locale TEXT";
        query += ", date LONG";
        query += ", url TEXT";
        query += ");";
        db.execSQL(query);

        query = "CREATE TABLE strings (";
        query += StringsContract._ID + " INTEGER PRIMARY KEY";
        query += ", locale_id INTEGER";
        query += ", res_id INTEGER";
        query += ", string TEXT";
        query += ");";
        db.execSQL(query);

        query = "CREATE TABLE plurals (";
        query += PluralsContract._ID + " INTEGER PRIMARY KEY";
        query += ", locale_id INTEGER";
        query += ", res_id INTEGER";
        query += ", plural TEXT";
        query += ", quantity INTEGER";
        query += ");";

        db.execSQL(query);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new StringBuilder().append("Upgrading database from version ")
                .append(oldVersion)
                .append(" to ")
                .append(newVersion)
                .append(", which will destroy all old data");

        // Upgrading is destructive: all three tables are dropped and recreated empty, whatever the
        // old version was.
        db.execSQL("DROP TABLE IF EXISTS locales");
        db.execSQL("DROP TABLE IF EXISTS strings");
        db.execSQL("DROP TABLE IF EXISTS plurals");
        onCreate(db);

        // The "locale.date" preference is removed along with the tables, so it no longer refers to
        // rows that were dropped.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                provider.getContext().getApplicationContext());
        preferences.edit().remove("locale.date").apply();
    }

    @Override
    public final synchronized void close() {
        final int statementCount = provider.statements.size();
        for (int i = 0; i < statementCount; ++i) {
            provider.statements.valueAt(i).close();
        }

        // statementKeys is cleared together with statements so the two maps stay in step.
        provider.statements.clear();
        provider.statementKeys.clear();

        final int replaceStatementCount = provider.replaceStatements.size();
        for (int i = 0; i < replaceStatementCount; ++i) {
            provider.replaceStatements.valueAt(i).close();
        }
        provider.replaceStatements.clear();

        super.close();
    }
}
