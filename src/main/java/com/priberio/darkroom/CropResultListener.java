/*
 * Receives the exported picture's Uri; ExportTask passes null when saving produced no media entry.
 */
package com.priberio.darkroom;

import android.net.Uri;

public interface CropResultListener {
    void onResult(final Uri newPictureUri);
}
