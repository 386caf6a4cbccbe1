/*
 * Runs a live broadcast screen. On creation it reads an upload description and a file path from
 * the launching intent, runs up to three speed tests against the speed-test RTSP server, and then
 * uploads the file in chunks through UploadInChunksController. A later intent delivers the created
 * post id. The post is then loaded, a LiveFeedbackController is attached, and MSG_CHAT_READY
 * points the RTSP client at the post's URL and starts it. Callbacks from other threads reach the
 * views through the handler's message codes, and a publish timeout fails the screen if the post
 * never arrives. Failures go to onStreamFailed or showErrorDialog, which can delete the post
 * before finishing.
 */
package com.priberio.livebroadcast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.app.PriberioActivity;
import com.priberio.camera.CameraCallbacks;
import com.priberio.camera.CameraUtils;
import com.priberio.camera.FocusController;
import com.priberio.camera.ImageManager;
import com.priberio.camera.RecordingTimer;
import com.priberio.camera.RotateLayout;
import com.priberio.config.ConfigurationManager;
import com.priberio.conversation.controller.FetchingManager;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.sync.PostSync;
import com.priberio.log.ErrorLogger;
import com.priberio.mp4.AudioTrackAppender;
import com.priberio.network.ServerConfig;
import com.priberio.network.request.Callback;
import com.priberio.network.request.DeleteCommentRequest;
import com.priberio.network.request.DeletePostRequest;
import com.priberio.network.request.MediaType;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.PostMeBlockUserRequest;
import com.priberio.network.request.StatusResponse;
import com.priberio.network.response.ApiResult;
import com.priberio.livebroadcast.xmpp.LiveFeedbackController;
import com.priberio.livebroadcast.xmpp.LiveFeedbackListener;
import com.priberio.scheme.PriberioComment;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioUser;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.SafeThread;
import com.priberio.ui.dialog.ProgressWorkingDialog;
import com.priberio.ui.dialog.TwoButtonDialog;
import com.priberio.ui.upload.MediaUpload;
import com.priberio.ui.upload.UploadCallback2;
import com.priberio.ui.upload.UploadInChunksController;
import com.priberio.ui.upload.UploadParams;
import com.priberio.camera.gallery.GallerySlidingUpPanelLayout;
import com.priberio.ui.widget.swipelistview.SwipeListView;
import com.priberio.util2.FormatUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ixvaza.streaming.c_2;
import net.ixvaza.streaming.d_2;
import net.ixvaza.streaming.e_2;
import net.ixvaza.streaming.gl.SurfaceView;

/**
 * Registers itself as the listener for the surface, clicks, camera focus, live feedback, comment
 * counts and several streaming-library callbacks, so most public methods here are entered from
 * those sources rather than from inside this class. Its run() is the body of the merge thread that
 * b(int) starts.
 */
@SuppressLint("InlinedApi")
public class LiveBroadcastScreen extends PriberioActivity implements SurfaceHolder.Callback, View.OnClickListener, CameraCallbacks, LiveCountListener, LiveFeedbackListener, Runnable, d_2, net.ixvaza.streaming.g.f, net.ixvaza.streaming.rtsp.b_2
{
    /**
     * Tag passed to every ErrorLogger call in this class.
     */
    private static final String TAG = "LiveBroadcastScreen";

    /**
     * Codes for the handler below. The handler is built with the no-argument constructor while the
     * activity is created, so it runs on the main thread. Callbacks from other threads post these
     * codes instead of touching views themselves.
     */
    private static final int MSG_FETCH_ERROR       = 0;

    /**
     * Each counter update carries the new total in arg1. The comments case also switches between
     * the empty-comments placeholder and the list.
     */
    private static final int MSG_SET_VIEWS_COUNT    = 1;
    private static final int MSG_SET_LOVES_COUNT    = 2;
    private static final int MSG_SET_COMMENTS_COUNT = 3;

    /**
     * MSG_SET_TIMER drives the once-per-second recording timer loop. MSG_CHECK_SPEED starts one
     * speed-test attempt.
     */
    private static final int MSG_SET_TIMER          = 4;
    private static final int MSG_CHECK_SPEED        = 5;

    /**
     * Sent from the delayed step in onNewIntent once the post is loaded; it starts the real
     * stream.
     */
    private static final int MSG_CHAT_READY			= 6;

    /**
     * Publish timeout. It is scheduled in onCreate and again after a passing speed test. It is
     * removed when a speed test starts, when MSG_CHAT_READY arrives and in onDestroy. If it fires,
     * onStreamFailed(true) runs.
     */
    private static final int MSG_CHAT_TIMEOUT       = 7;

    /** Uploader of the media metadata */
    private static final String EXTRA_MEDIA_FILE_METADATA_UPLOADER		= "MEDIA_FILE_METADATA_UPLOADER";

    /** File path to upload */
    private static final String EXTRA_MEDIA_FILE_PATH_TO_UPLOAD			= "MEDIA_FILE_PATH_TO_UPLOAD";

    /** Non-zero when posting the metadata failed */
    private static final String EXTRA_MEDIA_FILE_METADATA_POST_ERR		= "MEDIA_FILE_METADATA_POST_ERR";

    /** Post ID of the created live post */
    private static final String EXTRA_MEDIA_FILE_METADATA_POST_ID		= "MEDIA_FILE_METADATA_POST_ID";

    /** Configuration value: PublishUITimeoutSec Timeout in seconds to wait for registration of live broadcast */
    private static final int CONFIG_PUBLISH_UI_TIMEOUT_SEC = 30;
    /**
     * Read through ConfigurationManager with the 30-second constant as the default. Callers
     * multiply by 1000L, so the millisecond value is computed as a long: 30 gives 30000 ms.
     */
    private static final String CONFIG_PUBLISH_UI_TIMEOUT_SEC_KEY = "BroadcastLive.PublishUITimeoutSec";

    /**
     * Starting value for qualityLevel. Adaptation lowers the level only while it is above 1 and
     * raises it only while it is below 4, so a start of 2 keeps it between 1 and 4. selectBitrate
     * multiplies the pixel count by it.
     */
    private static final int CONFIG_DEFAULT_QUALITY_LEVEL = 2;

    /**
     * Touches on the camera_activity view go to focusController. f() initializes it on the UI
     * thread with the computed rotations and with focusIndicatorLayout.
     */
    RotateLayout     focusIndicatorLayout;
    FocusController  focusController;
    int 			 displayRotation;
    int 			 cameraRotation;
    /**
     * Countdown shown in timerView when MSG_CHAT_READY starts the stream; stopBroadcast cancels
     * it.
     */
    CountDownTimer   countdownTimer;

    /**
     * Current capture targets. When capture stops, b(int) moves them into the pending pair and
     * creates fresh ones. run() takes the pending pair on its own thread and clears it.
     */
    private File         videoFile;
    private File         audioFile;
    private File         pendingVideoFile;
    private File         pendingAudioFile;
    /**
     * Set when b(int) sees newState 1 while audioStream.d() is true and calls g(). a(int) calls
     * streamer.a().f() for oldState 1 only while this flag is set, and clears it for oldState 0.
     */
    private boolean      resumeAudioPending;

    /**
     * currentBitrate is the target that each value passed to a(long) is compared with. It starts
     * at the smallest step and is replaced by selectBitrate results. frameRate becomes 30 on the
     * first quality decrease.
     */
    private int           qualityLevel = CONFIG_DEFAULT_QUALITY_LEVEL;
    private int           frameRate = net.ixvaza.streaming.g.c.a.b;
    private int           currentBitrate;

    /**
     * Hidden until c() reveals the overlay.
     */
    private View topCameraControls;

    /**
     * Guards c(), so the overlay reveal, panel animation and timer start happen once.
     */
    private boolean        overlayShown;
    /**
     * Set in onDestroy. It stops updateRecordingTimer from rescheduling itself and makes the
     * upload callback drop its result.
     */
    boolean                destroyed;
    /**
     * Uptime recorded when MSG_CHAT_READY starts the stream; the recording timer shows the time
     * elapsed since then.
     */
    long                   streamStartTime;

    // Used to save row states
    Map<Long, Integer> previousItemTops = new HashMap<Long, Integer>();
    // reset when the row animation ends
    boolean speedTestRunning = false;

    // default error message for dialogs
    private String generalIssuesMessage;

    // ---- connection to back end

    /** File path to upload */
    String               uploadFilePath;

    /**
     * showLoadingDialog and dismissLoadingDialog wrap this dialog in runOnUiThread, so request
     * callbacks can call them from any thread; finish() also dismisses it.
     */
    ProgressWorkingDialog loadingDialog;

