/*
 * Shows a live broadcast post as a feed row, with its thumbnail, video stream, status overlay,
 * follow button, caption and quick actions. bindThumbnail starts playback for a live post and sets
 * the state to INITIALIZING. When the player is prepared, PlaybackWatcher waits for the position
 * to move, then the listener switches to PLAYING and starts a timer that refreshes the live time
 * text. An error while initializing inside the timeout schedules a retry through retryRunnable. A
 * later error, or completion while playing, goes through showWasLive, which fixes the final state,
 * stops the timer and shows the overlay. applyVideoLayout must run before bindThumbnail and before
 * playback is prepared, since it assigns the views and the watcher.
 */
package com.priberio.ui.widget.mediaatom;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.config.ConfigurationManager;
import com.priberio.global.GlobalContext;
import com.priberio.livebroadcast.FullScreenPagerActivity;
import com.priberio.livebroadcast.LiveConsumptionScreen;
import com.priberio.livebroadcast.Orientation;
import com.priberio.livebroadcast.VideoTextureView;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.network.feed.SingleItemLoader;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.dialog.TextBoxDialog;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.fragmenttabs.TabTag;
import com.priberio.ui.fragmenttabs.mediapage.MediaPageFragment;
import com.priberio.ui.upload.ShowToFragmentActivity;
import com.priberio.ui.widget.quickactiononmedia.QuickActionOnMedia;
import com.priberio.ui.widget.switchablefeed.MessageSink;
import com.priberio.ui.widget.switchablefeed.SwitchableFeedAdapter;
import com.priberio.ui.widget.switchablefeed.doubletap.MediaFeedItem;
import com.priberio.ui.widget.textbox.TextBoxCallback;
import com.priberio.ui.widget.textbox.TextBoxType;
import com.priberio.ui.widget.topbar.TopBar;
import com.priberio.ui.widget.video.VideoActivityIndicator;
import com.priberio.util.TimeUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class LiveMediaAtom extends MediaAtom {

    /**
     * Timeout in seconds, default 40, counted from firstAttemptMillis. An error while INITIALIZING
     * inside this window triggers a retry; after it, the error ends in failure.
     */
    int consumptionTimeout;
    String liveTimeTemplate;
    /**
     * When true and the post has a non-empty RTSP URL, bindThumbnail plays RTSP instead of HLS.
     */
    private boolean shouldConsumeRtsp;
    ImageView thumbnailView;
    private static final String TAG = LiveMediaAtom.class.getSimpleName();
    TextBoxDialog commentBox;
    boolean quickActionsAttached;
    /**
     * Age of the post when the atom was built, fixed from then on. The live time text adds the
     * startup delay and the playback position to it.
     */
    long createdMillis;
    private int secondsToDecrease;
    PlaybackWatcher playbackWatcher;

    /**
     * Time of the first attempt in a series of attempts, where 0 means none yet. Retries keep it,
     * so the timeout spans all of them, and buildActionSheet clears it to open a new window.
     */
    long firstAttemptMillis;

    /**
     * Holds the start time of the latest attempt until playback is ready. It is then replaced by
     * the startup delay, which is the ready time minus that start time.
     */
    long playStartMillis;
    VideoTextureView videoView;
    VideoActivityIndicator loadingIndicator2;
    TextView wasLiveOverlay;

    TopBar topBar;
    /**
     * Decides which listener branch acts. It is set to INITIALIZING on bind, to PLAYING when
     * ready, and to BROADCAST_ENDED or FAILED_TO_CONSUME by showWasLive.
     */
    PlaybackState state;
    /**
     * The timer and its task are created together once playback is ready, and cancelRefreshTimer
     * clears them together.
     */
    Timer refreshTimer;
    TimerTask refreshTask;

    public LiveMediaAtom(Context context, PriberioPost post, FeedScreen feedScreen, TopBar topbar) {
        // The context is cast to Activity here and in several methods below, so the atom must be
        // built with an Activity.
        super(context, post, feedScreen, (Activity) context, null, null, null, null, 0);
        this.topBar = topbar;
        shouldConsumeRtsp = ConfigurationManager.getInstance().getBoolean("BroadcastLive.ShouldConsumeBroadcastInRTSPStreaming", false);

        setId(-1000);

        this.secondsToDecrease = ConfigurationManager.getInstance().getInt("BroadcastLive.SecondsToDecreaseFromBroadcastConsumptionTimer", 15);
        this.consumptionTimeout = ConfigurationManager.getInstance().getInt("BroadcastLive.ConsumptionTimeout", 40);

        this.liveTimeTemplate = getResources().getString(R.string.live_media_atom_live_time_template);
        this.createdMillis = TimeUtils.getAgeMillis(this.post.getCreatedDate());


        bindLiveState();
        findViewById(R.id.middle_separator).setVisibility(View.GONE);
        findViewById(R.id.bottom_padding_view).setVisibility(View.GONE);
        final Button follow = (Button) findViewById(R.id.follow_btn);
        follow.setVisibility(View.VISIBLE);
        follow.setEnabled(true);
        follow.setOnClickListener(this);
        final FrameLayout overlay = (FrameLayout) findViewById(R.id.follow_btn_overlay);
        final ImageView progressBar = (ImageView) findViewById(R.id.follow_btn_progress_bar);
        // Draws the follow button from the owner's current follow state, using the same routine
        // that handles later follow results.
        updateFollowButton(follow, this.post.getOwner().isFollowed(), overlay, progressBar);


        Bundle args = new Bundle();
        args.putLong("post_id", this.post.getId());
        // Comment dialog tied to this post through the post_id argument. A reset dismisses it, and
        // results are ignored.
        this.commentBox = new TextBoxDialog(getContext(), TextBoxType.COMMENT, new TextBoxCallback() {

            @Override
            public void onResult(boolean result, Object data) {

            }

            @Override
            public void onReset() {
                commentBox.dismiss();
            }
        }, args);
        commentBox.setCancelBehavior(true, true);

    }

    /**
     * Opens the share screen with its text box shown, targeted at this post. getCommentsListener
     * returns this listener.
     */
    protected OnClickListener clickListener = new OnClickListener() {


        // The host context must also implement LiveConsumptionScreen. It is told to ignore its
        // next stop before the new activity starts.
        @Override
        public void onClick(View v) {
            ((LiveConsumptionScreen) getContext()).ignoreNextStop();
            getTopBar().hideShareSheet();
            Bundle b = new Bundle();
            b.putBoolean("show_text_box", true);
            b.putSerializable("show_to_pair", new TabTag("post", post.getId()));
            Navigation.newActivityBuilder((Activity) getContext(), ShowToFragmentActivity.class).setExtras(b).setTransitionAnimations(new Integer[]{R.anim.slide_in_right, R.anim.slide_out_left}).start();
        }
    };


    @Override
    protected OnClickListener getCommentsListener() {
        return clickListener;
    }

    @Override
    protected boolean isVideoEnabled() {
        return false;
    }

    @Override
    protected void inflateLayout() {
        inflater.inflate(R.layout.live_media_atom, this, true);
    }

    @Override
    protected void bindViewCount() {
        // Example: with 12 views, the text is the viewers label followed by ": 12".
        int viewCount = post.getViewsCount().intValue();
        String viewTagRes = getResources().getString(R.string.media_atom_viewers);
        String text = viewTagRes + ": " + String.valueOf(viewCount);
        viewHolder.viewersText.setText(text);
    }

    @Override
    protected void bindThumbnail(ImageLoader imageCache) {
        // The thumbnail loads in both branches. It stays visible until playback is ready, or as
        // the backdrop behind the ended or failure overlay.
        imageCache.displayImage(post.getThumbUrl(), thumbnailView);
        if (post.isLive()) {
            state = PlaybackState.INITIALIZING;
            wasLiveOverlay.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.VISIBLE);
            loadingIndicator2.setVisibility(View.VISIBLE);
            loadingIndicator2.setSpinnerVisible(true);

            // Only the first attempt of a series sets this, so retries from retryRunnable keep the
            // original start of the timeout.
            if (firstAttemptMillis == 0) {
                firstAttemptMillis = System.currentTimeMillis();
            }

            playStartMillis = System.currentTimeMillis();
            // Example: with the RTSP flag on but an empty RTSP URL, the HLS URL is played.
            String urlToConsume = shouldConsumeRtsp && !TextUtils.isEmpty(post.getLiveBroadcastConsumeRtspUrl()) ?
                    post.getLiveBroadcastConsumeRtspUrl() : post.getLiveBroadcastConsumeHlsUrl();
            new StringBuilder().append("HLS url = ").append(post.getLiveBroadcastConsumeHlsUrl());
            videoView.setDataSource(urlToConsume);
            videoView.startPlayback();
        } else {
            // A post that is no longer live shows the ended overlay without any playback attempt.
            showWasLive(true);
        }
    }

    /**
     * Player callbacks may arrive off the main thread, so the view changes run through
     * runOnUiThread. complete chooses between the ended and failure states and their messages.
     */
    public void showWasLive(final boolean complete) {

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                state = complete ? PlaybackState.BROADCAST_ENDED : PlaybackState.FAILED_TO_CONSUME;
                thumbnailView.setVisibility(View.VISIBLE);
                loadingIndicator2.setVisibility(View.GONE);
                loadingIndicator2.setSpinnerVisible(false);
                wasLiveOverlay.setText(getResources().getString(complete ?
                                R.string.live_media_atom_was_live_overlay :
                                R.string.live_media_atom_failure_messsage
                )
                );
                wasLiveOverlay.setVisibility(View.VISIBLE);
                // Stops the live time refresh, so the text no longer updates after the end.
                cancelRefreshTimer();
                bindLiveStatus(false);
            }
        });

    }

    @Override
    protected void applyVideoLayout(RelativeLayout.LayoutParams params) {
        // The overlay, indicator, video and thumbnail all receive the same params, so they stack
        // in one rectangle. These fields must be set before bindThumbnail uses them.
        this.wasLiveOverlay = (TextView) findViewById(R.id.live_atom_was_live_overlay);
        this.wasLiveOverlay.setLayoutParams(params);
        wasLiveOverlay.setOnClickListener(this);

        this.loadingIndicator2 = (VideoActivityIndicator) findViewById(R.id.live_video_activity_indicator);
        loadingIndicator2.setLayoutParams(params);


        videoView = (VideoTextureView) findViewById(R.id.live_video_player);
        videoView.setLayoutParams(params);
        videoView.setVisibility(View.VISIBLE);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Completion counts as the end of the broadcast only after playback became ready;
                // while INITIALIZING it is ignored.
                if (state == PlaybackState.PLAYING) {
                    GlobalContext.getImageCacheForSize(ImageSize.BIG);
                    showWasLive(true);
                }
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int streamError, int error) {
                // With a timeout of 40, an error 12 s after the first attempt while INITIALIZING
                // retries in 2 s. An error at 41 s, or any error while PLAYING, marks failure, and
                // errors after the end are ignored.
                if (state != PlaybackState.BROADCAST_ENDED) {
                    if (TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - firstAttemptMillis) < consumptionTimeout && state == PlaybackState.INITIALIZING) {
                        // still initializing within the timeout, try again after a moment
                        postDelayed(retryRunnable, 2000L);
                    } else {
                        state = PlaybackState.FAILED_TO_CONSUME;
                        GlobalContext.getImageCacheForSize(ImageSize.BIG);
                        showWasLive(false);
                    }
                }
                // Returning true reports the error as handled under the MediaPlayer listener
                // contract.
                return true;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Being prepared is not taken as started: the watcher polls until the position
                // actually moves.
                playbackWatcher.run();
            }
        });

        thumbnailView = (ImageView) findViewById(R.id.live_cover_image);
        thumbnailView.setLayoutParams(params);
        // INVISIBLE keeps the inherited image's space in the layout while the live views show in
        // its place.
        viewHolder.mediaImage.setVisibility(View.INVISIBLE);

        // The separator is hidden when there is no caption, place or city below it.
        if (TextUtils.isEmpty(post.getCaption()) && post.getPlace() == null && post.getCity() == null) {
            findViewById(R.id.bottom_separator).setVisibility(View.GONE);
        }

        PlaybackListener listener = new PlaybackListener() {
            @Override
            public void onPlaybackReady() {
                // Acts only while initializing, so a late callback after an end or failure changes
                // nothing.
                if (state == PlaybackState.INITIALIZING) {
                    state = PlaybackState.PLAYING;
                    thumbnailView.setVisibility(View.GONE);
                    wasLiveOverlay.setVisibility(View.GONE);
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    playStartMillis = System.currentTimeMillis() - playStartMillis;

                    // This runs on the Timer thread, so the text update is posted to the main
                    // thread through topBar.
                    refreshTask = new TimerTask() {
                        @Override
                        public void run() {
                            topBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (videoView.isPlaying() && state == PlaybackState.PLAYING) {
                                        // Example: a post 300000 ms old at construction, a startup
                                        // delay of 3000 ms and a position of 10000 ms give the
                                        // formatted duration of 313000 ms.
                                        viewHolder.timeText.setText(liveTimeTemplate.replace("{time}", TimeUtils.formatDuration(createdMillis + playStartMillis + videoView.getCurrentPosition())));
                                    }
                                }
                            });
                        }
                    };

                    refreshTimer = new Timer();
                    // The first refresh comes after 1 s, then one every 500 ms until
                    // cancelRefreshTimer runs.
                    refreshTimer.schedule(refreshTask, 1000, 500);
                    loadingIndicator2.setSpinnerVisible(false);
                }
            }
        };
        int live_icon_size = LiveMediaAtom.this.getResources().getDimensionPixelSize(R.dimen.live_icon_size);
        viewHolder.liveIndicatorImage.setLayoutParams(new RelativeLayout.LayoutParams(live_icon_size, live_icon_size));
        // Created last and reused by every later prepare; onPrepared calls it, so this method must
        // run first.
        this.playbackWatcher = new PlaybackWatcher(this, videoView, listener);
    }

    @Override
    protected void setMediaSize(int width, int height) {
        // Positions the thumb and the live indicator relative to the media image.
        SwitchableFeedAdapter.positionViews(width, height, viewHolder.mediaImage.getId(), false, viewHolder.thumbImage, viewHolder.liveIndicatorImage);
    }

    @Override
    protected boolean isFullscreenMode() {
        return true;
    }

    @Override
    protected TopBar getTopBar() {
        return topBar;
    }

    @Override
    protected void bindVideoOverlay(MediaFeedItem item) {

    }

    @Override
    protected void setItemBackground() {
        // Each background bind also resets the playback state to INITIALIZING.
        this.state = PlaybackState.INITIALIZING;
        LiveMediaAtom.this.setBackgroundResource(R.drawable.list_user_item);
    }

    @Override
    protected boolean hasActionBar() {
        // True only after attachQuickActions has received a non-null container.
        return quickActionsAttached;
    }

    @Override
    protected boolean shouldShowSummary() {
        return false;
    }

    /**
     * Points the quick-action buttons at views in an outside container and binds them with the
     * feed item kept as the subtitle's tag. A null container changes nothing.
     */
    public void attachQuickActions(RelativeLayout container) {
        if (container != null) {
            quickActionsAttached = true;
            container.setOnClickListener(this);
            MediaFeedItem item = (MediaFeedItem) viewHolder.subtitleText.getTag();
            viewHolder.repostButton = (QuickActionOnMedia) container.findViewById(R.id.media_atom_repost_btn);
            viewHolder.commentButton = (QuickActionOnMedia) container.findViewById(R.id.media_atom_comment_btn);
            viewHolder.loveButton = (QuickActionOnMedia) container.findViewById(R.id.media_atom_love_btn);
            viewHolder.rightArrowImage = (ImageView) container.findViewById(R.id.media_atom_more_action_btn);

            bindActionButtons(item);
        }
    }

    @Override
    protected void bindCaption() {
        String caption = post.getCaption();
        if (TextUtils.isEmpty(caption)) {
            viewHolder.captionText.setVisibility(View.GONE);
        } else {
            viewHolder.captionText.setVisibility(View.VISIBLE);
            viewHolder.captionText.setText(caption.trim());
        }

        // Clearing these listeners stops the city and place from reacting to clicks in this atom.
        viewHolder.locationWidget.findViewById(R.id.city).setOnClickListener(null);
        viewHolder.locationWidget.findViewById(R.id.place).setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        // Follow, overlay and comment clicks are handled here. Partner, repost, love and
        // more-action clicks go to the inherited handler, and other ids do nothing.
        switch (v.getId()) {

            case R.id.follow_btn:
                // The follow action needs a current tab activity.
                MainTabActivity activity = GlobalContext.getCurrentTabActivity();
                final PriberioUser owner = post.getOwner();
                // not while a follow request is pending
                if (activity != null && owner.isFollowed() != PriberioUser.PENDING_FOLLOW_REQUEST_STATE) {
                    final LayoutInflater inflater = LayoutInflater.from(activity);
                    final FrameLayout overlay = (FrameLayout) ((RelativeLayout) ((Button) v).getParent()).findViewById(R.id.follow_btn_overlay);
                    final ImageView progressBar = (ImageView) ((RelativeLayout) ((Button) v).getParent()).findViewById(R.id.follow_btn_progress_bar);
                    // Sets the button's selected look from the owner's real follow value before
                    // the request; any other value leaves it as it is.
                    if (owner.getFollowedRealValue() == PriberioUser.FOLLOW_STATE) {
                        ((Button) v).setSelected(true);
                    } else if (owner.getFollowedRealValue() == PriberioUser.UNFOLLOW_STATE) {
                        ((Button) v).setSelected(false);
                    }
                    // Shows a spinner over the blanked button until the callback delivers the new
                    // state.
                    overlay.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    ((Button) v).setText(null);
                    progressBar.startAnimation(AnimationUtils.loadAnimation(inflater.getContext(), R.anim.progress_bar_spinner));

                    // The int callback passes the resulting follow state to updateFollowButton,
                    // which also hides the spinner. Text messages are shown as a toast when not
                    // null.
                    owner.followUser(new MessageSink() {
                        @Override
                        public void showMessage(String text) {
                            if (text != null) {
                                Navigation.showToastText((Activity) inflater.getContext(), text, Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void showMessage(int res) {
                            updateFollowButton((Button) v, res, overlay, progressBar);
                        }
                    });
                }
                break;

            case R.id.live_atom_was_live_overlay:
                // Only an ended broadcast opens full screen; clicks on the failure overlay do
                // nothing.
                if (state == PlaybackState.BROADCAST_ENDED) {
                    // The pager gets this single post at index 0, and the thumbnail's bounds go
                    // with it as extras.
                    MediaPageFragment.setPendingPosts(new SingleItemLoader(post), 0);
                    Bundle b = new Bundle();
                    b.putInt("top", thumbnailView.getTop());
                    b.putInt("left", thumbnailView.getLeft());
                    b.putInt("width", thumbnailView.getWidth());
                    b.putInt("height", thumbnailView.getHeight());
                    Navigation.newActivityBuilder((Activity) getContext(), FullScreenPagerActivity.class).setExtras(b).start();
                }
                break;


            case R.id.partners_widget:
            case R.id.media_atom_repost_btn:
            case R.id.media_atom_love_btn:
            case R.id.media_atom_more_action_btn:
                super.onClick(v);
                break;

            case R.id.media_atom_comment_btn:
                // Comments open the dialog in place, with the text cleared each time.
                commentBox.clearText();
                commentBox.show();
                break;
        }
    }

    /**
     * Posted to the view's queue, so the follow callback may call it from any thread. Any res
     * other than the three states below leaves the text as is but still hides the spinner. The tag mirrors the
     * state.
     */
    private void updateFollowButton(final Button v, final int res, final FrameLayout overlay, final ImageView progressBar) {
        post(new SafeRunnable() {
            @Override
            public void safeRun() {
                switch (res) {
                    case PriberioUser.UNFOLLOW_STATE:
                        v.setSelected(false);
                        v.setTag(PriberioUser.UNFOLLOW_STATE);
                        v.setText(getResources().getString(R.string.follow) + " +");
                        break;

                    case PriberioUser.FOLLOW_STATE:
                        v.setSelected(true);
                        v.setTag(PriberioUser.FOLLOW_STATE);
                        v.setText(R.string.user_page_unfollow_btn_text);

                        break;
                    case PriberioUser.PENDING_FOLLOW_REQUEST_STATE:
                        v.setSelected(false);
                        v.setTag(PriberioUser.PENDING_FOLLOW_REQUEST_STATE);
                        v.setText(R.string.user_page_follow_btn_requested_text);

                        break;
                }

                // The spinner is torn down only when it is showing, as it is after a press.
                if (overlay.getVisibility() == View.VISIBLE) {
                    overlay.setVisibility(View.GONE);
                    progressBar.clearAnimation();
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Cancels the timer before releasing the player, so no refresh reads a released player.
     */
    public void release() {
        cancelRefreshTimer();
        videoView.release();
    }

    void cancelRefreshTimer() {
        // The null check makes repeat calls harmless. The task is set together with the timer, so
        // it is present here too.
        if (this.refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /**
     * Starts a new attempt with the big-image cache, 2 s after an error that came during
     * initialization.
     */
    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            bindThumbnail(GlobalContext.getImageCacheForSize(ImageSize.BIG));
        }
    };

    /**
     * Restarts playback from scratch unless the broadcast has ended. It clears the timeout start,
     * stops the timer, releases and resets the player, then binds again.
     */
    public void buildActionSheet() {
        if (state != PlaybackState.BROADCAST_ENDED) {
            firstAttemptMillis = 0L;
            cancelRefreshTimer();
            videoView.release();
            videoView.resetPlayer();
            bindThumbnail(GlobalContext.getImageCacheForSize(ImageSize.BIG));
        }
    }

    public void onOrientationChanged(Orientation orientation) {
        boolean isLandscape = orientation == Orientation.LANDSCAPE;

        viewHolder.liveIconImage.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        // The user picture shows only in portrait, and only for verified owners.
        viewHolder.userPicImage.setVisibility(isLandscape || !post.getOwner().isVerified() ? View.GONE : View.VISIBLE);
        findViewById(R.id.userpic_wrapper).setVisibility(isLandscape ? View.GONE : View.VISIBLE);

        // In portrait, the separator comes back if there is a caption or both a place and a city;
        // otherwise its visibility is left unchanged.
        if (isLandscape) {
            findViewById(R.id.bottom_separator).setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(post.getCaption()) == false || (post.getPlace() != null && post.getCity() != null)) {
            findViewById(R.id.bottom_separator).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reapplies shared params to the stacked thumbnail, overlay and indicator, then redraws the
     * overlay.
     */
    public void applyLayoutParams(RelativeLayout.LayoutParams params) {
        this.thumbnailView.setLayoutParams(params);
        this.wasLiveOverlay.setLayoutParams(params);
        this.loadingIndicator2.setLayoutParams(params);
        this.wasLiveOverlay.invalidate();
    }
}
