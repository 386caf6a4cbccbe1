package com.priberio.provider;

import android.net.Uri;

/**
 * Contract between Priberio resources content provider and clients that access
 * it through a {@link android.content.ContentResolver}.
 */
public final class ResourcesContract {
    /**
     * Call {@link ContentResolver#query(Uri, String[], String, String[], String)}
     * with this {@link Uri} to perform a query.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.priberio.res");
}
