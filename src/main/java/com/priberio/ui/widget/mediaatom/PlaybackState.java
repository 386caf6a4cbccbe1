package com.priberio.ui.widget.mediaatom;

/**
 * Playback states of one LiveMediaAtom. Retries happen only in INITIALIZING.
 */
enum PlaybackState {

    /**
     * Video playback is initializing
     */
    INITIALIZING,
    /**
     * Broadcast which was live has ended
     */
    BROADCAST_ENDED,
    /**
     * Broadcasts failed to consume the video stream
     */
    FAILED_TO_CONSUME,
    /**
     * Video playback is ready
     */
    PLAYING,

}