    // ---- Streamer and RTSP

    private SurfaceView cameraPreview;

    /**
     * Holds the animated camera image shown during speed tests and setup. MSG_CHAT_READY and
     * onStreamFailed hide it.
     */
    View animatedView;

    /**
     * Threshold for the speed test: measureNetworkSpeed compares its figure against this value. It
     * is the smallest configured network speed step times 1024, or 51200 when nothing is
     * configured.
     */
    int minNetworkSpeed;

    /**
     * Candidate bitrates in ascending order, each configured value times 1024. selectBitrate
     * relies on the ascending order and on there being at least one element.
     */
    private int[] bitrateSteps;

    /**
     * Rows open by swipe, and openedRow records the last one opened. onCountReset uses it when
     * removing a deleted comment.
     */
    SwipeListView commentsList;

    com.priberio.ui.widget.swipelistview.CommentAdapter commentsAdapter;

    /**
     * Created in onNewIntent's delayed step once the post is loaded. MSG_CHAT_READY and onResume
     * start it; stopBroadcast stops it and sets it to null.
     */
    LiveFeedbackController chatConnection;

    private AnimationDrawable loadingAnimation;

    /**
     * Chunked uploader, created after a passing speed test. Its cancelled flag gates both the
     * upload callback and the post-id step in onNewIntent. uploadMetadata comes from the launching
     * intent and its upload() runs after a successful file upload.
     */
    UploadInChunksController uploadController;
    MediaUpload uploadMetadata;

    /**
     * Loaded by postId in onNewIntent. configureRtspUrl(false) needs it to be non-null to build
     * the stream URL.
     */
    PriberioPost post;

    private RecordingTimer recordingTimer;
    /**
     * The activity itself, referenced from anonymous classes and runOnUiThread calls.
     */
    Activity activity;

    /**
     * The shutter opens the end-live dialog. switchCameraButton is GONE on single-camera devices;
     * otherwise it stays INVISIBLE until 8 seconds of streaming have passed.
     */
    private ImageButton shutterButton;
    private ImageButton switchCameraButton;
    private ToggleButton flashToggle;

    /**
     * Sliding panel holding the comments. c() expands it after 1.5 seconds and collapses it after
     * 4 seconds, and toggleCommentsPane flips it.
     */
    GallerySlidingUpPanelLayout commentsPanel;
    private View commentsDrawer;
    // ---- Views
    TextView viewersLabel;
    TextView lovesLabel;
    TextView commentsLabel;
    TextView goingLiveTimeLabel;
    private View viewersContainer;
    private View commentsContainer;
    private View lovesContainer;
    private View firstStripeBorder;
    private View secondStripeBorder;
    /**
     * Container of the going-live countdown; the countdown's onFinish hides it.
     */
    View timerView;
    /**
     * Last row opened by swipe. onCountReset skips it when recording row tops and removes the
     * adapter row it belongs to.
     */
    View openedRow;
    View emptyCommentsView;
    /**
     * Single dialog slot. onStreamFailed and showSpeedDialog only open a new dialog when none is
     * showing. showErrorDialog dismisses any showing dialog first, and showEndLiveDialog simply
     * overwrites the reference.
     */
    TwoButtonDialog dialog;
    /**
     * Shown with an out-of-space text by c(int) and hidden by its close button in onClick.
     */
    ViewGroup statusBar;
    TextView statusLabel;

    // ---- Streaming models

    c_2              streamer;
    /**
     * Bound to streamer and to this activity in onCreate. configureRtspUrl sets its credentials,
     * server, port and path before each use.
     */
    net.ixvaza.streaming.rtsp.a_2        rtspClient;
    /**
     * Before streaming, badBitrateCount counts speed-test attempts: measureNetworkSpeed increments
     * it, and retries are allowed only below 3. During streaming it counts consecutive low reports
     * in a(long). MSG_CHAT_READY, c() and d() reset both counters.
     */
    int badBitrateCount;
    int goodBitrateCount;

    /**
     * Zero until onNewIntent receives a post id. While it is non-zero, failure paths ask for the
     * post to be deleted.
     */
    long postId;

