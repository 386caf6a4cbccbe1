/*
 * Polls a video once per second until its position changes while it is playing, then calls the
 * listener once and stops. The first call comes from the prepared callback. Each miss stores the
 * position and reposts the watcher on the owner view.
 */
package com.priberio.ui.widget.mediaatom;

import com.priberio.livebroadcast.VideoTextureView;

final class PlaybackWatcher implements Runnable {

    final LiveMediaAtom owner;

    private int lastPosition;
    private VideoTextureView videoView;
    private PlaybackListener listener;


    public PlaybackWatcher(LiveMediaAtom owner, VideoTextureView videoView, PlaybackListener listener) {
        this.owner = owner;
        this.videoView = videoView;
        this.listener = listener;
    }

    @Override
    public final void run() {
        final int newPosition = videoView.getCurrentPosition();
        // Example: positions 0 then 0 repost the check; 0 then 850 while playing fires the
        // listener.
        if (lastPosition != newPosition
                && videoView.isPlaying() && listener != null) {
            listener.onPlaybackReady();
        } else {
            lastPosition = newPosition;
            owner.postDelayed(this, 1000);

        }
    }
}
