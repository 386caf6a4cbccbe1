package com.priberio.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Storage events while the video preview is up: an ejected card stops the recording, and every
 * event refreshes the free space shown.
 */
final class MediaMountReceiver extends BroadcastReceiver {
    private final VideoMode videoMode;

    MediaMountReceiver(VideoMode videoMode) {
        this.videoMode = videoMode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_EJECT.equals(intent.getAction()) && videoMode.isRecording) {
            videoMode.onCameraStopped();
        }
        videoMode.refreshStorage();
    }
}
