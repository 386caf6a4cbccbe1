/*
 * Shows one VideoView as the whole screen and starts it right away from the intent's extras.
 */
package com.priberio.ui.widget.video;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import com.priberio.app.PriberioActivity;

/**
 * Full-screen player of one video: path_to_video from location_in_video (ms), looping when
 * should_loop_video is set.
 */
public class VideoPlayerActivity extends PriberioActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle extras = getIntent().getExtras();
		final VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				// Looping is set once prepared, as the MediaPlayer is only handed over then; a
				// missing extra reads as false.
				player.setLooping(extras.getBoolean("should_loop_video"));
			}
		});
		videoView.setVideoPath(extras.getString("path_to_video"));
		// A missing location reads as 0, the start of the video.
		videoView.seekTo(extras.getInt("location_in_video"));
		videoView.start();
	}
}
