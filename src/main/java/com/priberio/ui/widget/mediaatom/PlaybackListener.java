package com.priberio.ui.widget.mediaatom;

/**
 * Called by PlaybackWatcher, after which the watcher stops polling.
 */
public interface PlaybackListener {

    /**
     * Triggered once the video position has advanced while playing.
     */
    void onPlaybackReady();
}
