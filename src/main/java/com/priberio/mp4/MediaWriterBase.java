/*
 * Base for writers that holds the file size and duration limits, both fixed at zero by the
 * constructor, and forwards info codes to an optional MediaRecorder listener.
 */
package com.priberio.mp4;

import android.media.MediaRecorder;

public class MediaWriterBase {
    protected MediaRecorder.OnInfoListener infoListener;
    protected final long maxFileSize;
    protected final long maxDuration;

    public MediaWriterBase() {
        maxFileSize = 0;
        maxDuration = 0;
    }

    protected final void dispatchInfo(int event) {
        MediaRecorder.OnInfoListener listener = infoListener;
        // The recorder argument is always null and the extra value 0.
        if (listener != null)listener.onInfo(null, event, 0);
    }

    public final void setOnInfoListener(MediaRecorder.OnInfoListener listener) {
        this.infoListener = listener;
    }
}
