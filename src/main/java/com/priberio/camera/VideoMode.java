/*
 * Runs video recording for the camera activity: it opens the camera, picks a video and preview
 * size, and drives a MediaRecorder through start, pause by long press, resume and stop. Shutter
 * callbacks call startRecording. That method switches the UI at once and prepares the recorder on
 * the executor, then calls startRecorder. Stopping goes through stopMediaRecorder, which writes
 * the file into the media store; finishRecording then hands the Uri to the activity or returns it
 * to the calling intent. The camera, parameters, mediaRecorder, isRecording and previewRunning
 * fields are shared by the constructor's opening thread, the executor and UI callbacks.
 * initParameters must create camcorderProfile before setPreviewSurface reads its frame rate.
 */
package com.priberio.camera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.location.Location;
import android.media.CamcorderProfile;
import android.media.CameraProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.rotation.CameraCompat;
import com.priberio.location.LocationFinder;
import com.priberio.log.ErrorLogger;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.util2.CommonUtils;
import com.priberio.util2.FormatUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class VideoMode extends CameraController implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener, View.OnClickListener, View.OnTouchListener, CameraCallbacks, ShutterPressListener, ShutterLongClickListener {
    /**
     * Free bytes from StorageChecker. The negative values -1, -2 and -3 are status codes, and
     * showStorageWarning picks a different message for each.
     */
    long availableStorageBytes;
    /**
     * Created on the first initParameters call and reused afterwards. Its file format is forced to
     * MPEG-4, and its frame size is overwritten with videoWidth/videoHeight before each recording
     * is prepared.
     */
    CamcorderProfile camcorderProfile;
    int captureCount;
    /**
     * Holds global and per-camera preferences; setLocalId rebinds the local part whenever cameraId
     * changes.
     */
    private CameraDevice preferences;
    /**
     * Restored from the last_thumb file in the constructor and written back there in onPause.
     */
    private Thumbnail thumbnail;
    int cameraId;
    private int cameraCount;
    /**
     * Media-store Uri of the last finished recording; stopMediaRecorder sets it to null when the
     * insert fails.
     */
    private Uri currentVideoUri;
    /**
     * Copied from videoFilePath when stopping, because releaseMediaRecorder can clear
     * videoFilePath while the thumbnail still needs the path.
     */
    private String currentVideoFilename;
    /**
     * Registered in startPreview and unregistered and nulled in onPause, so it is registered at
     * most once per resume.
     */
    private BroadcastReceiver mediaMountReceiver;
    private ContentResolver contentResolver;
    private String defaultEffect;
    private final ErrorCallbackHandler errorCallback;
    private RecordingTimer recordingTimerView;
    /**
     * Media-store columns collected while preparing a recording; size and duration are added on
     * stop, then the field is cleared.
     */
    ContentValues videoValues;
    MediaRecorder mediaRecorder;
    private boolean previewDisabled;
    /**
     * Path of the file being written; cleared when the recorder is released or when an empty file
     * is deleted.
     */
    String videoFilePath;
    private SensorListener sensorListener;
    LocationFinder locationProvider;
    /**
     * Starts at -1 meaning unknown, which makes the recording orientation fall back to 0. A value
     * of 270 is the one orientation that passes the motorola landscape check.
     */
    int displayOrientation;
    int pendingValue;
    /**
     * The only flash modes the flash button offers; getFocusModes filters them down to the ones
     * the camera supports.
     */
    private static final String[] FLASH_MODES = {"off","torch"};
    /**
     * Chosen by setPreviewSurface from the supported video sizes, then written into
     * camcorderProfile before each recording.
     */
    int videoWidth,videoHeight;
    private int[] flashButtonIds = {R.id.switch_back_front_camera_button, R.id.switch_flash_mode_button}; 

    /**
     * False until the first pause of a recording. It decides whether a pause reports capture start
     * or a frame with elapsed seconds, and onCameraStopped resets it.
     */
    private boolean hasRecordedSegment;
    /**
     * Orientation hint given to the recorder (0 on motorola devices) and reported in the
     * video_metadata extra.
     */
    int videoOrientation;
    FlashSwitcherButton flashButton;
    /**
     * recordingStartTime is the uptime at start; elapsedSinceResume is the time since then as
     * measured by updateRecordingTime; totalElapsedMs collects the time folded in by each pause.
     */
    private long recordingStartTime, elapsedSinceResume, totalElapsedMs;
    private boolean isVideoCaptureIntent;
    /**
     * Set by the camera-opening thread when opening fails; startPreview returns early while either
     * flag is set.
     */
    boolean cannotConnectCamera, cameraDisabled;
    private boolean effectSetupDone;
    /**
     * isPaused stops the timer updates between a long press and the release. isNearLimit remembers
     * the current timer colour, so the colour is only changed on a transition.
     */
    private boolean isPaused, isNearLimit;
    /**
     * isRecording becomes true in startRecording before the recorder exists and is cleared by
     * stopMediaRecorder or a failed start; isTimeLapseMode is true whenever the interval
     * preference is non-zero.
     */
    boolean isRecording, isTimeLapseMode;
    /**
     * Passed to setMaxDuration; 0 turns off the near-limit timer colouring.
     */
    int maxDurationMs;
    /**
     * Frame-capture interval in the same millisecond units as uptime, used to convert wall-clock
     * time into played duration on stop.
     */
    private long timeLapseInterval;
    long timeLapseStart;
    private final int MS_PER_SECOND = 1000;
    /**
     * When non-null, the recorder writes to this descriptor and stopMediaRecorder skips the
     * media-store insert.
     */
    ParcelFileDescriptor outputFileDescriptor;
    private StorageWarning storageWarning;
    /**
     * isReleasing is set in onPause and cleared in startPreview; it blocks touches, keys, camera
     * switching and flash reconfiguration during teardown. previewRunning makes startCameraPreview
     * a no-op once the preview is live.
     */
    boolean isReleasing, previewRunning;
    private boolean previewFailed;

    /**
     * Resolves the camera id, wires up the shutter, flash and rotate buttons, and opens the camera
     * on a separate thread. It blocks on that thread's second join, so it returns only after
     * opening and starting the preview have finished or failed.
     */
    public VideoMode(CameraActivity activity) {
    	super(activity);
        errorCallback = new ErrorCallbackHandler();
        totalElapsedMs = 0;
        previewDisabled = cannotConnectCamera = cameraDisabled = false;
        effectSetupDone = true;
        isRecording = isTimeLapseMode = false;
        isReleasing = false;
        previewRunning = false;
        previewFailed = false;
        displayOrientation = -1;
        pendingValue = 0;
        mediaMountReceiver = null;
        CameraUtils.configureWindow(activity.getWindow(), activity.getContentResolver());
        preferences = new CameraDevice(activity);
        CameraContextFactory.initGlobalPreferences(preferences.getGlobal());
        cameraId = CameraContextFactory.readPreferredCameraId(preferences);
        // An id requested by the launching intent overrides the stored preference; -1 means none
        // was requested.
        int id = CameraUtils.getRequestedCameraId(activity);
        if (id != -1) cameraId = id;
        // The local preferences must be bound to the final id before initLocalPreferences reads
        // them.
        preferences.setLocalId(activity, cameraId);
        CameraContextFactory.initLocalPreferences(preferences.getLocal());

        // The camera count drives the rotate button's visibility and the wrap-around in onClick's
        // camera switch.
        cameraCount = CameraHolder.getInstance().getNumberOfCameras();
        defaultEffect = activity.getString(R.string.pref_video_effect_default);
        // Opening the camera, building the profile and starting the preview run off the UI thread.
        // The two checked failures only set flags, which the constructor reads after joining.
        Thread startingCamera = new Thread(new Runnable() {
        	@Override
            public final void run() {
    			try {
    				camera = CameraUtils.openCamera(activity, cameraId);
    				initParameters();
    				startCameraPreview();
    			} catch (CameraUnavailableException e) {
    				cannotConnectCamera = true;
    			} catch (CameraDisabledException e) {
    				cameraDisabled = true;
    			}
            }
        });
        handler = new MainHandler(this);
        CameraUtils.prepareWindow(activity.getWindow());
        contentResolver = activity.getContentResolver();
        thumbnail = Thumbnail.loadFrom(new File(activity.getFilesDir(), "last_thumb"));
        shutterButton = activity.getShutterButton();
        shutterButton.clearListeners();
        shutterButton.setPressListener(this);
        shutterButton.setLongClickListener(this);
        shutterButton.setImageResource(R.drawable.selector_video_shutter_button);
        shutterButton.requestFocus();
        sensorListener = new SensorListener(this, activity);

        flashButton = activity.getFlashSwitcherButton();
        flashButton.setOnClickListener(this);
        // The video flash mode has its own key, defaulting to "off", separate from any photo flash
        // setting.
        String flashMode = preferences.getString("pref_camera_video_flashmode_key", "off");
        flashButton.setFlashMode(flashMode, true);

        focusManager.prepare();
        locationProvider = new LocationFinder(activity);
        try {
            startingCamera.join();
            if (cannotConnectCamera) {
                CameraUtils.showError(activity, R.string.cannot_connect_camera);
                return;
            } else if (cameraDisabled) {
                CameraUtils.showError(activity, R.string.camera_disabled);
                return;
            }
        } catch (InterruptedException ignored) {}
        // The camera thread is started here; the join below waits for it to open the camera and
        // start the preview.
        startingCamera.start();
        cameraOpened = true;
        recordingTimerView = activity.getRecordingTimer();
        rotateButton = activity.getRotateButton();
        rotateButton.setOnClickListener(this);
        sensorListener = new SensorListener(this, activity);
        try {
            startingCamera.join();
            if (previewFailed) {
                showCameraError();
                return;
            }
        } catch (InterruptedException ignored) {}
        // The rotate and flash buttons are updated only after the camera is open, because flash
        // visibility depends on its parameters.
        updateVideoButton();
    }
    
    @Override
	public final boolean isCaptureEnabled() {
		return !isRecording;
	}
    
    @Override
    public final boolean isBusy() {
        return isRecording;
    }
    
    /**
     * The rotate button is hidden with fewer than two cameras, since switching cycles through ids
     * modulo cameraCount.
     */
    final void updateVideoButton() {
        rotateButton.setVisibility(cameraCount < 2 ? View.GONE : View.VISIBLE);
        updateFlashButtonVisibility();
    }

    /**
     * Called from onInfo when a duration or size limit is hit. It stops the recorder first, then
     * either returns the result to a capture intent or loads the new video's thumbnail.
     */
    private void handleRecordingLimit() {
        stopMediaRecorder();
        if (isVideoCaptureIntent)
            finishRecording(true);
        else
            loadVideoThumbnail();
    }

    @Override
    public final void onPressChanged(boolean isDownloading) {
    }

    @Override
    public final void onShutterClick() {
        if (isRecording) {
            onCameraStopped();
        } else if (CommonUtils.isManufacturer("motorola") && displayOrientation != 270) {
            Navigation.showToastResource(activity, R.string.motorola_devices_support_only_landscape_video_recording, Toast.LENGTH_SHORT);
        } else {
            startRecording();
        }
    }

    @Override
    public final void onLongClick() {
        if (isRecording && isRecording) {
            isPaused = true;
            RecordingTimer recordingTimer = recordingTimerView;
            // The timer fades from opaque to clear over 400 ms and reverses without end, until
            // onShutterRelease or onCameraStopped clears the animation.
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(400);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setRepeatCount(-1);
            animation.setRepeatMode(Animation.REVERSE);
            recordingTimer.startAnimation(animation);

            totalElapsedMs += elapsedSinceResume;
            elapsedSinceResume = 0;
            Bitmap frame = previewLayout.getPreviewBitmap();
            // The value passed on is whole seconds: totalElapsedMs of 4500 gives 4.
            int ms = (int)(totalElapsedMs / MS_PER_SECOND);
            // The first pause of a recording reports capture start; later pauses report the frame
            // and elapsed seconds.
            if (hasRecordedSegment)
                activity.onBitmapReady(frame, ms);
            else
                activity.onCaptureStarted();
            
            hasRecordedSegment = true;
        }
    }

    /**
     * Releasing after a long press resumes: it clears the pause, calls startRecorder again and
     * stops the blinking. When not recording, it starts a recording under the same motorola check
     * as onShutterClick.
     */
    public final void onShutterRelease() {
        if (isRecording) {
            if (isRecording) {
                isPaused = false;
                startRecorder();
                recordingTimerView.clearAnimation();
            }
        } else if (CommonUtils.isManufacturer("motorola") && displayOrientation != 270) {
            Navigation.showToastResource(activity, R.string.motorola_devices_support_only_landscape_video_recording, Toast.LENGTH_SHORT);
        } else {
            startRecording();
        }
    }
    
    /**
     * Called on the executor before preparing a recording and after a recorder error, so the
     * warning reflects the latest free space.
     */
    final void refreshStorage() {
    	availableStorageBytes = StorageChecker.getAvailableSpace();
		showStorageWarning();
    }
    
    /**
     * One StorageWarning dialog is reused and only its message is changed. -1, -2 and -3 each show
     * their own message; below 50,000,000 bytes the low-space message is shown, and above it any
     * shown warning is dismissed and cleared.
     */
    final void showStorageWarning() {
	    if (availableStorageBytes != -1L) {
	        if (availableStorageBytes != -2L) {
                if (availableStorageBytes != -3L) {
                    if (availableStorageBytes < 50000000L) {
                        if (storageWarning == null)
                            storageWarning = StorageWarning.create(activity, activity.getString(R.string.spaceIsLow_content));
                        else
                            storageWarning.setMessage(activity.getString(R.string.spaceIsLow_content));
                        storageWarning.show();
                    } else if (storageWarning != null) {
                        storageWarning.dismiss();
                        storageWarning = null;
                    }
                } else {
                    if (storageWarning == null)
                        storageWarning = StorageWarning.create(activity, activity.getString(R.string.access_sd_fail));
                    else
                        storageWarning.setMessage(activity.getString(R.string.access_sd_fail));

                    storageWarning.show();
                }
            } else {
                if (storageWarning == null)
                    storageWarning = StorageWarning.create(activity, activity.getString(R.string.preparing_sd));
                else
                    storageWarning.setMessage(activity.getString(R.string.preparing_sd));

                storageWarning.show();
            }
        } else {
            if (storageWarning == null)
                storageWarning = StorageWarning.create(activity, activity.getString(R.string.no_storage));
            else
                storageWarning.setMessage(activity.getString(R.string.no_storage));

            storageWarning.show();
        }
    }
    
    /**
     * Opens the camera if no other path has, and builds the camcorder profile from the quality
     * preference. It then applies the preview parameters and records whether touch focus can be
     * used.
     */
    final void initParameters() {
    	try {
            if (camera == null) {
                camera = CameraHolder.getInstance().open(cameraId);
                parameters = camera.getParameters();
            }
        } catch (CameraUnavailableException ex) {
            return;
        }

		String defaultVideoQualityString = CameraContextFactory.getDefaultVideoQuality(cameraId, activity.getResources().getString(R.string.pref_video_quality_default));
		// The stored quality string must be numeric; Integer.valueOf throws NumberFormatException
		// otherwise.
		int videoQuality = Integer.valueOf(preferences.getString("pref_video_quality_key", defaultVideoQualityString));
        timeLapseInterval = Long.parseLong(preferences.getString("pref_video_time_lapse_frame_interval_key", "0"));
        isTimeLapseMode = timeLapseInterval != 0L;
		// CamcorderProfile time-lapse qualities sit 1000 above their normal counterparts, so
		// QUALITY_HIGH (1) becomes QUALITY_TIME_LAPSE_HIGH (1001).
		if (isTimeLapseMode) videoQuality += 1000;
		if (camcorderProfile == null) 
			camcorderProfile = CamcorderProfile.get(cameraId, videoQuality);
		camcorderProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
        // setPreviewSurface reads camcorderProfile.videoFrameRate, so it has to come after the
        // profile is created.
        setPreviewSurface();
        focusManager.initializeParameters(parameters);
		// previewing is true only when the camera supports focus areas and auto focus; onTouch
		// passes touches to the focus manager only then.
		previewing = parameters.getMaxNumFocusAreas() > 0 && listContains(Camera.Parameters.FOCUS_MODE_AUTO, parameters.getSupportedFocusModes());
	}
    
	@Override
    protected final void startPreview() {
    	if (cannotConnectCamera || cameraDisabled)
    		return;
		isReleasing = false;
		sensorListener.enable();
        if (!previewRunning) {
    	    // A stored video effect that differs from the default is written back to the default.
    	    if (effectSetupDone) {
    	        String videoEffect = preferences.getString("pref_video_effect_key", defaultEffect);
    	 	    if (!defaultEffect.equals(videoEffect)) {
    	 	    	SharedPreferences.Editor editor = preferences.edit();
    	 			editor.putString("pref_video_effect_key", activity.getString(R.string.pref_video_effect_default));
    	 			editor.apply();
    	 	    } else
    	 	    	effectSetupDone = true;
    	    } else
    	    	effectSetupDone = true;
		    try {
		        camera = CameraUtils.openCamera(activity, cameraId);
		        initParameters();
		        startCameraPreview();
		    } catch (CameraUnavailableException e) {
		    	CameraUtils.showError(activity, R.string.cannot_connect_camera);
		        return;
		    } catch (CameraDisabledException e) {
		    	CameraUtils.showError(activity, R.string.camera_disabled);
		        return;
		    }
        }

        resetScreenTimeout();
        // Storage broadcasts carry a file: Uri, so the filter needs the "file" data scheme to
        // match them.
        IntentFilter filter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_EJECT");
        filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        filter.addAction("android.intent.action.MEDIA_SCANNER_STARTED");
        filter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
        filter.addDataScheme("file");
        mediaMountReceiver = new MediaMountReceiver(this);
        activity.registerReceiver(mediaMountReceiver, filter);
        
        availableStorageBytes = StorageChecker.getAvailableSpace();
    	// The storage warning is shown after a 200 ms delay through the handler rather than inside
    	// this call.
    	handler.postDelayed(new Runnable() {
	    	@Override
            public final void run() {
		        showStorageWarning();
	        }
        }, 200L);
        activity.getContentResolver();
        locationProvider.recordLocation(RecordLocationPreference.isRecordLocationOn(preferences));
        if (!isVideoCaptureIntent)
            updateThumbnail();
        if (previewRunning) {
            timeLapseStart = SystemClock.uptimeMillis();
            handler.sendEmptyMessageDelayed(3, 100L);
        }
    }
    
    @Override
    public final void onCameraSetup() {
    	if (!isRecording)
    		resetScreenTimeout();
    }
    
    /**
     * Does nothing if the preview is already running. focusManager.onPreviewStarting and
     * onPreviewConfigured bracket the surface, display and orientation setup. If
     * camera.startPreview throws, the camera is released first and the failure is rethrown as a
     * RuntimeException, which callers catching Exception also receive.
     */
    final void startCameraPreview() throws CameraUnavailableException {
        if (previewRunning) {
            return;
        }
        if (camera == null)
            camera = CameraHolder.getInstance().open(cameraId);
        camera.setErrorCallback(errorCallback);
        if (previewRunning) {
            camera.stopPreview();
            previewRunning = false;
        }
        focusManager.onPreviewStarting();
        setPreviewSurface();
        setPreviewDisplay();
        updateDisplayOrientation();
        focusManager.onPreviewConfigured();
        // Continuous-picture focus is cancelled before the preview starts.
        if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(parameters.getFocusMode())) {
            camera.cancelAutoFocus();
        }
        handler.sendEmptyMessage(8);
        try {
            camera.startPreview();
        } catch (Throwable ex) {
            onCameraError();
            throw new RuntimeException("startPreview failed", ex);
        }
        previewRunning = true;
        focusManager.onPreviewStarted();
        updateFlashButtonVisibility();
    }
    
    /**
     * The flash button is shown only when more than one of "off" and "torch" is supported, that
     * is, when the camera supports both.
     */
    private void updateFlashButtonVisibility() {
    	final List<String> list = getFocusModes(parameters);
    	// Posted to the UI thread because startCameraPreview() can run on a background thread.
    	activity.runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				if (list != null && list.size() > 1)
					flashButton.setVisibility(View.VISIBLE);
		    	else 
		    		flashButton.setVisibility(View.GONE);
			}
		});
	}

	@Override
    protected final void onCameraError() {
        if (camera != null) {
            CameraHolder.getInstance().release();
            camera.setErrorCallback(null);
            camera = null;
            previewRunning = false;
            previewDisabled = false;
            focusManager.onCameraReleased();
        }
    }

    @Override
    public final void onPause() {
    	super.onPause();
        isReleasing = true;
		updateVideoButton();

        if (activity != null && isRecording)
            activity.onBitmapReady(null, (int)getTotalRecordedMs());
        
        // Both branches stop the recorder; only a recording that was running produces a new
        // thumbnail.
        if (isRecording) {
            stopMediaRecorder();
            loadVideoThumbnail();
        } else {
            stopMediaRecorder();
        }
        
        onCameraError();
        closeFileDescriptor();
        
        if (mediaMountReceiver != null) {
            activity.unregisterReceiver(mediaMountReceiver);
            mediaMountReceiver = null;
        }
        handler.removeMessages(4);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A thumbnail already loaded from the file is not written back.
        if (!isVideoCaptureIntent && thumbnail != null && !thumbnail.isFromFile())
            thumbnail.saveTo(new File(activity.getFilesDir(), "last_thumb"));
        if (storageWarning != null) {
        	storageWarning.dismiss();
        	storageWarning = null;
        }
        sensorListener.disable();
        locationProvider.recordLocation(false);
        handler.removeMessages(3);
        focusManager.removeMessages();
        focusManager.hideFocusIndicator();
        focusManager.resetTouchFocus();
    }

    @Override
    public final  void resetState() {
        if (!isReleasing && isRecording)
            onCameraStopped();
    }

    @Override
    public final boolean isCameraKeyLongPress(int keyCode, KeyEvent event) {
        if (isReleasing)
            return true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (event.getRepeatCount() == 0) {
                    shutterButton.performClick();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_CAMERA:
                if (event.getRepeatCount() == 0) {
                    shutterButton.performClick();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if (isRecording)
                    return true;
                break;
        }
        return super.isCameraKeyLongPress(keyCode, event);
    }
    
    @Override
    public final boolean handleKeyDown(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
                shutterButton.setPressed(false);
                return true;
        }
        return false;
    }
    
    /**
     * When the activity is capturing, the result goes back to the activity: on success a frame,
     * the duration and the video Uri with metadata; otherwise a cancel. Without that, the
     * activity's result is set and it finishes: RESULT_OK with the Uri on success, RESULT_CANCELED
     * with an empty intent otherwise.
     */
    private void finishRecording(boolean completed) {
        int resultCode = Activity.RESULT_CANCELED;
        if (activity.isCapturing()) {
            Bundle bundle = new Bundle();
        	AnalyticsTracker.getInstance();
			AnalyticsTracker.logEvent(AnalyticsEvent.VIDEO_DARKROOM_USE_BUTTON_TAP);
            // The width, height and orientation metadata is left out on HTC devices.
            if (!CommonUtils.isManufacturer("htc"))
            	bundle.putIntArray("video_metadata", new int[] {videoWidth, videoHeight, videoOrientation});
            if (completed) {
            	// Reports at least one second: a 400 ms recording truncates to 0 and is raised to
            	// 1. onCameraStopped zeroes the counters only after this call.
            	int duration = (int) Math.max(1L, getTotalRecordedSeconds());
                activity.onBitmapReady(previewLayout.getPreviewBitmap(), duration);
                if (currentVideoUri != null)
                    activity.onVideoRecorded(currentVideoUri, bundle);
            } else 
            	activity.onCaptureCancelled();
        } else {
            Intent intent = new Intent();
            if (completed) {
                resultCode = Activity.RESULT_OK;
                intent.setData(currentVideoUri);
            }
            CameraActivity camActivity = activity;
            camActivity.setResult(resultCode, intent);
            camActivity.finish();
        }
    }

    /**
     * Removes a zero-length file left by a recording that wrote no data. A missing file also has
     * length 0, but delete then fails and the path is kept.
     */
    private void deleteEmptyVideoFile() {
        if (videoFilePath != null) {
            File videoFile = new File(videoFilePath);
            if (videoFile.length() == 0 && videoFile.delete()) {
                new StringBuilder("Empty video file deleted: ").append(videoFilePath);
                videoFilePath = null;
            }
        }
    }

    // from MediaRecorder.OnErrorListener
    @Override
    public final void onError(MediaRecorder mr, int what, int extra) {
        ErrorLogger.logError("videocamera", (new StringBuilder("MediaRecorder error. what=")).append(what).append(". extra=").append(extra).toString());
        // Only an unknown recorder error stops recording and re-checks storage; other errors are
        // just logged.
        if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
            stopMediaRecorder();
            refreshStorage();
        }
    }

    // from MediaRecorder.OnInfoListener
    @Override
    public final void onInfo(MediaRecorder mr, int what, int extra) {
    	// Either limit ends an active recording through handleRecordingLimit; the size limit also
    	// shows a toast.
    	if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
        	if (isRecording)
        		handleRecordingLimit();
    	} else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            if (isRecording)
                handleRecordingLimit();
            Navigation.showToastResource(activity, R.string.video_reach_size_limit, Toast.LENGTH_LONG);
            return;
        }
    }

    @Override
    public final void onCameraStopped() {
    	if (isRecording) {
            hasRecordedSegment = false;
            finishRecording(stopMediaRecorder());
            recordingTimerView.clearAnimation();
            recordingTimerView.setVisibility(View.GONE);
            elapsedSinceResume = totalElapsedMs = 0;
            updateVideoButton();
    	}
    }

    /**
     * Sets isRecording and switches the UI at once, and keeps the screen on. Recorder setup and
     * start happen later on the executor, so the UI already shows recording before the recorder
     * exists.
     */
    private void startRecording() {
        if (isRecording)
            return;
		recordingStartTime = SystemClock.uptimeMillis();
        isRecording = true;
        updateRecordingTime();
        fadeOutView(flashButton);
        fadeOutView(rotateButton);
        setRecordingIndicator(true);
        handler.removeMessages(4);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.onCaptureStarted();
        // Prepares the recorder off the UI thread and starts it when enough storage is left
        executor.execute(new Runnable() {
        	@Override
            public final void run() {
				refreshStorage();
		        // Uses the same 50,000,000-byte reserve as the low-space warning.
		        if (availableStorageBytes < 50000000L)
		        	return;
		        if (camera != null) {
					// closeFileDescriptor nulls outputFileDescriptor, so the output check below
					// takes the file path branch.
					closeFileDescriptor();
	                mediaRecorder = new MediaRecorder();
	                // The preview is stopped and the camera unlocked so MediaRecorder.setCamera
	                // can take it over. The sources must be set before setProfile, and prepare
	                // comes after every setting.
	                camera.stopPreview();
	                camera.unlock();
	                mediaRecorder.setCamera(camera);
	                // Audio is captured only outside time-lapse mode.
	                if (!isTimeLapseMode)
	                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
	                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
	                // The profile's frame size is replaced with the size setPreviewSurface chose.
	                camcorderProfile.videoFrameWidth = videoWidth;
	                camcorderProfile.videoFrameHeight = videoHeight;
	                mediaRecorder.setProfile(camcorderProfile);
	                mediaRecorder.setMaxDuration(maxDurationMs);
	                // The frame rate is raised to at least 30: a 24 fps profile records at 30,
	                // while 60 stays 60.
	                mediaRecorder.setVideoFrameRate(Math.max(30, camcorderProfile.videoFrameRate));
	                Location location = locationProvider.getCurrentLocation();
	                if (location != null)
	                    mediaRecorder.setLocation((float)location.getLatitude(), (float)location.getLongitude());
	                int outputFileFormat = camcorderProfile.fileFormat;
	                videoValues = new ContentValues(7);
	                CamcorderProfile profile = camcorderProfile;
	                ContentValues values = videoValues;
	                long dateTaken = System.currentTimeMillis();
	                String title = CameraUtils.createFileName(dateTaken, true);
	                // Extension and MIME type follow the profile's format, which initParameters
	                // forces to MPEG-4, giving ".mp4" and "video/mp4".
	                String displayName = title + (outputFileFormat == MediaRecorder.OutputFormat.MPEG_4 ? ".mp4" : ".3gp");
	                String mimeType = outputFileFormat == MediaRecorder.OutputFormat.MPEG_4 ? "video/mp4" : "video/3gpp";
	                File directory = new File(ImageManager.videoDirectory);
	                if (!directory.exists())
	                    directory.mkdirs();
	                String filePath = ImageManager.videoDirectory + "/" + displayName;
	                if (values != null) {
	                    values.put("title", title);
	                    values.put("_display_name", displayName);
	                    values.put("datetaken", Long.valueOf(dateTaken));
	                    values.put("mime_type", mimeType);
	                    values.put("_data", filePath);
	                }
	                if (profile != null)
	                    values.put("resolution", Integer.toString(profile.videoFrameWidth) + "x" + Integer.toString(profile.videoFrameHeight));
	                videoFilePath = filePath;
	                if (outputFileDescriptor != null) {
	                    mediaRecorder.setOutputFile(outputFileDescriptor.getFileDescriptor());
	                } else {
	                    mediaRecorder.setOutputFile(filePath);
	                }
					if (previewLayout.isSurfaceViewHolder())
	                    mediaRecorder.setPreviewDisplay(previewLayout.getSurfaceView().getHolder().getSurface());
	                // The size cap is free space minus the 50,000,000-byte reserve; maxFileSize
	                // starts at 0, so the cap is always this limit. For example, 2,050,000,000
	                // free bytes give a cap of 2,000,000,000. If setMaxFileSize rejects the value,
	                // the exception is ignored.
	                long limit = availableStorageBytes - 50000000L;
	                long maxFileSize = 0L;
	                if (maxFileSize <= 0 || maxFileSize >= limit)
	                    maxFileSize = limit;
	                try {
	                    mediaRecorder.setMaxFileSize(maxFileSize);
	                }
	                catch (RuntimeException ex) {}
	                CommonUtils.isManufacturer("htc");
	                int orientation;
		            // Front camera: (sensor − display + 360) % 360, so sensor 270 with display 90
		            // gives 180. Back camera: (sensor + display) % 360, so 90 and 90 give 180. An
		            // unknown display orientation gives 0.
		            if (displayOrientation != -1) {
		                Camera.CameraInfo info = CameraHolder.getInstance().getCameraInfo()[cameraId];
		                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
		                    orientation = (info.orientation - displayOrientation + 360) % 360;
		                } else {
		                    orientation = (info.orientation + displayOrientation) % 360;
		                }
		            } else {
		                orientation = 0;
		            }
		            if (CommonUtils.isManufacturer("motorola")) {
		                videoOrientation = 0;
		            } else {
		                CameraCompat.setOrientationHint(mediaRecorder, orientation);
		                videoOrientation = orientation;
		            }
		            mediaRecorder.setOrientationHint(videoOrientation);
		            try {
		                // A failed prepare releases the recorder and rethrows on the executor
		                // thread, so startRecorder is not reached.
		                mediaRecorder.prepare();
		            }
		            catch (IOException exception) {
		                ErrorLogger.logError("videocamera", (new StringBuilder("prepare failed for ")).append(videoFilePath).toString(), exception);
		                releaseMediaRecorder();
		                throw new RuntimeException(exception);
		            }
		            // Listeners are attached after prepare; stopMediaRecorder detaches them again
		            // before stopping.
		            mediaRecorder.setOnErrorListener(VideoMode.this);
		            mediaRecorder.setOnInfoListener(VideoMode.this);
		        }
		        // mediaRecorder stays null when no camera was available to build it.
		        if (mediaRecorder == null)
		            ErrorLogger.logError("videocamera", "Fail to initialize media recorder");
		        else
		            startRecorder();
        	}
        });
    }
    
    /**
     * Used both for the first start and for resuming after a long press. It broadcasts the pause
     * command for the platform music service first. If start fails, the recorder is released,
     * isRecording is cleared, message 9 is sent, the activity is told the capture was cancelled,
     * and the camera is locked again.
     */
    final void startRecorder() {
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        activity.sendBroadcast(intent);
        try {
            mediaRecorder.start();
        } 
        catch (RuntimeException exception) {
            ErrorLogger.logError("videocamera", "Could not start media recorder. ", exception);
            releaseMediaRecorder();
            isRecording = false;
            handler.sendEmptyMessage(9);
            activity.onCaptureCancelled();
            camera.lock();
        }
    }

    /**
     * The timer fades in over 500 ms only if it was not already visible, and the shutter switches
     * between its during-capture and idle video modes.
     */
    final void setRecordingIndicator(boolean recording) {
        if (recording) {
            View view = recordingTimerView;
        	if (view != null && view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(500L);
                view.startAnimation(animation);
            }
            shutterButton.setMode(ShutterMode.VIDEO_DURRING_CAPTURE, false, null);
        } else {
            fadeOutView(recordingTimerView);
            shutterButton.setMode(ShutterMode.VIDEO, false, null);
        }
    }

    /**
     * Needs currentVideoUri from a successful stop; the thumbnail is scaled to the root
     * container's width and kept only when decoding succeeds.
     */
    private void loadVideoThumbnail() {
        if (currentVideoUri != null) {
            android.graphics.Bitmap bitmap = Thumbnail.createVideoThumbnail(currentVideoFilename, activity.getRootContainer().getWidth());
            if (bitmap != null)
                thumbnail = new Thumbnail(currentVideoUri, bitmap, 0);
        }
    }
    
    /**
     * INVISIBLE keeps the view's layout space; views that are already hidden are not animated
     * again.
     */
    private static void fadeOutView(View view) {
    	if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500L);
            view.startAnimation(animation);
        }
    }

    /**
     * Returns true when the recorder stopped cleanly or when nothing was recording; returns false
     * only when stop threw. The recorder itself is reset for reuse rather than released, unless
     * the stop failed. The shutter button is disabled on every path.
     */
    final boolean stopMediaRecorder() {
        boolean failed = false;
        if (isRecording) {
            failed = true;
	        try {
	            currentVideoFilename = videoFilePath;
	            // Listeners are cleared before stop so a late info or error callback cannot call
	            // back in during teardown.
	            mediaRecorder.setOnErrorListener(null);
	            mediaRecorder.setOnInfoListener(null);
	            mediaRecorder.stop();
	            Log.v("videocamera", (new StringBuilder("Setting current video filename: ")).append(currentVideoFilename).toString()); 
	            failed = false;
	        } catch (RuntimeException e) {
	        	Log.e("videocamera", "stop fail", e);
	        	// A failed stop leaves an unusable file, so it is deleted along with the recorder.
	        	if (videoFilePath != null) {
	                (new File(videoFilePath)).delete();
	            }
	        	releaseMediaRecorder();
	        }
	        isPaused = false;
	        isRecording = false;  
	        setRecordingIndicator(false);
	        resetScreenTimeout();
	        if (!failed) {
	            if (outputFileDescriptor == null) {
	                Uri videoTable = Uri.parse("content://media/external/video/media");
	                videoValues.put("_size", Long.valueOf((new File(currentVideoFilename)).length()));
	                long elapsedTime = SystemClock.uptimeMillis() - recordingStartTime;
	                // In time-lapse mode the stored duration is playback length: 60,000 ms elapsed
	                // with a 1000 ms interval at 30 fps gives 60 frames, which is 2 s or 2000 ms.
	                if (elapsedTime > 0L) {
	                    if (isTimeLapseMode)
	                        elapsedTime = (long)(((double)elapsedTime / (double)timeLapseInterval / camcorderProfile.videoFrameRate) * MS_PER_SECOND);
	                    videoValues.put("duration", Long.valueOf(elapsedTime));
	                }
	                try {
	                    currentVideoUri = contentResolver.insert(videoTable, videoValues);
	                    activity.sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", currentVideoUri));
	                } catch (Exception ex) {
	                    currentVideoUri = null;
	                    currentVideoFilename = null;
	                } finally {
	                    new StringBuilder("Current video URI: ").append(currentVideoUri);
	                }
	            }
	            videoValues = null;
	        }
        }
		if (mediaRecorder != null) {
			deleteEmptyVideoFile();
        	mediaRecorder.reset();
        }
        disableShutterButton();
        return !failed;
    }

    /**
     * A touch of the screen keeps it on for a while longer, unless a recording keeps it on anyway.
     */
    @Override
    public final void closeCamera() {
        // Skipped while the activity is finishing so no timeout message is posted for a closing
        // screen.
        if (!isRecording && !activity.isFinishing())
            resetScreenTimeout();
    }

    /**
     * Keeps the screen on and posts message 4 after 120,000 ms. Any earlier message 4 is removed
     * first, so only one timeout is pending.
     */
    private void resetScreenTimeout() {
        handler.removeMessages(4);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.sendEmptyMessageDelayed(4, 120000L);
    }

    /**
     * Keeps the cached thumbnail while its Uri still resolves; otherwise it loads the latest one
     * from the media store.
     */
    final void updateThumbnail() {
        if (thumbnail == null || !CameraUtils.isUriValid(thumbnail.getUri(), contentResolver))
            thumbnail = Thumbnail.getLastThumbnail(contentResolver);
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (isReleasing || camera == null || !previewing)
            return false;
        else
            return focusManager.onTouch(view, event);
    }

    /**
     * The current segment plus all segments folded in by earlier pauses.
     */
    private long getTotalRecordedMs() {
    	return elapsedSinceResume + totalElapsedMs;
    }
    
    private long getTotalRecordedSeconds() {
		return getTotalRecordedMs() / 1000L;
	}
    
    /**
     * Updates the timer text and then schedules itself again through message 5, timed to the next
     * whole second: at 2350 ms elapsed the delay is 650 ms. It stops updating while paused or not
     * recording. Within 60,000 ms of a non-zero maxDurationMs the timer turns to the
     * remaining-time colour, for example at 545,000 ms of a 600,000 ms limit.
     */
    final void updateRecordingTime() {
        if (!isRecording || isPaused)
            return;
    	elapsedSinceResume = SystemClock.uptimeMillis() - recordingStartTime;
        boolean nearLimit = false;
        if (maxDurationMs != 0) {
            nearLimit = getTotalRecordedMs() >= maxDurationMs - 60000L;
        }
        long seconds = getTotalRecordedSeconds();
        if (nearLimit) seconds = Math.max(0L, maxDurationMs - seconds) + 999L;
        // Time-lapse shows milliseconds because each real second covers only a fraction of a
        // played second.
        String s = !isTimeLapseMode ? FormatUtils.formatDuration(activity, seconds) : FormatUtils.formatDurationWithMillis(activity, getTotalRecordedMs(), true);
        recordingTimerView.setTextWithoutLayout(s);
        if (isNearLimit ^ nearLimit) {
            isNearLimit = nearLimit;
            int color = activity.getResources().getColor(nearLimit ? R.color.recording_time_remaining_text : R.color.recording_time_elapsed_text);
            recordingTimerView.setTimerTextColor(color);
        }
        handler.sendEmptyMessageDelayed(5, 1000L - elapsedSinceResume % 1000L);
    }
    
    /**
     * Re-reads the parameters, picks the video size and a matching preview size, and applies the
     * flash, white balance, focus, stabilisation, picture size and JPEG settings in one
     * setParameters call. camcorderProfile must already exist.
     */
    protected final void setPreviewSurface() {
    	if (camera == null) 
        	return;
        parameters = camera.getParameters();
        parameters.set("cam_mode", 1);
        List<Size> supported = parameters.getSupportedVideoSizes();
        // getSupportedVideoSizes returns null when video and preview sizes are not listed
        // separately, so preview sizes are used instead.
        if (supported == null) 
        	supported = parameters.getSupportedPreviewSizes();
        double target = isRotated() ? wideAspectRatio : fourThreeAspectRatio;
        List<Size> validSizes = new ArrayList<Size>();
        for (Size s : supported) {
            double ratio = (double)s.width / s.height;   
            // Sizes are kept within 0.05 of the target ratio: 1280x720 (1.778) matches a 16:9
            // target, while 640x480 (1.333) does not.
            if (Math.abs(ratio - target) <= 0.05)
            	validSizes.add(s);
        }
        final Comparator<Size> comparator = new Comparator<Size>() {
			@Override
            public final int compare(Size size1, Size size2) {
        		return size1.width < size2.width ? -1 : 1;
        	}
		};
		Collections.sort(validSizes, comparator);
		Size optimal = null;
        // smallest size wider than 720 pixels
        for (Size s : validSizes) {
        	if (s.width <= 720) continue;
        	optimal = s;
        	break;
        }
        // Without a size wider than 720, the widest match is used; with no match at all,
        // videoWidth/videoHeight keep their previous values. From 640x360, 1280x720 and 1920x1080,
        // the choice is 1280x720.
        if (optimal == null && !validSizes.isEmpty())
            optimal = validSizes.get(validSizes.size() - 1);
        if (optimal != null) {
            videoWidth = optimal.width;
            videoHeight = optimal.height;
        }
        double previewTarget = isRotated() && !previewLayout.isFullScreen() ? wideAspectRatio : fourThreeAspectRatio;
        // The preview uses the video size when the camera supports it. Otherwise it uses the
        // preview size closest to the target ratio. The activity receives height before width.
        if (hasPreviewSize(parameters.getSupportedPreviewSizes(), videoWidth, videoHeight)) {
            parameters.setPreviewSize(videoWidth, videoHeight);
            activity.onSizeChanged(videoHeight, videoWidth);
        } else {
        	optimal = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), previewTarget);
            parameters.setPreviewSize(optimal.width, optimal.height);
            activity.onSizeChanged(optimal.height, optimal.width);
        }
        parameters.setPreviewFrameRate(camcorderProfile.videoFrameRate);
        String flashMode = preferences.getString("pref_camera_video_flashmode_key", Camera.Parameters.FLASH_MODE_OFF);
        // Saved flash and white-balance values are applied only when the camera lists them as
        // supported.
        if (listContains(flashMode, parameters.getSupportedFlashModes()))
            parameters.setFlashMode(flashMode);
        else if (parameters.getFlashMode() == null) {
        	activity.getString(R.string.pref_camera_flashmode_no_flash);
        }
        String whiteBalance = preferences.getString("pref_camera_whitebalance_key", Camera.Parameters.WHITE_BALANCE_AUTO);
        if (listContains(whiteBalance, parameters.getSupportedWhiteBalance()))
            parameters.setWhiteBalance(whiteBalance);
        else
        	parameters.getWhiteBalance();
        if (listContains("continuous-video", parameters.getSupportedFocusModes())) {
        	focusMode = "continuous-video";
            parameters.setFocusMode(focusMode);
        }
        if (!Build.MANUFACTURER.contains("samsung"))
            parameters.setRecordingHint(true);
        if ("true".equals(parameters.get("video-stabilization-supported")))
            parameters.set("video-stabilization", "true");
        String sizeString = preferences.getString("pref_camera_picturesize_key", null);
        if (sizeString == null)
            CameraContextFactory.initPictureSize(activity, parameters, "pref_camera_picturesize_key");
        else
            CameraContextFactory.setPictureSize(sizeString, parameters.getSupportedPictureSizes(), parameters);
        // Level 2 is CameraProfile.QUALITY_HIGH, mapped to this camera's JPEG quality.
        int jpegQuality = CameraProfile.getJpegEncodingQualityParameter(cameraId, 2);
        parameters.setJpegQuality(jpegQuality);
        // A rejected parameter set is ignored; re-reading afterwards leaves parameters holding
        // what the camera actually accepted.
        try {
        	camera.setParameters(parameters);
        } catch (Exception e) {
        }
        parameters = camera.getParameters();
    }

    /**
     * Deletes an empty output file before resetting and releasing the recorder. videoFilePath is
     * cleared even when there was no recorder.
     */
    final void releaseMediaRecorder() {
        if (mediaRecorder != null) {
        	deleteEmptyVideoFile();
        	mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        videoFilePath = null;
    }
    
    private void showCameraError() {
    	Resources resources = activity.getResources();
    	CameraUtils.showErrorDialog(activity, resources.getString(R.string.camera_error_title), resources.getString(R.string.cannot_connect_camera));
        
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            default:
                break;

            case R.id.switch_back_front_camera_button: 
                setMode((cameraId + 1) % cameraCount);
                disableRotateButton();
                break;

            case R.id.switch_flash_mode_button:
                List<String> list = getFocusModes(parameters);
                if (list == null) 
                	return;
            	String modeFlash = parameters.getFlashMode();
            	String newFlash = findNextSupported(modeFlash, list);
            	preferences.getLocal().edit().putString("pref_camera_video_flashmode_key", newFlash).apply();
	        	flashButton.setFlashMode(newFlash, true);
	        	if (isReleasing) break;
	            if ("pref_camera_video_duration_key".equals("pref_camera_video_flashmode_key") || "pref_video_quality_key".equals("pref_camera_video_flashmode_key")) {
	            	initParameters();
	            }
	            if (camera == null) break;
	            releaseMediaRecorder();
	            Camera.Size originalSize = parameters.getPreviewSize();
	            boolean needToRestartCamera = originalSize.width != videoWidth || originalSize.height != videoHeight;
	            if (!needToRestartCamera) {
	            	setPreviewSurface();
	            	break;
	            }
	            onCameraError();
	            try {
					startCameraPreview();
				} catch (Exception ex) {
					showCameraError();
				}
            	break;
        }
    }

    /**
     * A close failure is logged, and the field is cleared either way.
     */
    final void closeFileDescriptor() {
        if (outputFileDescriptor != null) {
            try {
            	outputFileDescriptor.close();
            } catch (IOException ex) {
                Log.e("videocamera", "Fail to close fd", ex);
            }
            outputFileDescriptor = null;
        }
    }

    /**
     * Turns any preview start failure into an error dialog and a false return.
     */
    private boolean tryStartPreview() {
        boolean started;
        try {
            startCameraPreview();
            started = true;
		} catch (Exception e) {
            Resources resources = activity.getResources();
        	CameraUtils.showErrorDialog(activity, resources.getString(R.string.camera_error_title), resources.getString(R.string.cannot_connect_camera));
            started = false;

		}
        return started;
    }

	@Override
	final List<String> getFocusModes(Camera.Parameters param) {
		if (param == null) return null;
        List<String> flashModes = new ArrayList<String>(Arrays.asList(FLASH_MODES));
        List<String> diff = new ArrayList<String>(Arrays.asList(FLASH_MODES));
        List<String> supportFlashModes = param.getSupportedFlashModes();
        if (supportFlashModes != null) {
        	flashModes.removeAll(supportFlashModes);
        	diff.removeAll(flashModes);
        	return diff;
        }
		return null;
	}

	@Override
	final void setMode(int cameraId) {
		if (isReleasing) return;
		this.cameraId = cameraId;
		CameraContextFactory.writePreferredCameraId(preferences, this.cameraId);
		stopMediaRecorder();
		onCameraError();
		preferences.setLocalId(activity, this.cameraId);
		CameraContextFactory.initLocalPreferences(preferences.getLocal());
		initParameters();
		tryStartPreview();
	}

	@Override
	public final void onFocusFailed() {
		if (previewRunning && !isRecording) {
            executor.execute(new SafeRunnable() {				
				@Override
				public final void safeRun() {
					setPreviewSurface();
					camera.stopPreview();
					camera.startPreview();
				}
			});
        }
	}
}
