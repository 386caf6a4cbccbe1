package com.priberio.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Locales are read from this URI under the com.priberio.res authority. Rows carry the BaseColumns
 * _ID.
 */
public final class LocalesContract implements BaseColumns {
    /**
     * Call {@link ContentResolver#query(Uri, String[], String, String[], String)}
     * with this {@link Uri} to perform a query.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.priberio.res/locales");
}