    // Handler

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler()
    {
        // Runs on the main thread, so every view change requested by background callbacks happens
        // here.
        @Override
        public final void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Errors arrive from a(int, Exception) and b(int, Exception) with the exception in
                // obj. The dialog deletes the post only if one already exists.
                case MSG_FETCH_ERROR:
                {
                    if (loadingDialog != null && loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }

                    final Exception ex;
                    String errMsg;

                    if (msg.obj == null)
                        ex = null;
                    else
                        ex = (Exception)msg.obj;

                    // A null obj, or an exception with no localized message, both give null here,
                    // which showErrorDialog replaces with the general-issues text.
                    errMsg = ex == null ? null : ex.getLocalizedMessage();
                    showErrorDialog(errMsg, postId != 0);

                    break;
                }
                case MSG_SET_VIEWS_COUNT:
                    if (viewersLabel != null)
                    {
                        viewersLabel.setText(Integer.toString(msg.arg1));
                    }
                    break;
                case MSG_SET_LOVES_COUNT:
                    if (lovesLabel != null)
                    {
                        lovesLabel.setText(Integer.toString(msg.arg1));
                    }
                    break;
                case MSG_SET_COMMENTS_COUNT:
                    if (commentsLabel != null)
                    {
                        commentsLabel.setText(Integer.toString(msg.arg1));
                    }
                    // A non-zero total shows the list in place of the placeholder. A zero total,
                    // for example after the last comment is deleted, brings the placeholder back.
                    if (msg.arg1 != 0)
                    {
                        emptyCommentsView.setVisibility(View.INVISIBLE);
                        commentsList.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        emptyCommentsView.setVisibility(View.VISIBLE);
                        commentsList.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MSG_SET_TIMER:
                    updateRecordingTimer();
                    break;
                case MSG_CHECK_SPEED:
                    checkConnectionSpeed();
                    break;

                case MSG_CHAT_READY:

                    // The post has arrived, so the publish timeout must not fire while streaming.
                    removeMessages(MSG_CHAT_TIMEOUT);
                    hideLoadingAnimation();
                    timerView.setVisibility(View.VISIBLE);
                    // The countdown runs for 5.5 seconds, ticking every second to update
                    // goingLiveTimeLabel, and hides timerView when it ends.
                    countdownTimer.start();

                    // During the speed-test phase badBitrateCount held the attempt count, so both
                    // counters are cleared before bitrate adaptation starts.
                    badBitrateCount = 0;
                    goodBitrateCount = 0;
                    emptyCommentsView.findViewById(R.id.live_location_for_empty_comments).setVisibility(View.INVISIBLE);
                    ((TextView) emptyCommentsView.findViewById(R.id.live_title_for_empty_comments)).setText(R.string.live_comments_empty_message);

                    try {
                        // Any exception in this block falls to the catch and fails the screen with
                        // post deletion. That includes the IllegalArgumentException
                        // configureRtspUrl throws for a null post or a URL the pattern rejects.
                        configureRtspUrl(false);
                        streamStartTime = SystemClock.uptimeMillis();

                        // The streamer.b() call and rtspClient.b() are skipped when rtspClient.a()
                        // is already true.
                        if (!rtspClient.a())
                        {
                            if (streamer.b() != null)
                            {
                                streamer.b().G();
                            }
                            rtspClient.b();
                        }

                        // chatConnection is null if stopBroadcast ran before this message arrived.
                        if (chatConnection != null)
                        {
                            chatConnection.start();
                        }

                    } catch (Exception e) {
                        onStreamFailed(true);
                    }
                    break;

                case MSG_CHAT_TIMEOUT:
                    // fail after timeout without callback
                    onStreamFailed(true);
                    break;
            }
        }
    };

    /**
     * Builds the views, the streamer and the RTSP client, and reads the bitrate configuration and
     * the intent extras. The only work it starts is the MSG_CHECK_SPEED it posts when both
     * required extras are present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; Android throws otherwise. The
        // keep-screen-on flag keeps the display on while this window is visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.live_broadcast_screen);

        activity = this;

        overlayShown = false;
        generalIssuesMessage = getString(R.string.live_screen_general_issues);

        badBitrateCount = 0;
        postId = 0;

        // camera
        shutterButton = (ImageButton) findViewById(R.id.shutter_button);
        switchCameraButton = (ImageButton) findViewById(R.id.switch_back_front_camera_button);
        // GONE versus INVISIBLE matters here: updateRecordingTimer reveals the button only while
        // it is INVISIBLE, so single-camera devices never get it.
        if (Camera.getNumberOfCameras()==1)
            switchCameraButton.setVisibility(View.GONE);
        else
            switchCameraButton.setVisibility(View.INVISIBLE);

        flashToggle = (ToggleButton) findViewById(R.id.switch_flash_mode_button);
        flashToggle.setOnClickListener(this);

        shutterButton.setOnClickListener(this);
        // Hidden until c() reveals the overlay.
        shutterButton.setVisibility(View.INVISIBLE);

        recordingTimer = (RecordingTimer)findViewById(R.id.recording_timer);

        timerView = findViewById(R.id.timer_view_controller);
        animatedView = findViewById(R.id.animated_view_live_broadcast);
        ImageView animatedCamera = (ImageView) animatedView.findViewById(R.id.animation_image_holder);
        animatedCamera.setBackgroundResource(R.drawable.live_camera_animated_start);
		loadingAnimation =(AnimationDrawable) animatedCamera.getBackground();

        // bottom drawer
        commentsPanel = (GallerySlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        // top bar views
        viewersContainer = findViewById(R.id.Viewers_container);
        commentsContainer = findViewById(R.id.comments_text_container);
        lovesContainer = findViewById(R.id.loves_text_container);
        firstStripeBorder = findViewById(R.id.text_First_Stripe_Boarder);
        secondStripeBorder = findViewById(R.id.text_Second_Stripe_Boarder);
        commentsDrawer = findViewById(R.id.comments_drawer_live);
        topCameraControls = findViewById(R.id.top_camera_controlls);

        // Example tick: with 4480 ms left, (4480 + 500) / 1000 = 4.98, which the long cast
        // truncates to 4.
        countdownTimer = new CountDownTimer(5500, 1000) {

            @Override
			public void onTick(long millisUntilFinished) {
				// round to the nearest second
				float time = millisUntilFinished + 500;
				time /= 1000;
				goingLiveTimeLabel.setText(Long.toString((long) time));
			}
			@Override
			public void onFinish() {
				timerView.setVisibility(View.GONE);
			}
		};

		// Publish timeout counted from creation. checkConnectionSpeed removes it when a test
		// starts, and the passing branch re-arms it with the same length.
		long timeoutMSec = ConfigurationManager.getInstance().getInt(CONFIG_PUBLISH_UI_TIMEOUT_SEC_KEY, CONFIG_PUBLISH_UI_TIMEOUT_SEC) * 1000L;
		handler.sendEmptyMessageDelayed(MSG_CHAT_TIMEOUT, timeoutMSec);

		// set label objects
        goingLiveTimeLabel = (TextView) findViewById(R.id.going_live_time);
        viewersLabel = (TextView) findViewById(R.id.Viewers_label);
        lovesLabel = (TextView) findViewById(R.id.loves_label);
        commentsLabel = (TextView) findViewById(R.id.comments_label);

        // status bar
        statusBar = (ViewGroup) findViewById(R.id.live_screen_status_bar);
        statusLabel = (TextView) findViewById(R.id.live_screen_status_label);
        ((ImageButton) findViewById(R.id.live_screen_status_close)).setOnClickListener(this);

        // calculate rotation
        int rotation = CameraUtils.getDisplayRotation(this);

        // SurfaceView
        cameraPreview = (SurfaceView)findViewById(R.id.surface);
        // This activity receives the surface callbacks. surfaceCreated calls streamer.m() and
        // fails the screen if that throws.
        cameraPreview.getHolder().addCallback(this);
        cameraPreview.a(rotation);

        loadingDialog = new ProgressWorkingDialog(this);
        loadingDialog.setCancelBehavior(false, false);

        showLoadingAnimation();

        // The builder receives the application context, this activity cast to d_2, the preview and
        // the display rotation. The object it builds is the streamer used everywhere else.
        e_2 builder = e_2.a().a(getApplicationContext()).a((d_2) this);

        builder.c(0);
        builder.a(5);
        builder.a(new net.ixvaza.streaming.a.c(44100, 30000));
        builder.b(1);
        builder.a(cameraPreview);
        builder.e(rotation);

        streamer = builder.b();

        ViewGroup cameraActivity = (ViewGroup)findViewById(R.id.camera_activity);
        focusIndicatorLayout = (RotateLayout) findViewById(R.id.focus_indicator_rotate_layout);

        focusController = new FocusController(null, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        focusController.resetTouchFocus();

        cameraActivity.setOnTouchListener(focusController);

        // streamer.b() may return null, and every use in this class checks for that. This activity
        // is registered with it only when it is present.
        if (streamer.b() != null)
        {
            streamer.b().a(this);
        }

        // The client gets the streamer and this activity here. Its server and path are set later,
        // by configureRtspUrl.
        rtspClient = new net.ixvaza.streaming.rtsp.a_2();
        rtspClient.a(streamer);
        rtspClient.a(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            if (streamer.b() != null)
            {
                streamer.b().a((byte) 2);
            }
        }

        // strategy to determine bitrate
        String configValue = ConfigurationManager.getInstance().getString("BroadcastLive.NetworkSpeedSteps");

        // Example: "100,50" parses and sorts to [50, 100], giving 50 × 1024 = 51200.
        if (!TextUtils.isEmpty(configValue))
        {
            int sets[] = FormatUtils.parseIntArray(configValue);
            Arrays.sort(sets);
            minNetworkSpeed = sets[0] * 1024;
        }
        else
        {
            // 50k/s is the very slow broadcast
            minNetworkSpeed = 50 * 1024;
        }

        // Each step is scaled by 1024 and then sorted, so "200,50,100" becomes [51200, 102400,
        // 204800].
        configValue = ConfigurationManager.getInstance().getString("BroadcastLive.BroadcastSpeedSteps");

        if (!TextUtils.isEmpty(configValue))
        {
            bitrateSteps = FormatUtils.parseIntArray(configValue);

            for (int i = 0; i < bitrateSteps.length; i++)
            {
                bitrateSteps[i] = bitrateSteps[i] * 1024;
            }

            Arrays.sort(bitrateSteps);
        }
        else
        {
            // 50k/s is the very slow broadcast
            bitrateSteps = new int[] {
                50 * 1024
            };
        }

        // Fallback used when streamer.o() is negative and no w and h are read.
        currentBitrate = bitrateSteps[0];

        // resolution check
        if (streamer.o() >= 0)
        {
            // w and h come from the d and e fields of streamer.c(). They set the pixel count used
            // by selectBitrate and the size given to the preview.
            int w = streamer.c().d;
            int h = streamer.c().e;

            // calculate on startup
            currentBitrate = selectBitrate(w, h, qualityLevel);

            // The config keeps w and h, the current frameRate and the selected bitrate. a(long)
            // rebuilds this same four-argument form whenever it changes the level.
            net.ixvaza.streaming.g.c streamerVideoConfig = new net.ixvaza.streaming.g.c(w, h, frameRate, currentBitrate);
            streamer.a(streamerVideoConfig);

            cameraPreview.a(w, h);
        }

        //---- comments

        emptyCommentsView = findViewById(R.id.live_empty_comments_view_container);
        commentsList = (SwipeListView) findViewById(R.id.live_comments_list);
        // ALWAYS_SCROLL scrolls the list to the bottom whenever the adapter's data changes.
        commentsList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        commentsAdapter = new com.priberio.ui.widget.swipelistview.CommentAdapter(this, new ArrayList<PriberioComment>(), this);
        commentsList.setAdapter(commentsAdapter);
        commentsList.setSwipeListener(new com.priberio.ui.widget.swipelistview.DefaultSwipeListener()
        {
            // onClosed, onClickFrontView and onClickBackView hide the row's back view; onOpened
            // shows it and records the row as openedRow. All four convert the position the same
            // way.
            @Override
            public final void onClosed(int position)
            {
                // Converts the adapter position to a child index. With position 12, first visible
                // 10 and 1 header: 12 - (10 - 1) = 3. Indexes outside the visible children are
                // ignored.
                position -= (commentsList.getFirstVisiblePosition() - commentsList.getHeaderViewsCount());
                if (position >= 0 && position < commentsList.getChildCount())
                {
                    View v = commentsList.getChildAt(position);
                    if (v != null)
                    {
                        v.findViewById(R.id.back).setVisibility(View.INVISIBLE);
                    }
                }
            }
            @Override
            public final void onClickFrontView(int position)
            {
                position -= (commentsList.getFirstVisiblePosition() - commentsList.getHeaderViewsCount());
                if (position >= 0 && position < commentsList.getChildCount())
                {
                    View v = commentsList.getChildAt(position);
                    if ( v != null)
                    {
                        v.findViewById(R.id.back).setVisibility(View.INVISIBLE);
                    }
                }
            }
            @Override
            public final void onOpened(int position)
            {
                position -= (commentsList.getFirstVisiblePosition() - commentsList.getHeaderViewsCount());
                if (position >= 0 && position < commentsList.getChildCount())
                {
                    View v = commentsList.getChildAt(position);
                    if ( v != null)
                    {
                        v.findViewById(R.id.back).setVisibility(View.VISIBLE);
                        openedRow = v;
                    }
                }
            }
            @Override
            public final void onClickBackView(int position)
            {
                position -= (commentsList.getFirstVisiblePosition() - commentsList.getHeaderViewsCount());
                if (position >= 0 && position < commentsList.getChildCount())
                {
                    View v = commentsList.getChildAt(position);
                    if ( v != null)
                    {
                        v.findViewById(R.id.back).setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // handle incoming params

        Bundle bundle = getIntent().getExtras();

        // Without extras, uploadMetadata stays null and the error dialog opens. postId is still 0
        // here, so nothing is deleted.
        if (bundle != null)
        {
			uploadMetadata = (MediaUpload)bundle.get(EXTRA_MEDIA_FILE_METADATA_UPLOADER);
        }

        if (uploadMetadata == null)
        {
            showErrorDialog(generalIssuesMessage, postId != 0);
        }
        else
        {
			// obtain the file to upload
			uploadFilePath = bundle.getString(EXTRA_MEDIA_FILE_PATH_TO_UPLOAD);

            // The speed test starts only when both the upload description and the file path are
            // present.
            if (uploadFilePath != null)
            {
                handler.sendEmptyMessage(MSG_CHECK_SPEED);
            }
            else
            {
				showErrorDialog(generalIssuesMessage, postId != 0);
            }
		}
    }

    /**
     * Receives the outcome of post creation. No extras finish the screen, a non-zero error byte
     * fails it, and a non-zero post id starts the chat setup.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);

        Bundle bundle = newIntent.getExtras();

        if (bundle == null)
        {
            finish();
        }
        else
        {
            // A missing error byte reads as 0, the no-error case.
            byte errorCode = bundle.getByte(EXTRA_MEDIA_FILE_METADATA_POST_ERR, (byte) 0);

            if (errorCode != 0)
            {
                onStreamFailed(postId != 0);
            }
            else
            {
                postId = bundle.getLong(EXTRA_MEDIA_FILE_METADATA_POST_ID, 0);

                if (postId != 0)
                {
                    new StringBuilder("post id ").append(postId);

                    // After 500 ms the handler reads the post from DaoQueries. If the post is
                    // missing or the upload was cancelled, nothing happens here, and the publish
                    // timeout re-armed after the speed test later fails the screen.
                    handler.postDelayed(new SafeRunnable()
                    {
                        @Override
                        public final void safeRun()
                        {
                            post = DaoQueries.getInstance().getPost(postId);

                            if (post != null && uploadController != null && !uploadController.isCancelled())
                            {
                                chatConnection = new LiveFeedbackController(post, LiveBroadcastScreen.this);

                                handler.sendEmptyMessage(MSG_CHAT_READY);

                            }
                        }
                    }, 500);
                }
                else
                {
                    // A zero post id with no error byte also counts as a failure. postId is 0
                    // here, so no delete request is sent.
                    onStreamFailed(postId != 0);
                }
            }
        }
    }

    /**
     * Shows the animated view and starts its frame animation; hideLoadingAnimation reverses both.
     */
    final void showLoadingAnimation()
    {
        animatedView.setVisibility(View.VISIBLE);

        loadingAnimation.start();
    }

    final void hideLoadingAnimation()
    {
        animatedView.setVisibility(View.INVISIBLE);

        loadingAnimation.stop();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.shutter_button:

                showEndLiveDialog();
                break;

            // After the switch, updateFlashToggle reads streamer.b().t() again to set the flash
            // button's visibility.
            case R.id.switch_back_front_camera_button:

                try
                {
                    streamer.n();
                }
                catch (Exception e)
                {
                    onStreamFailed(false);
                }

                updateFlashToggle();

                break;

            case R.id.switch_flash_mode_button:

                try
                {
                    streamer.p();
                }
                catch (Exception e)
                {
                    onStreamFailed(false);
                }

                break;

            // Hides the out-of-space bar until c(int) reports again.
            case R.id.live_screen_status_close:
                statusBar.setVisibility(View.GONE);

            default:
                break;
        }
    }

    /**
     * Leaving the screen ends the broadcast and dismisses any dialog. The FetchingManager timer
     * that onResume stops is restarted here, and the focus controller is told the camera was
     * released.
     */
    @Override
    protected void onStop()
    {
        stopBroadcast();

        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }

        FetchingManager.getInstance().startAroundMeTimer();

        focusController.onCameraReleased();

        super.onStop();
    }

    /**
     * If rtspClient.a() is already true on return, the screen sets its result, moves its task back
     * and finishes. super.onResume still runs, because Android throws if an activity's onResume
     * does not call through to it.
     */
    @Override
    protected void onResume()
    {
        // if streaming was already started, leave the screen
        if (rtspClient != null && rtspClient.a())
        {
            setResult(RESULT_OK);
            moveTaskToBack(true);
            stopBroadcast();
            finish();
        }
        super.onResume();

        // Restarts the chat connection on return. It is null before the post loads and after
        // stopBroadcast.
        if (chatConnection != null)
        {
            chatConnection.start();
        }

        // Paired with the startAroundMeTimer call in onStop.
        FetchingManager.getInstance().stopAroundMeTimer();
    }

    /**
     * Cancelling the upload makes its callback skip uploadMetadata.upload(). The destroyed flag
     * and the message removals stop the timer loop and the publish timeout. The client and
     * streamer are then shut down.
     */
    @Override
    protected void onDestroy()
    {
        if (uploadController != null)
        {
            uploadController.setCancelled(true);
        }

        destroyed = true;
        handler.removeMessages(MSG_SET_TIMER);
        handler.removeMessages(MSG_CHAT_TIMEOUT);

        rtspClient.d();
        streamer.q();

        super.onDestroy();
    }

    /**
     * Hides the timer on the calling thread, then runs the rest on a SafeThread: it cancels the
     * countdown, calls rtspClient.c() when rtspClient.a() is true, and stops and clears the chat
     * connection. Anything thrown by c() is ignored, so the chat is still stopped.
     */
    final void stopBroadcast()
    {
        setRecordingTimerVisible(false);

        new SafeThread()
        {
            @Override
            public final void doWork()
            {
                countdownTimer.cancel();

                if (rtspClient.a())
                {
                    try {
                        rtspClient.c();
                    } catch (Throwable e) {
                        // ignored
                    }
                }

                if (chatConnection != null)
                {
                    chatConnection.stop();
                    chatConnection = null;
                }

                setResult(RESULT_OK);
            }
        }.start();
    }
    /**
     * The progress dialog is dismissed before finishing. Android throws IllegalArgumentException
     * when dismissing a dialog whose window is no longer attached, and that case is ignored here.
     */
    @Override
    public void finish() {
        if (loadingDialog!=null && loadingDialog.isShowing())
            try{
                loadingDialog.dismiss();
            }
            catch (IllegalArgumentException e) {
                // ignored
            }
        setResult(RESULT_OK);
        super.finish();
    }

    /** RTSP url : post.getLiveBroadcastCreateUrl() */
    private void configureRtspUrl(boolean speedTest)
    {
        // Builds the target URL, then splits it with a pattern into host, port and path for
        // rtspClient. Speed-test mode resolves the speed-test server's host; live mode appends the
        // session query string to the post's create URL. A null post, an unresolvable host or a
        // URL without an explicit numeric port throws IllegalArgumentException, and both callers
        // catch it.
        String url;

        if (speedTest)
        {
            try
            {
                InetAddress[] addresses = InetAddress.getAllByName(ServerConfig.speedTestServer.getHost());

                String ip;
                if (addresses.length == 1)
                {
                    ip = addresses[0].getHostAddress();
                }
                else
                {
                    // With several addresses, a random index in [0, length) spreads tests across
                    // them.
                    ip = addresses[ new Random().nextInt(addresses.length) ].getHostAddress();
                }

                url = "rtsp://" + ip + ":" + ServerConfig.speedTestServer.getPort() + "/live";
            }
            catch (UnknownHostException e)
            {
                throw new IllegalArgumentException("bad RTSP server URL");
            }
        }
        else if (post == null)
        {
            url = "";
        }
        else
        {
            // user parameters
            url = post.getLiveBroadcastCreateUrl() + "?" + UserSession.getInstance().getQueryString();
        }

        if (TextUtils.isEmpty(url))
        {
            throw new IllegalArgumentException("bad RTSP server URL [" + url + "]");
        }

        new StringBuilder("RTSP server [").append(url).append("]");

        // parse the URL
        Pattern pattern = Pattern.compile("rtsp://(.+):(\\d+)/(.+)");
        Matcher matcher = pattern.matcher(url);
        if (!matcher.find())
        {
            throw new IllegalArgumentException("bad RTSP server URL [" + url + "]");
        }

        // The same fixed pair is sent for every server. In live mode the session query string
        // travels in the path instead.
        String username = "not_required";
        String password = "not_required";
        String server = matcher.group(1);
        String port = matcher.group(2);
        String strUrlPath = "/" + matcher.group(3);

        rtspClient.a(username, password);
        rtspClient.a(server, Integer.parseInt(port));
        rtspClient.a(strUrlPath);
    }

    /**
     * Shows the flash button only when streamer.b().t() is true, and does nothing while
     * streamer.b() is null.
     */
    private void updateFlashToggle() {
        if (streamer != null && streamer.b() != null)
        {
            boolean isFlashConnected = streamer.b().t();

            flashToggle.setVisibility(isFlashConnected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Reschedules itself every 1000 ms until the screen is destroyed.
     */
    final void updateRecordingTimer()
    {
        // Example: 9000 ms after streamStartTime the switch button, if still INVISIBLE, becomes
        // VISIBLE and gets its click listener. The loop stops once destroyed is set or onDestroy
        // removes the pending message.
        if (recordingTimer != null && !destroyed)
        {
            long millis = SystemClock.uptimeMillis() - streamStartTime;

            // allow switching the camera after 8 seconds of streaming
            if (millis >= 8000 && switchCameraButton.getVisibility() == View.INVISIBLE)
            {
                switchCameraButton.setVisibility(View.VISIBLE);
                // The listener is attached only here, so taps before 8 seconds reach nothing.
                switchCameraButton.setOnClickListener(this);
            }

            recordingTimer.setTimerText(FormatUtils.formatDurationWithMillis(activity, millis, false));

            handler.sendEmptyMessageDelayed(MSG_SET_TIMER, 1000);
        }
    }

    /**
     * Showing the timer clears its text first, so an earlier duration does not reappear.
     */
    private void setRecordingTimerVisible(boolean visible)
    {
        if (visible)
        {
            recordingTimer.setTimerText("");
            recordingTimer.setVisibility(View.VISIBLE);
        }
        else
        {
            recordingTimer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces any showing dialog with a one-button dialog. Its OK button shows progress, may
     * request deletion, and leaves. deletePost is fixed when the dialog opens; the delete request
     * also requires postId to be non-zero when the button is clicked.
     */
    private void showErrorDialog(String errMsg, final boolean deletePost)
    {
        String message = errMsg == null ? getString(R.string.live_screen_general_issues) : errMsg;

        View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                dialog.dismiss();

                loadingDialog.show();
                if (deletePost && postId != 0)
                {
                    // The callback ignores the response, and the screen leaves right after.
                    new DeletePostRequest(new Callback()
                    {
                        @Override
                        public final void onDone(ParsedResponse response)
                        {
                        }
                    }, postId);
                }

                moveTaskToBack(true);
                stopBroadcast();
                finish();
            }
        };

        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }

        dialog = new TwoButtonDialog(activity, R.string.live_screen_close_live, message, R.string.ok, 0, listener, null);
        dialog.setCancelBehavior(false, false);

        // Any exception from show() is ignored, so failure paths carry on.
        try
        {
            dialog.show();
        }
        catch (Exception e)
        {
            // ignored
        }
    }

    /**
     * Adapts quality while streamer.b() is present and its r() is non-negative. A run of more than
     * 60 reports below currentBitrate lowers qualityLevel and restarts the streamer with a rebuilt
     * config, or fails the screen at level 1. A run of more than 60 reports above the next level's
     * selectBitrate value raises the level, up to 4. A report in one direction resets the other
     * direction's counter.
     */
    @Override
    public final void a(long bitrate) {

        int bps = (int) bitrate;
        String.format("%d/%d bps; %d fps", bps, currentBitrate, frameRate);
        if (streamer.b() != null)
        {
            if (streamer.b().r() >= 0)
            {
                // bad performance stats
                if (bitrate < currentBitrate)
                {
                    // decrease quality
                    goodBitrateCount = 0;

                    net.ixvaza.streaming.g.c streamerVideoConfig = streamer.c();

                    // verify that the bitrate < current bitrate
                    if (streamerVideoConfig != null && bps < currentBitrate)
                    {
                        // decrease bitrate after more than 60 bad reports
                        if (++badBitrateCount > 60)
                        {
                            // Level 1 has nothing lower, so the stream is abandoned without
                            // deleting the post.
                            if (qualityLevel == 1)
                            {
                                // leave the broadcasting
                                onStreamFailed(false);

                                badBitrateCount = 0;
                            }
                            else
                            {
                                // set different quality profile
                                frameRate = 30;

                                // Example with steps [51200, 102400, 204800] and w × h = 320 ×
                                // 240: level 2 needs 153600 and maps to 102400, while level 1
                                // needs 76800 and maps to 51200.
                                qualityLevel--;

                                currentBitrate = selectBitrate(streamerVideoConfig.d, streamerVideoConfig.e, qualityLevel);

                                streamerVideoConfig = new net.ixvaza.streaming.g.c(streamerVideoConfig.d, streamerVideoConfig.e, frameRate, currentBitrate);
                                streamer.a(streamerVideoConfig);

                                // restart the stream in a different thread
                                new SafeThread()
                                {
                                    @Override
                                    public final void doWork()
                                        throws IOException
                                    {
                                        // c(1) then b(1) run on a SafeThread, so this callback
                                        // returns without waiting for them.
                                        streamer.c(1);
                                        streamer.b(1);
                                    }
                                }.start();

                                badBitrateCount = 0;
                            }
                        }
                    }
                }
                else
                {
                    // increase quality
                    badBitrateCount = 0;

                    net.ixvaza.streaming.g.c streamerVideoConfig = streamer.c();

                    if (streamerVideoConfig != null)
                    {
                        // Example with the same steps and 320 × 240: level 3 needs 230400, above
                        // every midpoint, so the candidate is 204800, and reports must exceed it
                        // more than 60 times in a row.
                        int newLevel = qualityLevel+1;
                        int nextQualityBandwidth = selectBitrate(streamerVideoConfig.d, streamerVideoConfig.e, newLevel);

                        // increase quality if BW is available
                        if (nextQualityBandwidth < bps)
                        {
                            if (++goodBitrateCount > 60)
                            {
                                // At level 4 the counter still resets after each run of 61 good
                                // reports, but nothing else changes.
                                if (qualityLevel < 4)
                                {
                                    qualityLevel++;

                                    // only apply setting if bandwidth changed
                                    if (nextQualityBandwidth != currentBitrate)
                                    {
                                        // When the next level maps to the same step, the level
                                        // rises but the config is left as it is.
                                        currentBitrate = nextQualityBandwidth;

                                        streamerVideoConfig = new net.ixvaza.streaming.g.c(streamerVideoConfig.d, streamerVideoConfig.e, frameRate, currentBitrate);
                                        streamer.a(streamerVideoConfig);

                                        // restart the stream in a different thread
                                        new SafeThread()
                                        {
                                            @Override
                                            public final void doWork()
                                                throws IOException
                                            {
                                                streamer.c(1);
                                                streamer.b(1);
                                            }
                                        }.start();
                                    }

                                }

                                goodBitrateCount = 0;
                            }
                        }
                        else
                        {
                            goodBitrateCount = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes the flash button's visibility.
     */
    @Override
    public final void b()
    {
        updateFlashToggle();
    }

    /**
     * Resets both counters on every call. Only the first call reveals the overlay, zeroes the
     * labels, schedules the panel to open at 1.5 s and close at 4 s, and starts the timer loop.
     */
    @Override
    public final void c()
    {
        // reset bad bitrate counter
        badBitrateCount = 0;
        goodBitrateCount = 0;

        if (!overlayShown)
        {
            overlayShown = !overlayShown;

            commentsDrawer.setVisibility(View.VISIBLE);
            topCameraControls.setVisibility(View.VISIBLE);
            viewersContainer.setVisibility(View.VISIBLE);
            lovesContainer.setVisibility(View.VISIBLE);
            commentsContainer.setVisibility(View.VISIBLE);
            firstStripeBorder.setVisibility(View.VISIBLE);
            secondStripeBorder.setVisibility(View.VISIBLE);
            shutterButton.setVisibility(View.VISIBLE);

            viewersLabel.setText(Integer.toString(0));
            lovesLabel.setText(Integer.toString(0));
            commentsLabel.setText(Integer.toString(0));

            // animate the comments panel
            commentsPanel.postDelayed(new Runnable()
            {
                public void run()
                {
                    commentsPanel.expandPanel();
                }
            }, 1500L);

            commentsPanel.postDelayed(new Runnable()
            {
                public void run()
                {
                    commentsPanel.collapsePanel();
                }
            }, 4000L);

            setRecordingTimerVisible(true);
            updateRecordingTimer();
        }
    }

    /**
     * Resets both counters and finishes the screen when rtspClient.a() is false.
     */
    @Override
    public final void d()
    {
        badBitrateCount = 0;
        goodBitrateCount = 0;

        if (!rtspClient.a())
        {
            finish();
        }
    }

    /**
     * Drops calls with a null exception, and also drops id 7 while rtspClient.a() is true. The id
     * is carried in arg2, but MSG_FETCH_ERROR does not read it.
     */
    @Override
    public final void a(int id, Exception e)
    {
        if ((e != null) && !(rtspClient.a() && id == 7))
            handler.obtainMessage(MSG_FETCH_ERROR, -1, id, e).sendToTarget();
    }

    /**
     * Only ids 1, 3 and 4 with a non-null exception reach the error dialog.
     */
    @Override
    public final void b(int id, Exception e)
    {
        switch (id)
        {
            case 1:
            case 3:
            case 4:
                if (e != null)
                    handler.obtainMessage(MSG_FETCH_ERROR, -1, id, e).sendToTarget();
                break;

            default:
                break;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
    /**
     * If streamer.m() throws, the screen fails without deleting the post.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try
        {
            streamer.m();
        } catch (Exception e) {
            onStreamFailed(false);
        }
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * The public (View) signature matches what layout onClick attributes require.
     */
    public void toggleCommentsPane(View v)
    {
        if (commentsPanel.isExpanded())
        {
            commentsPanel.collapsePanel();
        }
        else
        {
            commentsPanel.expandPanel();
        }
    }

    /**
     * Can be called from any thread; the show itself runs on the UI thread.
     */
    private void showLoadingDialog()
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                loadingDialog.show();
            }
        });
    }

    /**
     * Request callbacks call this from their own thread; the showing check runs on the UI thread.
     */
    final void dismissLoadingDialog()
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (loadingDialog != null && loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Back never leaves directly; it goes through the end-live confirmation.
     */
    @Override
    public void onBackPressed()
    {
        showEndLiveDialog();
    }

    /**
     * Yes cancels the upload, so its callback only sets the caption, then leaves without deleting
     * any post. No sets the upload's cancelled flag back to false.
     */
    private void showEndLiveDialog()
    {
        dismissLoadingDialog();

        View.OnClickListener ok = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //cancel uploading controls
                if(uploadController!=null) uploadController.setCancelled(true);
                moveTaskToBack(true);
                stopBroadcast();
                finish();
            }
        };

        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // continue;
                if(uploadController!=null)uploadController.setCancelled(false);
            }

        };

        dialog = new TwoButtonDialog(activity,
                                     R.string.live_screen_close_live,
                                     R.string.live_screen_end_live,
                                     R.string.yes,
                                     R.string.no,
                                     ok,
                                     cancel);
        dialog.show();
    }

    /**
     * Hides the animation and shows a one-button failure dialog only when no dialog is showing. A
     * failure that arrives while the end-live, speed or error dialog is up changes nothing else.
     * deletePost is fixed at call time, and deletion also needs a non-zero postId on click.
     */
    private void onStreamFailed(final boolean deletePost)
    {
        // show the general error and leave the screen on confirmation
        hideLoadingAnimation();

        if (dialog == null || !dialog.isShowing())
        {
            View.OnClickListener ok = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    loadingDialog.show();

                    if (deletePost && postId != 0)
                    {
                        new DeletePostRequest(new Callback()
                        {
                            @Override
                            public final void onDone(ParsedResponse response)
                            {
                            }
                        }, postId);
                    }

                    moveTaskToBack(true);
                    stopBroadcast();
                    finish();
                }
            };

            dialog = new TwoButtonDialog(activity, R.string.live_screen_close_live, generalIssuesMessage, R.string.ok, 0, ok, null);
            dialog.setCancelBehavior(false, false);
            dialog.show();
        }
    }

    /** Handle resume/pause */
    @Override
    public final void a(int oldState)
    {
        // Resume of audio after an earlier g() call in b(int); failures are only logged.
        switch (oldState)
        {
            case 0:
                resumeAudioPending = false;
                break;
            case 1:
                if (resumeAudioPending)
                {
                    try
                    {
                        streamer.a().f();
                    }
                    catch (Exception e) {
                        ErrorLogger.logError(TAG, e);
                    }
                }
                break;
        }
    }

    /**
     * Rolls capture files when both streams stop. The finished pair becomes pending and fresh
     * files under CAPTURE_DIR take their place. A new thread then merges the pending pair, where a
     * capture was written to it. Nothing happens unless both streams are present.
     */
    @Override
    public final void b(int newState)
    {
        // Example: on the first stop both capture fields are still null, so the pending pair is
        // null and the merge thread does nothing. From the second stop on, the previous pair is
        // merged.
        net.ixvaza.streaming.a.d audioStream = streamer.a();
        net.ixvaza.streaming.g.e videoStream = streamer.b();

        if (audioStream == null || videoStream == null)
        {
            return;
        }

        // newState 1 with audioStream.d() true takes this branch instead of rolling files.
        if (newState == 1 && audioStream.d())
        {
            resumeAudioPending = true;
            audioStream.g();
        }
        else if (!audioStream.d() && !videoStream.d())
        {
            // capture is stopped
            pendingVideoFile = videoFile;
            pendingAudioFile = audioFile;

            // New files are assigned only where o() is non-null.
            final boolean withVideo = streamer.b().o() != null;
            final boolean withAudio = streamer.a().o() != null;

            File captureDir = new File(ImageManager.imageDirectory);
            captureDir.mkdirs();

            // Both files share this timestamp-based name; the audio file gets a leading dot.
            String fileName = CameraUtils.createFileName(System.currentTimeMillis(), true, ".mp4");

            if (withVideo)
            {
                videoFile = new File(captureDir, fileName);
                streamer.b().a(videoFile.getPath());
            }

            if (withAudio)
            {
                // append audio file with dot prefix
                audioFile = new File(captureDir, "." + fileName);
                streamer.a().a(audioFile.getPath());
            }

            // run() merges the pending pair on this new thread.
            new Thread(this).start();
        }
    }

    /**
     * Only code 801 is handled. The bar change goes through runOnUiThread, which runs it at once
     * when already on the UI thread.
     */
    @Override
    public final void c(int errCode)
    {
        // out of storage space
        if (errCode == 801) {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    statusLabel.setText(getText(R.string.live_screen_out_of_space));
                    statusBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /** Combine video and audio files */
    @Override
    public void run()
    {
        // Copies and clears the pending pair first, so a later b(int) can set a new one. The merge
        // runs only when both files exist; after it, the media scanner is asked to index the video
        // file. A FileNotFoundException is not logged, while other failures are.
        final File video = pendingVideoFile;
        final File audio = pendingAudioFile;

        pendingVideoFile = null;
        pendingAudioFile = null;

        if (video != null && audio != null)
        {
            AudioTrackAppender tool = new AudioTrackAppender(video, audio);

            try
            {
                tool.appendAudio();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(video)));
            }
            catch (FileNotFoundException e)
            {
                // fail
            }
            catch (IOException e)
            {
                // fail
                ErrorLogger.logError(TAG, "AudioAppender", e);
            }
            catch (Exception e)
            {
                // fail
                ErrorLogger.logError(TAG, "AudioAppender", e);
            }
        }
    }

    /**
     * Blocks the owner of the comment at position. It shows progress and sends the block request
     * for the owner's id; on success it logs an analytics event, marks the owner blocked and calls
     * update() on it. A null or unsuccessful response shows a toast, and progress is dismissed in
     * every case.
     */
    @Override
    public final void onCountUpdated(final int position)
    {
        showLoadingDialog();
        new PostMeBlockUserRequest(new Callback()
        {
            @Override
            public final void onDone(ParsedResponse response)
            {
                StatusResponse rsp = (StatusResponse)response;
                if (rsp != null)
                {
                    if (rsp.success)
                    {
                        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.ACTION_SHEET_BUTTON_TAP,
                                new EventParam("object", "user"),
                                new EventParam("action", "block"));

                        commentsAdapter.getComment(position).getOwner().setIsBlocked(true);
                        commentsAdapter.getComment(position).getOwner().update();
                    }
                    else
                    {
                        Navigation.showToastText(LiveBroadcastScreen.this,
                                getString(R.string.top_bar_block_user_failure_msg), Toast.LENGTH_SHORT);
                    }
                }
                else
                {
                    Navigation.showToastText(LiveBroadcastScreen.this,
                            getString(R.string.top_bar_block_user_failure_msg), Toast.LENGTH_SHORT);
                }
                dismissLoadingDialog();
            }
        }, commentsAdapter.getComment(position).getOwner().getId());
    }

    /**
     * Deletes the comment at position on the server. On success it lowers the post's comment count
     * and passes the post to PostSync, deletes the local record, removes the opened row with an
     * animation and refreshes the counter. Any other outcome shows a toast, and progress is
     * dismissed in every case.
     */
    @Override
    public final void onCountReset(final int position)
    {
        showLoadingDialog();
        // delete the comment on the server
        new DeleteCommentRequest(new Callback()
        {
            @Override
            public final void onDone(ParsedResponse response)
            {
                ApiResult rsp = (ApiResult)response;
                boolean success = (rsp != null && rsp.success);
                if (rsp != null)
                {
                    if (success)
                    {
                        // decrement comment count
                        if (post != null)
                        {
                            // Example: a count of 5 becomes 4 before PostSync.insertOne receives
                            // the post.
                            post.setCommentsCount(post.getCommentsCount()-1);
                            new PostSync().insertOne(post, "decreasing post comments count");
                        }
                        DataManager.getInstance().getCommentDao().delete(commentsAdapter.getComment(position));

                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public final void run()
                            {
                                commentsList.closeOpenRows();
                                // Save previous top row of list view
                                int firstVisiblePosition = commentsList.getFirstVisiblePosition();
                                for (int i = 0; i < commentsList.getChildCount(); i++)
                                {
                                    View child = commentsList.getChildAt(i);
                                    if (child == openedRow)
                                    {
                                        continue;
                                    }
                                    long itemId = commentsAdapter.getItemId(firstVisiblePosition + i);
                                    previousItemTops.put(itemId, child.getTop());
                                }

                                // delete comment cell
                                int position = commentsList.getPositionForView(openedRow);
                                // The adapter row removed is the one found from openedRow, not the
                                // outer position argument.
                                commentsAdapter.removeComment(position);

                                // Set view tree observer to detect where the view translation is on change
                                final ViewTreeObserver viewTreeObserver = commentsList.getViewTreeObserver();
                                // One-shot pre-draw listener. It removes itself first, then runs
                                // after the shortened list is laid out and before it is drawn.
                                viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
                                {
                                    @Override
                                    public final boolean onPreDraw()
                                    {
                                        viewTreeObserver.removeOnPreDrawListener(this);
                                        int firstVisiblePosition = commentsList.getFirstVisiblePosition();
                                        boolean firstAnimation = true;
                                        // Offset the children views by their previous positions and animate them into place
                                        for (int i = 0; i < commentsList.getChildCount(); i++)
                                        {
                                            View child = commentsList.getChildAt(i);
                                            long id = commentsAdapter.getItemId(firstVisiblePosition + i);
                                            Integer previousTop = previousItemTops.get(id);
                                            int top = child.getTop();
                                            if (previousTop != null)
                                            {
                                                if (previousTop != top)
                                                {
                                                    // Example: a row recorded at top 200 and now laid
                                                    // out at 120 starts at translationY 80 and slides to
                                                    // 0 over 150 ms.
                                                    child.setTranslationY(previousTop - top);
                                                    child.animate().setDuration(150).translationY(0);
                                                    // Only the first animated row gets the end action
                                                    // that sets the flag and re-enables the list.
                                                    if (firstAnimation)
                                                    {
                                                        child.animate().withEndAction(new Runnable()
                                                        {
                                                            public void run()
                                                            {
                                                                speedTestRunning = false;
                                                                commentsList.setEnabled(true);
                                                            }
                                                        });
                                                        firstAnimation = false;
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                // Animate new views along with reordering.
                                                int childHeight = child.getHeight() + commentsList.getDividerHeight();
                                                // Rows without a recorded top are newly visible.
                                                // They start one row height plus the divider below
                                                // their slot, or above it for the first child: a
                                                // height of 100 with a divider of 2 starts at +102.
                                                childHeight = i > 0 ? childHeight : -childHeight;

                                                // newOffset - top works out to childHeight, so the
                                                // start offset is exactly one row.
                                                Integer newOffset = childHeight + top;

                                                child.setTranslationY(newOffset - top);
                                                child.animate().setDuration(150).translationY(0);
                                                if (firstAnimation)
                                                {
                                                    child.animate().withEndAction(new Runnable()
                                                    {
                                                        public void run()
                                                        {
                                                            speedTestRunning = false;
                                                            commentsList.setEnabled(true);
                                                        }
                                                    });
                                                    firstAnimation = false;
                                                }
                                            }
                                        }

                                        // Clearing the map keeps old tops from affecting the next
                                        // deletion.
                                        previousItemTops.clear();
                                        return true;
                                    }
                                });
                                // A null list updates only the counter, through the handler.
                                onCommentsLoaded(null, commentsAdapter.getCount());
                            }
                        });
                    }
                    else
                    {
                        Navigation.showToastText(LiveBroadcastScreen.this,
                                getString(R.string.live_delete_comment_failure_msg), Toast.LENGTH_SHORT);
                    }
                }
                else
                {
                    Navigation.showToastText(LiveBroadcastScreen.this,
                            getString(R.string.live_delete_comment_failure_msg), Toast.LENGTH_SHORT);
                }
                dismissLoadingDialog();
            }
        }, postId, commentsAdapter.getComment(position).getId());
    }

    /**
     * Nothing happens when the live feedback reports the end.
     */
    @Override
    public final void onLiveEnded()
    {
    }

    /**
     * Gets the count message first and sends it after posting the add. Off the UI thread both are
     * queued on the main thread, the add first. A null list updates only the counter.
     */
    @Override
    public final void onCommentsLoaded(final List<PriberioComment> comments, int total)
    {
        Message msg = handler.obtainMessage(MSG_SET_COMMENTS_COUNT, total, 0);

        if (comments != null)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    commentsAdapter.addComments(comments);
                    // The scroll target is the size of the added batch.
                    commentsList.scrollToPositionWithCache(comments.size());
                }
            });
        }

		msg.sendToTarget();
    }

    @Override
    public final void onViewCountChanged(int nViewers)
    {
        handler.obtainMessage(MSG_SET_VIEWS_COUNT, nViewers, 0).sendToTarget();
    }

    /**
     * Same shape as onCommentsLoaded: the users are added as comment rows with the value 1L, and
     * the total goes to the loves counter.
     */
    @Override
    public final void onLovesLoaded(final List<PriberioUser> liveLoves, int total)
    {
        Message msg = handler.obtainMessage(MSG_SET_LOVES_COUNT, total, 0);

        if (liveLoves != null)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    commentsAdapter.addUsersAsComment(liveLoves, 1L);
                    commentsList.scrollToPositionWithCache(liveLoves.size());
                }
            });
        }

        msg.sendToTarget();
    }

    /**
     * Adds rows with the value 2L; there is no counter for reposts.
     */
    @Override
    public final void onRepostsLoaded(final List<PriberioUser> liveReposts, int total)
    {
        if (liveReposts != null)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    commentsAdapter.addUsersAsComment(liveReposts, 2L);
                    commentsList.scrollToPositionWithCache(liveReposts.size());
                }
            });
        }
    }

    /**
     * Adds rows with the value 3L; there is no counter for followers.
     */
    @Override
    public final void onFollowersLoaded(final List<PriberioUser> liveFollowers)
    {
        if (liveFollowers != null)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    commentsAdapter.addUsersAsComment(liveFollowers, 3L);
                    commentsList.scrollToPositionWithCache(liveFollowers.size());
                }
            });
        }
    }

    /**
     * Sets the focus state to 1, then requests autofocus from streamer.b(). The result reaches
     * focusController only if streamer.b().d() is true when the callback runs.
     */
    @Override
    public final void startAutoFocus()
    {
        focusController.setFocusState(1);

        if (streamer.b() != null)
        {
            streamer.b().a(new Camera.AutoFocusCallback()
            {
                @Override
                public final void onAutoFocus(boolean b, Camera camera)
                {
                    if (streamer.b().d())
                    {
                        focusController.onAutoFocus(b);
                    }
                }
            });
        }
    }

    /**
     * Calls v() on streamer.b() when both the streamer and streamer.b() are present.
     */
    @Override
    public final void cancelAutoFocus()
    {
        if (streamer != null && streamer.b() != null)
        {
            streamer.b().v();
        }
    }

    /**
     * Always returns false.
     */
    public final boolean capture()
    {
        return false;
    }

    // callbacks for camera live services
    @Override
    public final void updateParameters()
    {
        if (focusController != null && streamer.b() != null)
            streamer.b().a(focusController.getFocusAreas(), focusController.getMeteringAreas());
    }

    /**
     * On the UI thread, recomputes the display and camera rotations and initializes
     * focusController with parameters from streamer.b().s().
     */
    @Override
    public final void f()
    {
        runOnUiThread(new SafeRunnable()
        {
            @Override
            public final void safeRun()
            {
                displayRotation = CameraUtils.getDisplayRotation(activity);
                cameraRotation = CameraUtils.getDisplayOrientation(displayRotation, streamer.o());

                focusController.initializeParameters(streamer.b().s());

                focusController.initialize(activity, focusIndicatorLayout, findViewById(R.id.camera_activity), LiveBroadcastScreen.this, false, cameraRotation);
            }
        });
    }

    /** Start speed tests, only while fewer than 3 attempts were made */
    private void checkConnectionSpeed()
    {
        // cancel the publish timeout
        handler.removeMessages(MSG_CHAT_TIMEOUT);

        // Example: attempts with badBitrateCount at 0, 1 and 2 run, and each test adds 1, so a
        // fourth call finds 3 and fails the screen with post deletion.
        if (badBitrateCount < 3)
        {
            // The test runs on the thread pool. onPostExecute runs on the UI thread and maps the
            // code: 1 shows the speed dialog, 2 moves on to the upload, and -1 or anything else
            // fails.
            new AsyncTask()
            {
                @Override
                protected final Object doInBackground(Object[] params)
                {
                    return measureNetworkSpeed();
                }

                @Override
                protected final void onPostExecute(Object result)
                {
                    Byte speedCode = (Byte)result;

                    switch (speedCode)
                    {
                        case 1:
                            showSpeedDialog();

                            break;

                        case 2:
                            showLoadingAnimation();
                            // Re-arms the publish timeout for the wait on the post id.
                            handler.sendEmptyMessageDelayed(MSG_CHAT_TIMEOUT, ConfigurationManager.getInstance().getInt(CONFIG_PUBLISH_UI_TIMEOUT_SEC_KEY, CONFIG_PUBLISH_UI_TIMEOUT_SEC) * 1000L);
							((TextView)animatedView.findViewById(R.id.animated_camera_lbl)).setText(R.string.live_comments_animate_phase_2);
                            // start the upload process
                            if (uploadFilePath != null)
                            {
                                UploadParams params = null;

                                try
                                {
                                    params = new UploadParams(MediaType.LIVE, uploadFilePath);
                                }
                                catch (IOException e)
                                {
                                    ErrorLogger.logError(TAG, "file path incorrect in UploadChunksRequestParams", e);
                                    showErrorDialog(getString(R.string.toast_upload_failed), postId != 0);
                                    // This break leaves the switch, so no uploader is created.
                                    break;
                                }

                                uploadController = new UploadInChunksController(params, new UploadCallback2()
                                {
									@Override
									public void onUploadFinished(boolean success, String mediaObjectId) {
									    // The caption is set before the checks below, even when
									    // the result is then dropped.
									    uploadMetadata.setCaption(mediaObjectId);

										// A cancel from the end-live dialog or onDestroy, a
										// finishing activity, or a destroyed one all drop the
										// result.
										if (!uploadController.isCancelled() && !isFinishing() && !destroyed)
										{
											if (success)
											{
												uploadMetadata.upload();
											}
											else
											{
												AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.POST_MEDIA_FAILED);

												showErrorDialog(getString(R.string.toast_upload_failed), postId != 0);
											}
										}
									}
								});
                            }

                            break;

                        case -1:
                        default:
                            onStreamFailed(true);
                            break;
                    }

                    super.onPostExecute(result);
                }

                // Points the client at the speed-test server and derives a figure from
                // rtspClient.e(): 1 if it is below minNetworkSpeed, 2 otherwise, and -1 on any
                // exception.
                private Byte measureNetworkSpeed()
                {
                    Byte result;

                    try
                    {
                        configureRtspUrl(true);

                        // The attempt is counted only after the URL is set, so a host lookup
                        // failure returns -1 without being counted.
                        badBitrateCount++;

                        // Example: if rtspClient.e() returns 2000, 131072000 / 2000 = 65536, and
                        // times 3 gives 196608, above the default 51200, so the result is 2.
                        // Math.max turns zero or negative values into 1, which prevents division
                        // by zero.
                        int transferedBits = (int) ((1000L * 128 * 1024) / Math.max(1L, rtspClient.e())) * 3;

                        new StringBuilder("speed test: ").append(transferedBits).append(" bps");

                        if (transferedBits < minNetworkSpeed)
                        {
                            result = 1;
                        }
                        else
                        {
                            result = 2;
                        }
                    }
                    catch (Exception e)
                    {
                        ErrorLogger.logError(TAG, e);
                        result = -1;
                    }

                    return result;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        else
        {
            onStreamFailed(true);
        }
    }

    /**
     * Cancel requests deletion of the post when one exists and leaves. Retry, offered only while
     * badBitrateCount is below 3, restarts the animation and runs another test. Because the failed
     * test already incremented the count, the third low result offers Cancel alone.
     */
    private void showSpeedDialog()
    {
        if (dialog == null || !dialog.isShowing())
        {
            hideLoadingAnimation();

            View.OnClickListener cancel = new View.OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    if (postId != 0)
                    {
                        new DeletePostRequest(new Callback()
                        {
                            @Override
                            public final void onDone(ParsedResponse response)
                            {
                            }
                        }, postId);
                    }

                    stopBroadcast();
                    finish();
                }
            };

            int retryTextId = 0;
            View.OnClickListener retry = null;

            if (badBitrateCount < 3)
            {
                retryTextId = R.string.retry;

                retry = new View.OnClickListener()
                {
                    @Override
                    public final void onClick(View v)
                    {
                        showLoadingAnimation();
                        checkConnectionSpeed();
                    }
                };
            }

            dialog = new TwoButtonDialog(activity,
                                         R.string.live_screen_close_live,
                                         R.string.live_screen_network_speed,
                                         R.string.cancel,
                                         retryTextId,
                                         cancel,
                                         retry);
            dialog.show();
        }
    }

    /**
     * Picks the first step whose midpoint with the next step is at or above width × height ×
     * level, or the largest step if no midpoint is. With a single step the loop never runs and
     * that step is returned.
     */
    private int selectBitrate(int width, int height, int level)
    {
        int bitrate;
        int lastDiff;
        int required;

        // Example: 320 × 240 at level 2 gives 153600.
        required = width * height * level;

        lastDiff = bitrateSteps.length;

        int localBitrate = -1;

        for (int i = 1, lastSet = 0; i < lastDiff; i++)
        {
            // Example with [51200, 102400, 204800] and required 153600: the first midpoint, 76800,
            // is too low; the second, 153600, matches, so 102400 is chosen.
            bitrate = (bitrateSteps[lastSet] + bitrateSteps[i]) >> 1;

            if (required <= bitrate)
            {
                localBitrate = bitrateSteps[lastSet];

                break;
            }
            else
            {
                lastSet++;
            }
        }

        // -1 means required exceeded every midpoint.
        if (localBitrate == -1)
        {
            // max bitrate
            bitrate = bitrateSteps[ lastDiff - 1];
        }
        else
        {
            bitrate = localBitrate;
        }

        return bitrate;
    }
}
