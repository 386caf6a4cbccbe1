/*
 * Runs the camera screen. It wires the shutter, flash and camera-switch buttons, the mode chooser,
 * the gallery fragment and the preview container, and hands capture work to a CameraController
 * that is rebuilt for each capture mode. The controller is created only after the preview surface
 * reports ready, so almost every method checks modeController for null. A mode switch recomputes
 * the preview layout and animates the controls, then finishes in a callback that swaps the
 * controller and clears the switching flag. Turning the device sideways expands the gallery and
 * enlarges the preview, and turning it back collapses both. Captured media comes back through the
 * callbacks and goes to the gallery, the thumbnail and the capture transition, or on to DarkRoom,
 * CropCoverScreen or MediaUploadScreen.
 */
package com.priberio.camera;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.camera.gallery.GalleryController;
import com.priberio.camera.gallery.GalleryFragment;
import com.priberio.camera.gallery.GalleryGridItem;
import com.priberio.camera.gallery.GalleryListener;
import com.priberio.camera.gallery.MediaItem;
import com.priberio.darkroom.DarkRoom;
import com.priberio.global.GlobalContext;
import com.priberio.image.ImageCacheUtil;
import com.priberio.network.places.PlaceLookup;
import com.priberio.network.request.MediaType;
import com.priberio.ui.CropCoverScreen;
import com.priberio.ui.Navigation;
import com.priberio.ui.upload.MediaUploadScreen;
import com.priberio.util2.CommonUtils;
import com.priberio.util2.DisplayUtils;

import java.util.ArrayList;

/**
 * Acts as click listener for the gallery thumbnail and as listener for the gallery fragment, the
 * mode chooser and the orientation and touch helpers, which all receive this instance.
 */
public class CameraActivityImpl
  extends CameraActivity
  implements View.OnClickListener, GalleryListener
{
  /**
   * Null until the first preview surface is ready; createModeController replaces it on mode
   * switches that need a new camera setup.
   */
  protected CameraController modeController;
  private ShutterButton shutterButton;
  private RotateButton switchCameraButton;
  private FlashSwitcherButton flashButton;
  private RotateLayout focusIndicatorLayout;
  private RecordingTimer recordingTimer;
  private CameraModesChooser modesChooser;
  protected CameraPreviewRelativeLayout cameraPreview;
  /**
   * Cropped to a widescreen band while in LIVE with the gallery collapsed, uncropped otherwise.
   */
  RelativeLayoutThatCanCropItsHeight croppingPreviewLayout;
  protected OrientationListener orientationListener;
  GalleryGridItem galleryItem;
  CaptureMode captureMode;
  /**
   * Set when a switch starts and cleared only by the wrap-up callback, so a second switch
   * requested during the animation is refused.
   */
  boolean modeSwitching;
  LiveCameraInfoAlert liveInfoAlert;
  View cameraPreviewView;

  private UiHandler uiHandler;

  /**
   * -1 means "not yet recorded"; the first expansion stores the collapsed Y positions here, and
   * collapsing animates back to them.
   */
  private float savedBottomY = -1;
  private float savedGalleryY = -1;

  /**
   * Width over height of the LIVE band, used to work out how tall that band is for a given preview
   * width.
   */
  private double liveAspectRatio = 16.0 / 9;
  /**
   * Preview height over width; starts at 3/4 and is replaced by the real preview ratio each time
   * postPreviewSize runs.
   */
  double aspectRatio = 3.0 / 4;

  /**
   * True while the device is held sideways and the gallery panel and preview have been moved into
   * their expanded layout.
   */
  boolean galleryExpanded;
  RelativeLayout bottomControlsContainer;
  RelativeLayout topControlsContainer;
  FrameLayout galleryContainer;
  private int blackBackgroundColor, dimBackgroundColor;
  TouchDispatcher touchDispatcher;
  /**
   * Scales the default closed gallery height: on a 1080 px short side, 1080 / 4 = 270, times 1.2
   * gives 324 px.
   */
  public final float heightFactor = 1.2f;
  /**
   * Last preview buffer size passed to postPreviewSize; applyPreviewSize replays it after a mode
   * switch.
   */
  int previewWidth;
  int previewHeight;

  int cameraHeight = 0;
  private final int defaultGalleryHeight = (int) (DisplayUtils.shorterSidePx / 4 * heightFactor);
  int galleryHeight = defaultGalleryHeight;
  /**
   * Margin around the preview in the collapsed, non-LIVE layout; it also enters the gallery height
   * computation, scaled by the aspect ratio.
   */
  int previewMargin = 0;
  /**
   * These six values are written only by computeLayoutSizes and read by layoutPreview, the preview
   * animators and getPreviewRect, so computeLayoutSizes must run first whenever the mode or the
   * expansion changes.
   */
  private int previewBottomMargin;
  private int previewTopMargin;
  private int previewRightMargin;
  private int previewLeftMargin;
  private int previewLayoutWidth;
  private int previewLayoutHeight;
  SharedPreferences preferences;
  /**
   * The controller always sees the touch first, whatever the state; the touch dispatcher sees it
   * only while the gallery is collapsed. The touch counts as consumed if either one handles it.
   */
  private View.OnTouchListener touchListener = new View.OnTouchListener() {
    public boolean onTouch(View v, MotionEvent event)
    {
      boolean controllerHandled = false;
      if (CameraActivityImpl.this.modeController != null) {
        controllerHandled = CameraActivityImpl.this.modeController.onTouch(v, event);
      }

      boolean handled = false;
      if (!CameraActivityImpl.this.galleryExpanded) {
        handled = CameraActivityImpl.this.touchDispatcher.onTouch(v, event);
      }
      return (handled) || (controllerHandled);
    }
  };

  /**
   * Built on the first transition and reused afterwards with new bitmap and bounds.
   */
  private ThumbnailTransition captureTransition;

  /**
   * The same tag is written as a literal in onCreate, so renaming it means changing both places.
   */
  private final String galleryFragmentTag = "gallery_fragment";
  GalleryController galleryFragment;
  /**
   * Makes postPreviewSize size the gallery only on its first run; later calls keep that height.
   */
  boolean galleryLaidOut;
  /**
   * Scale applied to the texture preview view; it stays 1 for a surface view.
   */
  private float previewScale = 1.0F;

  /**
   * Reported by getOrientation and checked against 270 in applyRotation; -1 until set.
   */
  protected int rotation = -1;
  protected int pendingRotation = -10;
  /**
   * Re-applied by refreshRotation after each bitmap is ready; starts at portrait (0).
   */
  protected int captureRotation = 0;
  /**
   * Set when a texture-backed preview is rotated; the rotation animation's end handler then calls
   * onFocusFailed on a VIDEO controller.
   */
  boolean pendingVideoResume;
  /**
   * -1 means no reply target; the id is forwarded to DarkRoom and the upload screen only when it
   * differs from -1.
   */
  protected long responseToMediaId = -1;
  /**
   * Read from the "capture_for_priberio" extra; it decides whether non-image gallery items are
   * opened for upload.
   */
  protected boolean capturingForPriberio;
  /**
   * Never null once onCreate has finished, because a fresh lookup replaces a missing or empty one.
   */
  private PlaceLookup recommendations;
  private String mediaForComment;
  private boolean liveOptionEnabled;

  /** Rounds an orientation in degrees to the nearest multiple of 90. */
  static int roundOrientation(int orientation)
  {
    // Adding 45 before the integer division rounds to the nearest quarter turn, and % 360 folds
    // 360 back to 0: 44 gives 89 / 90 = 0, so 0; 46 gives 91 / 90 = 1, so 90; 330 gives 375 / 90 =
    // 4, 360 % 360 = 0.
    return (orientation + 45) / 90 * 90 % 360;
  }

  @Override
  public final boolean isCapturing()
  {
    // Reports the capture-for-priberio flag from the launching intent, not whether a capture is in
    // progress.
    return this.capturingForPriberio;
  }

  /**
   * Starts a switch and returns true only if the target differs from the current mode (or force is
   * set) and no switch is already running. The current mode is updated at once; the controller
   * swap and the clearing of modeSwitching happen later in the wrap-up callback.
   */
  private boolean switchMode(CaptureMode modeToSwitchTo, boolean force) {
    boolean modeSwitchTriggered = true;
    if (((this.captureMode != modeToSwitchTo) || (force)) && (!this.modeSwitching)) {
      this.modeSwitching = true;
      CaptureMode oldMode = this.captureMode;
      this.captureMode = modeToSwitchTo;

      // The controller is told it is not ready when entering STILLS, and ready for VIDEO or LIVE.
      boolean captureEnabled = this.captureMode != CaptureMode.STILLS;
      this.modeController.setReady(captureEnabled);
      final boolean previewOrientationChanged;
      // Only a STILLS/LIVE switch in either direction keeps the current controller; any switch to
      // or from VIDEO, or a forced switch to the same mode, rebuilds it.
      if (((this.captureMode == CaptureMode.STILLS) && (oldMode == CaptureMode.LIVE)) || ((this.captureMode == CaptureMode.LIVE) && (oldMode == CaptureMode.STILLS)))
      {
        previewOrientationChanged = false;
      }
      else
      {
        previewOrientationChanged = true;
      }

      if (previewOrientationChanged) {
        // Re-posts the last preview size so the gallery, bars and alert are sized again for the
        // new mode.
        applyPreviewSize();
      }
      // Refreshes previewTopMargin before the slide below uses it; LIVE produces a negative margin
      // that lifts the preview.
      computeLayoutSizes();

      // A texture-backed preview slides to its new top over 350 ms; a surface view cannot be
      // animated this way, so its layout is reapplied through postPreviewSize instead.
      if (this.cameraPreview.isTextureViewHolder()) {
        if (this.cameraPreview.getY() != this.previewTopMargin) {
          ObjectAnimator aY = ObjectAnimator.ofFloat(this.cameraPreview, "y", new float[] { this.cameraPreview.getY(), this.previewTopMargin });
          aY.setDuration(350L);
          aY.setInterpolator(new DecelerateInterpolator());
          aY.start();
        }
      }
      else
      {
        applyPreviewSize();
      }
      // When a rebuild is needed, it covers the preview with its last frame, releases the shared
      // camera and then builds the new controller. It always points the gallery at the new mode
      // and clears modeSwitching last, so further switches are allowed only after this runs.
      CaptureCallback wrapUpCaptureModeSwitch = new CaptureCallback()
      {
        public final void onComplete() {
          if (previewOrientationChanged) {
            Bitmap cover = CameraActivityImpl.this.cameraPreview.getPreviewBitmap();
            CameraActivityImpl.this.cameraPreview.setCoverBitmap(cover);
            CameraActivityImpl.this.cameraPreview.setCovered(true);
            CameraHolder.getInstance().release();
            CameraController controller = CameraActivityImpl.this.createModeController(CameraActivityImpl.this.captureMode);
            CameraActivityImpl.this.modeController = controller;
          }
          com.priberio.camera.gallery.CaptureMode galleryCaptureMode = CameraActivityImpl.this.captureMode != CaptureMode.LIVE ? com.priberio.camera.gallery.CaptureMode.NORMAL_MODE : com.priberio.camera.gallery.CaptureMode.LIVE_COVER_CAPTURE_MODE;

          CameraActivityImpl.this.galleryFragment.setCaptureMode(galleryCaptureMode);

          CameraActivityImpl.this.modeSwitching = false;
        }
      };
      // For a real mode change the callback goes to exactly one animation. Entering or leaving
      // LIVE gives it to the crop animation and nulls it, so the shutter animation gets null;
      // otherwise the shutter animation runs it when done.
      if (oldMode != modeToSwitchTo) {
        if (modeToSwitchTo == CaptureMode.LIVE) {
          this.bottomControlsContainer.setBackgroundColor(this.blackBackgroundColor);
          this.croppingPreviewLayout.setCropped(true, wrapUpCaptureModeSwitch);
          wrapUpCaptureModeSwitch = null;
        }
        else if (oldMode == CaptureMode.LIVE) {
          this.bottomControlsContainer.setBackgroundColor(this.dimBackgroundColor);
          this.croppingPreviewLayout.setCropped(false, wrapUpCaptureModeSwitch);
          wrapUpCaptureModeSwitch = null;
        }

        if (modeToSwitchTo == CaptureMode.VIDEO) {
          this.shutterButton.setMode(ShutterMode.VIDEO, true, wrapUpCaptureModeSwitch);
        }
        else {
          this.shutterButton.setMode(ShutterMode.STILLS, true, wrapUpCaptureModeSwitch);
        }

        // The chooser's LIVE entry is selected only when the live option is enabled; the mode
        // itself switches to LIVE either way.
        if (modeToSwitchTo == CaptureMode.VIDEO)
          this.modesChooser.selectVideo();
        else if (modeToSwitchTo == CaptureMode.STILLS)
          this.modesChooser.selectPhoto();
        else if ((modeToSwitchTo == CaptureMode.LIVE) && (this.liveOptionEnabled)) {
          this.modesChooser.selectLive();
        }
        if (modeToSwitchTo == CaptureMode.LIVE)
          CameraUtils.fadeInView(this.liveInfoAlert);
        else
          this.liveInfoAlert.setVisibility(View.GONE);
      }
      else {
        // A forced switch to the mode already active has no animation to wait for, so the wrap-up
        // runs at once.
        wrapUpCaptureModeSwitch.onComplete();
      }
    } else {
      modeSwitchTriggered = false;
    }
    return modeSwitchTriggered;
  }

  /**
   * Pauses the old controller and calls its onPreviewStart, then builds the new one: VIDEO gets
   * VideoMode, STILLS and LIVE both get CameraLauncherActivity. Any other value, null included,
   * throws. The new controller is resumed before it is returned, and the caller stores it.
   */
  private CameraController createModeController(CaptureMode captureMode)
  {
    if (this.modeController != null) {
      this.modeController.onPause();

      this.modeController.onPreviewStart();
    }

    CameraController controller = null;
    if (captureMode == CaptureMode.VIDEO) {
      controller = new VideoMode(this);
    }
    else if (captureMode == CaptureMode.STILLS) {
      controller = new CameraLauncherActivity(this);
    }
    else if (captureMode == CaptureMode.LIVE) {
      controller = new CameraLauncherActivity(this);
    }
    else {
      throw new IllegalArgumentException("modeToSwitchTo =" + captureMode + " is not supported.");
    }
    controller.onResume();
    return controller;
  }

  @Override
  public final void onCaptureStarted()
  {
    // While a video is recorded the gallery takes no selection and its panel stays put;
    // onCaptureFinished sets it back to normal.
    this.galleryFragment.setCaptureMode(com.priberio.camera.gallery.CaptureMode.VIDEO_CAPTURE_MODE);
  }

  @Override
  public final ViewGroup getRootContainer()
  {
    return this.cameraPreview;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The activity content must be set before the findViewById lookups that follow.
    super.onCreate(savedInstanceState);

    setContentView(R.layout.camera_activity);

    this.shutterButton = ((ShutterButton)findViewById(R.id.shutter_button));
    this.switchCameraButton = ((RotateButton)findViewById(R.id.switch_back_front_camera_button));
    this.flashButton = ((FlashSwitcherButton)findViewById(R.id.switch_flash_mode_button));
    this.liveInfoAlert = ((LiveCameraInfoAlert)findViewById(R.id.live_camera_info_alert));

    this.focusIndicatorLayout = ((RotateLayout)findViewById(R.id.focus_indicator_rotate_layout));
    this.galleryItem = ((GalleryGridItem)findViewById(R.id.gallery_item));
    this.galleryItem.setOnClickListener(this);
    this.recordingTimer = ((RecordingTimer)findViewById(R.id.recording_timer));
    this.shutterButton.setMode(ShutterMode.STILLS, false, null);
    this.cameraPreview = ((CameraPreviewRelativeLayout)findViewById(R.id.small_portrait_camera_preview_container));

    this.croppingPreviewLayout = ((RelativeLayoutThatCanCropItsHeight)findViewById(R.id.camera_preview_cropping_view));
    this.cameraPreviewView = this.cameraPreview.getPreviewView();

    // The first ready surface creates the controller, starting in VIDEO when the launching action
    // is the standard video-capture intent and in STILLS otherwise; a later ready surface only
    // resumes the existing controller. The texture-view and surface-view paths do the same.
    if (this.cameraPreview.isTextureViewHolder()) {
      this.cameraPreview.setSurfaceTextureListener(new TextureListener(new SurfaceReadyListener()
      {
        public final void onSurfaceReady() {
          if (CameraActivityImpl.this.modeController == null) {
            CameraActivityImpl.this.captureMode = ("android.media.action.VIDEO_CAPTURE".equals(CameraActivityImpl.this.getIntent().getAction()) ? CaptureMode.VIDEO : CaptureMode.STILLS);

            CameraActivityImpl.this.modeController = CameraActivityImpl.this.createModeController(CameraActivityImpl.this.captureMode);
          }
          else {
            CameraActivityImpl.this.modeController.onResume();
          }
        } } ));
    }
    else
    {
      if (this.cameraPreview.isSurfaceViewHolder()) {
        this.cameraPreview.addSurfaceCallback(new SurfaceHolder.Callback()
        {
          public final void surfaceDestroyed(SurfaceHolder holder) {
          }

          public final void surfaceCreated(SurfaceHolder holder) {
            if (CameraActivityImpl.this.modeController == null) {
              CameraActivityImpl.this.captureMode = ("android.media.action.VIDEO_CAPTURE".equals(CameraActivityImpl.this.getIntent().getAction()) ? CaptureMode.VIDEO : CaptureMode.STILLS);

              CameraActivityImpl.this.modeController = CameraActivityImpl.this.createModeController(CameraActivityImpl.this.captureMode);
            }
            else {
              CameraActivityImpl.this.modeController.onResume();
            }
          }

          public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
          {
          }
        });
      }

    }

    // A top-left pivot makes the scale set in layoutPreview and in the preview animators grow the
    // preview to the right and down from its origin.
    this.cameraPreviewView.setPivotX(0);
    this.cameraPreviewView.setPivotY(0);

    this.bottomControlsContainer = ((RelativeLayout)findViewById(R.id.bottom_cammera_controlls_container));

    // Consumes every touch on the bottom controls so that it never reaches the preview's touch
    // listener underneath.
    this.bottomControlsContainer.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
    this.topControlsContainer = ((RelativeLayout)findViewById(R.id.top_camera_controlls));

    this.preferences = GlobalContext.getPreferencesFor(CameraActivityImpl.class);
    this.uiHandler = new UiHandler(this);

    // Uses the gallery height saved by an earlier postPreviewSize, so the container starts at its
    // final size before any preview size is known; before the first save, the default is used.
    this.galleryHeight = this.preferences.getInt("gallery_fragment_height_when_closed", this.defaultGalleryHeight);

    this.galleryContainer = ((FrameLayout)findViewById(R.id.gallery_container));
    this.galleryContainer.getLayoutParams().height = this.galleryHeight;

    this.touchDispatcher = new TouchDispatcher(this, this);

    this.cameraPreview.setOnTouchListener(this.touchListener);
    this.modesChooser = ((CameraModesChooser)findViewById(R.id.camera_modes_chooser));
    this.modesChooser.setListener(this);
    this.orientationListener = new OrientationListener(this, this);
    this.orientationListener.enable();
    this.blackBackgroundColor = getResources().getColor(R.color.black);
    this.dimBackgroundColor = getResources().getColor(R.color.black_45);

    // After the activity is recreated, the fragment manager still holds the gallery fragment, so
    // it is looked up by tag and re-hosted rather than added a second time.
    if (this.galleryFragment == null) {
      Fragment f = getSupportFragmentManager().findFragmentByTag("gallery_fragment");
      if (f == null) {
        this.galleryFragment = new GalleryFragment();
        this.galleryFragment.setHost(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.camera_activity, (Fragment) this.galleryFragment, "gallery_fragment");
        transaction.commit();
      } else {
        this.galleryFragment = ((GalleryController)f);
        this.galleryFragment.setHost(this);
      }
    }

    // Without extras the screen captures for nobody in particular and has no reply target; the
    // comment media stays null.
    Bundle extras = getIntent().getExtras();
    if (extras == null) {
      this.capturingForPriberio = false;
      this.responseToMediaId = -1L;
    } else {
      this.capturingForPriberio = extras.getBoolean("capture_for_priberio");
      this.responseToMediaId = extras.getLong("response_to_media_id", -1L);
      this.mediaForComment = extras.getString("is_media_for_comment");
    }

    if ((extras != null) && (extras.containsKey("channel_and_places_recommendations"))) {
      this.recommendations = ((PlaceLookup)extras.getSerializable("channel_and_places_recommendations"));
    }

    // A missing lookup, or one without places, is replaced by a fresh one built from the
    // application context.
    if ((this.recommendations == null) || (!this.recommendations.hasPlaces()))
    {
      this.recommendations = new PlaceLookup(getApplicationContext(), null, null);
    }

    // With the option off, the chooser collapses to a single mode and swipes never lead to LIVE.
    this.liveOptionEnabled = (extras != null) && extras.getBoolean("enable_live_option");

    if (!this.liveOptionEnabled)
      this.modesChooser.collapseToSingleMode();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    this.orientationListener.enable();

    // The controller is resumed here only if the surface already exists; otherwise the
    // surface-ready callback from onCreate resumes or creates it.
    if ((this.modeController != null) && (this.cameraPreviewView != null) && (this.cameraPreview.isSurfaceAvailable()))
    {
      this.modeController.onResume();
    }

    if (this.galleryExpanded) {
      this.galleryItem.setVisibility(View.VISIBLE);
    }

    // Posts the same delayed message 1 that is posted after the panel closes or the preview stops.
    if (this.uiHandler != null)
      this.uiHandler.sendEmptyMessageDelayed(1, 1000L);
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    // On stop the controller gets onPreviewStart, the same call createModeController makes on a
    // controller it discards.
    if (this.modeController != null)
      this.modeController.onPreviewStart();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    updateGalleryThumbnail();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    this.orientationListener.disable();
    if (this.modeController != null) {
      this.modeController.onPause();
    }
  }

  @Override
  public boolean onSearchRequested()
  {
    return false;
  }

  @Override
  public void onBackPressed()
  {
    // An open gallery panel is closed first. Only when it is closed can back finish the activity,
    // and then only if the controller reports capture enabled; resetState is called in that branch
    // even after finish.
    if ((this.galleryFragment != null) && (this.galleryFragment.isPanelOpen())) {
      this.galleryFragment.resetPanel();
      this.uiHandler.sendEmptyMessageDelayed(1, 1000L);
    } else {
      if ((this.modeController != null) && (this.modeController.isCaptureEnabled())) {
        finish();
      }
      if (this.modeController != null)
        this.modeController.resetState();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled = false;
    if (this.modeController != null) {
      // The controller's isCameraKeyLongPress decides whether the key is consumed; otherwise the
      // default handling runs.
      handled = this.modeController.isCameraKeyLongPress(keyCode, event);
    }

    if (!handled) {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    boolean handled = false;
    if (this.modeController != null) {
      // Key releases go to the controller's handleKeyDown with the key code only, before the
      // default handling.
      handled = this.modeController.handleKeyDown(keyCode);
    }

    if (!handled) {
      handled = super.onKeyUp(keyCode, event);
    }
    return handled;
  }

  @Override
  public final Uri getOutputUri()
  {
    // Returns the "output" extra, the standard key for a caller-chosen capture location, or null
    // when there are no extras or the key is missing.
    Uri outputUri = null;
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      outputUri = (Uri)extras.getParcelable("output");
    }

    return outputUri;
  }

  @Override
  public void onUserInteraction()
  {
    super.onUserInteraction();
    // Every touch, key or trackball interaction calls closeCamera on the controller.
    if (this.modeController != null)
      this.modeController.closeCamera();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    if (this.modeController != null)
      this.modeController.onWindowFocusChanged(hasFocus);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result code other than 0 (RESULT_CANCELED), such as RESULT_OK (-1), is passed back to
    // the caller and closes the camera; a cancelled child leaves the camera open.
    if (resultCode != 0) {
      CameraActivityImpl.this.setResult(resultCode);
      finish();
    }
  }

  @Override
  public final ShutterButton getShutterButton()
  {
    return this.shutterButton;
  }

  @Override
  public final RotateButton getRotateButton()
  {
    return this.switchCameraButton;
  }

  @Override
  public final FlashSwitcherButton getFlashSwitcherButton()
  {
    return this.flashButton;
  }

  @Override
  public final RotateLayout getRotateLayout()
  {
    return this.focusIndicatorLayout;
  }

  @Override
  public final RecordingTimer getRecordingTimer()
  {
    return this.recordingTimer;
  }

  /**
   * Does nothing while there is no controller, the controller is busy, or the gallery panel cannot
   * be dragged. Otherwise it tells the controller the new orientation and turns the buttons and
   * timer. Portrait (0 or 180) collapses an expanded gallery; any other value expands a collapsed
   * one.
   */
  private void rotateControls(int orientation) {
    if (this.modeController == null || this.modeController.isBusy() || !this.galleryFragment.canDragPanel())
    {
      return;
    }

    if (this.modeController != null) {
      this.modeController.onSettingChanged(orientation);

      if (this.cameraPreview.isTextureViewHolder()) {
        this.pendingVideoResume = true;
      }
    }

    this.shutterButton.rotateTo(orientation);
    this.switchCameraButton.rotateTo(orientation);
    this.flashButton.rotateTo(orientation);
    this.recordingTimer.setDisplayRotation(orientation);

    if ((orientation == 0) || (orientation == 180)) {
      // Already collapsed in portrait: nothing further to move, and the thumbnail's rotation is
      // left as it was.
      if (!this.galleryExpanded)
        return;
      this.galleryExpanded = false;

      // Runs with galleryExpanded already false, so the scale and top margin used by the animators
      // below describe the portrait layout.
      computeLayoutSizes();

      ArrayList animatorsInStep = new ArrayList();

      // Bottom controls and gallery panel go back to the Y positions saved on the first expansion.
      float fromTopAlign = this.bottomControlsContainer.getY();
      ObjectAnimator bottomContainerMoveDown = ObjectAnimator.ofFloat(this.bottomControlsContainer, "y", new float[] { fromTopAlign, this.savedBottomY });

      animatorsInStep.add(bottomContainerMoveDown);
      fromTopAlign = this.galleryFragment.getSlidingPanel().getY();
      ObjectAnimator galleryFragmentMoveUP = ObjectAnimator.ofFloat(this.galleryFragment.getSlidingPanel(), "y", new float[] { fromTopAlign, this.savedGalleryY });

      animatorsInStep.add(galleryFragmentMoveUP);
      if (this.cameraPreview.isTextureViewHolder()) {
        addPreviewAnimators(animatorsInStep);
      }
      // playTogether takes an array, so the collected animators are copied into a typed one.
      ObjectAnimator[] animatorArray = new ObjectAnimator[animatorsInStep.size()];
      animatorArray = (ObjectAnimator[])animatorsInStep.toArray(animatorArray);
      AnimatorSet as = new AnimatorSet();
      as.playTogether(animatorArray);
      as.setDuration(500L);
      as.setInterpolator(new DecelerateInterpolator());
      as.start();

      as.addListener(new Animator.AnimatorListener()
      {
        public final void onAnimationStart(Animator animation) {
        }

        public final void onAnimationRepeat(Animator animation) {
        }

        // When the collapse finishes, the LIVE alert reappears unless the device has turned
        // sideways again. layoutPreview then commits the computed sizes, and a VIDEO controller
        // marked by pendingVideoResume gets onFocusFailed.
        public final void onAnimationEnd(Animator animation) {
          if (CameraActivityImpl.this.captureMode == CaptureMode.LIVE) {
            if (!CameraActivityImpl.this.galleryExpanded) {
              CameraActivityImpl.this.liveInfoAlert.setVisibility(View.VISIBLE);
            }
          }
          CameraActivityImpl.this.layoutPreview();
          if ((CameraActivityImpl.this.modeController != null) && (CameraActivityImpl.this.captureMode == CaptureMode.VIDEO) && (CameraActivityImpl.this.pendingVideoResume))
          {
            CameraActivityImpl.this.modeController.onFocusFailed();
          }
        }

        public final void onAnimationCancel(Animator animation)
        {
        } } );
      CameraUtils.fadeInView(this.modesChooser);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.shutterButton.getLayoutParams();
      // In portrait the shutter sits at the bottom.
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
      this.galleryItem.setVisibility(View.GONE);

      if (this.captureMode == CaptureMode.LIVE) {
        this.bottomControlsContainer.setBackgroundColor(this.blackBackgroundColor);
        // Collapsed LIVE goes back to the cropped widescreen band on a black bar.
        this.croppingPreviewLayout.setCropped(true, null);
      }
    }
    else {
      if (!this.galleryExpanded) {
        // The -1 sentinel means the collapsed positions are stored only once, before anything has
        // been moved.
        if (this.savedBottomY == -1.0F) {
          this.savedBottomY = this.bottomControlsContainer.getY();
          this.savedGalleryY = this.galleryFragment.getSlidingPanel().getY();
        }

        this.galleryExpanded = true;
        computeLayoutSizes();

        // A surface view is laid out at once; a texture view is scaled by the animators and laid
        // out when they end.
        if (this.cameraPreview.isSurfaceViewHolder()) {
          layoutPreview();
        }
        // Both the controls and the panel move down by the gallery container's height: with
        // savedBottomY 1500 and a 324 px container, the controls go to 1824.
        int pixelDeltaToCenter = this.galleryContainer.getHeight();

        float fromTopAlign = this.bottomControlsContainer.getY();
        float bottomMarginWhenGalleryIsOpen = this.savedBottomY + pixelDeltaToCenter;

        ArrayList animatorsInStep = new ArrayList();

        ObjectAnimator bottomContainerMoveUp = ObjectAnimator.ofFloat(this.bottomControlsContainer, "y", new float[] { fromTopAlign, bottomMarginWhenGalleryIsOpen });
        animatorsInStep.add(bottomContainerMoveUp);

        fromTopAlign = this.galleryFragment.getSlidingPanel().getY();
        float galleryFragmentYWhenOpen = this.savedGalleryY + pixelDeltaToCenter;
        ObjectAnimator galleryFragmentMoveDown = ObjectAnimator.ofFloat(this.galleryFragment.getSlidingPanel(), "y", new float[] { fromTopAlign, galleryFragmentYWhenOpen });

        animatorsInStep.add(galleryFragmentMoveDown);

        if (this.cameraPreview.isTextureViewHolder()) {
          addPreviewAnimators(animatorsInStep);
        }
        ObjectAnimator[] animatorArray = new ObjectAnimator[animatorsInStep.size()];
        animatorArray = (ObjectAnimator[])animatorsInStep.toArray(animatorArray);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(animatorArray);
        as.setDuration(500L);
        as.setInterpolator(new DecelerateInterpolator());
        as.start();

        as.addListener(new Animator.AnimatorListener()
        {
          public final void onAnimationStart(Animator animation) {
          }

          public final void onAnimationRepeat(Animator animation) {
          }

          public final void onAnimationEnd(Animator animation) {
            if (CameraActivityImpl.this.cameraPreview.isTextureViewHolder())
            {
              CameraActivityImpl.this.layoutPreview();
            }
            if ((CameraActivityImpl.this.modeController != null) && (CameraActivityImpl.this.captureMode == CaptureMode.VIDEO) && (CameraActivityImpl.this.pendingVideoResume))
            {
              CameraActivityImpl.this.modeController.onFocusFailed();
            }
          }

          public final void onAnimationCancel(Animator animation)
          {
          } } );
        // The mode chooser and LIVE alert are hidden while expanded, so no mode can be picked
        // sideways.
        CameraUtils.fadeOutView(this.modesChooser, false);
        if (this.captureMode == CaptureMode.LIVE) {
          this.liveInfoAlert.setVisibility(View.GONE);
        }
        // While expanded the shutter is centred vertically instead of sitting at the bottom.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.shutterButton.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        this.galleryItem.setVisibility(View.VISIBLE);

        // Expanded LIVE shows the whole uncropped preview behind a dimmed bar.
        if (this.captureMode == CaptureMode.LIVE) {
          this.bottomControlsContainer.setBackgroundColor(this.dimBackgroundColor);
          this.croppingPreviewLayout.setCropped(false, null);
        }
      }

      // Counter-rotates the thumbnail so it stays upright: 90 gives -90.
      this.galleryItem.setRotation(-orientation);
    }
  }

  @Override
  public final boolean canCapture() {
    // Refuses while there is no controller or it is busy; otherwise it asks for a switch to LIVE
    // and returns whether that switch started.
    if ((this.modeController == null) || (this.modeController.isBusy())) {
      return false;
    }
    return switchMode(CaptureMode.LIVE, false);
  }

  @Override
  public final boolean canSwitchCamera()
  {
    // Same guard, then asks for a switch to STILLS and returns whether it started.
    if ((this.modeController == null) || (this.modeController.isBusy())) {
      return false;
    }
    return switchMode(CaptureMode.STILLS, false);
  }

  @Override
  public final boolean isFlashOn()
  {
    // Same guard, then asks for a switch to VIDEO and returns whether it started; it does not look
    // at the flash.
    if ((this.modeController == null) || (this.modeController.isBusy())) {
      return false;
    }
    return switchMode(CaptureMode.VIDEO, false);
  }

  @Override
  public final void onModeSwipe(SwipeDirection direction)
  {
    // The modes form a row VIDEO, STILLS, LIVE. A left swipe moves right along the row, with LIVE
    // reached only when enabled; a right swipe moves back left. Swipes are ignored while expanded
    // or while the controller is busy.
    if ((this.galleryExpanded) || ((this.modeController != null) && (this.modeController.isBusy()))) {
      return;
    }
    if (direction == SwipeDirection.LEFT) {
      if (this.captureMode == CaptureMode.VIDEO)
        switchMode(CaptureMode.STILLS, false);
      else if ((this.captureMode == CaptureMode.STILLS) && (this.liveOptionEnabled))
        switchMode(CaptureMode.LIVE, false);
    }
    else if (direction == SwipeDirection.RIGHT)
      if (this.captureMode == CaptureMode.LIVE)
        switchMode(CaptureMode.STILLS, false);
      else if (this.captureMode == CaptureMode.STILLS)
        switchMode(CaptureMode.VIDEO, false);
  }

  @Override
  public final void onUriChanged(int index, Uri uri)
  {
    // In STILLS the change is treated as a deletion at that gallery index. In every other mode,
    // VIDEO included, the URI is opened for upload as a LIVE post.
    if (this.captureMode == CaptureMode.STILLS) {
      captureFrameForTransition();
      this.galleryFragment.onMediaDeleted(index);
      updateGalleryThumbnail();
    } else {
      Bundle bundle = new Bundle();
      bundle.putString("post_type", MediaType.LIVE.name());

      Navigation.newActivityBuilder(this, MediaUploadScreen.class).setExtras(bundle).setData(uri).start();
    }
  }

  @Override
  public final void onBitmapReady(Bitmap b, int degrees)
  {
    // The degrees value is passed to the gallery's onMediaAdded as a long.
    this.galleryFragment.onMediaAdded((long) degrees);
    this.galleryFragment.setCaptureMode(com.priberio.camera.gallery.CaptureMode.NORMAL_MODE);

    this.galleryItem.getImageView().setImageBitmap(b);
    if (this.galleryExpanded) {
      this.galleryItem.setVisibility(View.VISIBLE);
    }
    updateGalleryThumbnail();
    showCaptureTransition(b);
    // Re-applies captureRotation, so the controls go back to it after each capture.
    refreshRotation();
  }

  @Override
  public final int getOrientation()
  {
    return this.rotation;
  }

  final void refreshRotation()
  {
    // captureRotation starts at 0, so until something sets it this makes the controls portrait.
    applyRotation(this.captureRotation);
  }

  final void applyRotation(final int orientation) {
    if (this.captureMode == CaptureMode.VIDEO) {
      // On a Motorola device in VIDEO, any rotation other than 270 only shows a toast and leaves
      // the controls as they are.
      if ((CommonUtils.isManufacturer("motorola")) && (this.rotation != 270)) {
        Navigation.showToastResource(this, R.string.motorola_devices_support_only_landscape_video_recording, Toast.LENGTH_SHORT);

        return;
      }
      rotateControls(orientation);
    } else {
      rotateControls(orientation);
    }
  }

  @Override
  public final void onSizeChanged(int width, int height) {
    // Preview size changes are handed to the UI thread through postPreviewSize.
    postPreviewSize(width, height);
  }

  private void postPreviewSize(final int width, final int height) {
    // Runs on the UI thread. On the first run only, it splits the long side between preview and
    // gallery; on every run it sizes the texture view, updates the aspect ratio, lays out the
    // preview and sizes the top bar and LIVE alert.
    runOnUiThread(new Runnable()
    {
      public final void run() {
        if (!CameraActivityImpl.this.galleryLaidOut) {
          CameraActivityImpl.this.galleryLaidOut = true;
          // With a 1080 x 1920 screen and a 480 x 640 preview, the ratio is 1.333, the required
          // height is 1440 and the space left is 480; that beats the 324 px minimum, so the
          // gallery gets 480. A 720 x 1280 preview leaves 0, so the gallery falls back to 324 and
          // the camera gets 1920 - 324 = 1596.
          double aspectRatioResult = (double) height / width;

          double requiredHeight = DisplayUtils.shorterSidePx * aspectRatioResult;
          double maxGalleryContainerHeight = DisplayUtils.longerSidePx - requiredHeight;
          double minHeight = DisplayUtils.shorterSidePx / 4 * (double) 1.2F;
          if (minHeight < maxGalleryContainerHeight) {
            CameraActivityImpl.this.cameraHeight = ((int)requiredHeight);
            CameraActivityImpl.this.galleryHeight = ((int)(maxGalleryContainerHeight - CameraActivityImpl.this.previewMargin * 2 * aspectRatioResult));
          } else {
            CameraActivityImpl.this.galleryHeight = ((int)minHeight);
            CameraActivityImpl.this.cameraHeight = ((int)(DisplayUtils.longerSidePx - (CameraActivityImpl.this.galleryHeight + CameraActivityImpl.this.previewMargin * 2 * aspectRatioResult)));
          }

          // Saved so the next onCreate can size the gallery container before any preview size
          // arrives.
          CameraActivityImpl.this.preferences.edit().putInt("gallery_fragment_height_when_closed", CameraActivityImpl.this.galleryHeight).apply();
          if (CameraActivityImpl.this.galleryFragment != null) {
            CameraActivityImpl.this.galleryFragment.setPanelHeight(CameraActivityImpl.this.galleryHeight);
          }
          CameraActivityImpl.this.galleryContainer.getLayoutParams().height = CameraActivityImpl.this.galleryHeight;
        }
        RelativeLayout.LayoutParams surfaceLayoutParams;
        // The texture view takes the exact buffer size; fitting it to the screen is left to the
        // scale from computeLayoutSizes.
        if (CameraActivityImpl.this.cameraPreview.isTextureViewHolder()) {
          surfaceLayoutParams = (RelativeLayout.LayoutParams)CameraActivityImpl.this.cameraPreviewView.getLayoutParams();

          surfaceLayoutParams.width = width;
          surfaceLayoutParams.height = height;

          CameraActivityImpl.this.cameraPreviewView.setLayoutParams(surfaceLayoutParams);
        }

        CameraActivityImpl.this.previewHeight = height;
        CameraActivityImpl.this.previewWidth = width;

        CameraActivityImpl.this.aspectRatio = (float) height / width;

        CameraActivityImpl.this.layoutPreview();

        // Half of the vertical space not used by the gallery, the bottom controls and the cropped
        // content becomes the top bar. With 1920 px, a 480 px gallery, 200 px of controls and 1080
        // px of content, that is 160 / 2 = 80 px.
        int barHeight = (DisplayUtils.longerSidePx - CameraActivityImpl.this.galleryHeight - CameraActivityImpl.this.getResources().getDimensionPixelSize(R.dimen.camera_bottom_controlls_height) - CameraActivityImpl.this.croppingPreviewLayout.getContentHeight()) / 2;

        CameraActivityImpl.this.croppingPreviewLayout.setTopHeight(barHeight);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)CameraActivityImpl.this.topControlsContainer.getLayoutParams();
        layoutParams.height = barHeight;
        CameraActivityImpl.this.topControlsContainer.setLayoutParams(layoutParams);

        int topHeight = barHeight + CameraActivityImpl.this.croppingPreviewLayout.getContentHeight();

        // The alert fills the gap between the top bar plus content and the gallery plus bottom
        // controls.
        int bottomHeight = CameraActivityImpl.this.galleryHeight + CameraActivityImpl.this.bottomControlsContainer.getHeight();
        RelativeLayout.LayoutParams alertParams = (RelativeLayout.LayoutParams)CameraActivityImpl.this.liveInfoAlert.getLayoutParams();
        alertParams.height = (DisplayUtils.longerSidePx - (topHeight + bottomHeight));

        CameraActivityImpl.this.liveInfoAlert.setLayoutParams(alertParams);
      }
    });
  }

  private void applyPreviewSize()
  {
    // Replays the last recorded preview size; the gallery is not resized again because
    // galleryLaidOut is already set.
    postPreviewSize(this.previewWidth, this.previewHeight);
  }

  /**
   * Commits what computeLayoutSizes produced. A surface view gets the size and margins on both the
   * container and the surface itself; a texture view gets only the container size plus the scale.
   * Either way, the cover is removed afterwards.
   */
  final void layoutPreview() {
    computeLayoutSizes();

    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.cameraPreview.getLayoutParams();
    layoutParams.height = this.previewLayoutHeight;
    layoutParams.width = this.previewLayoutWidth;

    if (this.cameraPreview.isSurfaceViewHolder()) {
      layoutParams.rightMargin = this.previewRightMargin;
      layoutParams.bottomMargin = this.previewBottomMargin;
      layoutParams.leftMargin = this.previewLeftMargin;
      layoutParams.topMargin = this.previewTopMargin;
    }
    this.cameraPreview.setLayoutParams(layoutParams);
    this.cameraPreview.requestLayout();

    if (this.cameraPreview.isSurfaceViewHolder()) {
      RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams)this.cameraPreview.getSurfaceView().getLayoutParams();

      coverParams.height = this.previewLayoutHeight;
      coverParams.width = this.previewLayoutWidth;
      coverParams.rightMargin = this.previewRightMargin;
      coverParams.bottomMargin = this.previewBottomMargin;
      coverParams.leftMargin = this.previewLeftMargin;
      coverParams.topMargin = this.previewTopMargin;

      this.cameraPreview.getSurfaceView().setLayoutParams(coverParams);
      this.cameraPreview.getSurfaceView().requestLayout();
    }
    else {
      this.cameraPreviewView.setScaleX(this.previewScale);
      this.cameraPreviewView.setScaleY(this.previewScale);
    }

    this.cameraPreview.setCovered(false);
  }

  /**
   * Three layouts. Expanded fills the long side: at 3/4 on 1080 x 1920, the width anchor is 810,
   * which is under 1920, so the preview becomes 2560 x 1920 with a right margin of min(0, 1080 -
   * 2560) = -1480. Collapsed non-LIVE is 1080 wide and 810 tall inside previewMargin. LIVE pulls
   * the preview up so its widescreen band sits under the top controls.
   */
  private void computeLayoutSizes()
  {
    if (this.galleryExpanded) {
      int screenDependentWidth = DisplayUtils.shorterSidePx;
      int screenDependentHeight = DisplayUtils.longerSidePx;
      // Both anchors are computed but only one is used. Math.min(0, ...) keeps the right or bottom
      // margin at zero or below, so an oversized preview overflows and is never inset.
      int nonSquareAnchorPreviewHeight = (int)(screenDependentHeight / this.aspectRatio);
      int nonSquareAnchorPreviewWidth = (int)(screenDependentWidth * this.aspectRatio);
      if (nonSquareAnchorPreviewWidth < screenDependentHeight) {
        this.previewLayoutHeight = screenDependentHeight;
        this.previewLayoutWidth = nonSquareAnchorPreviewHeight;

        this.previewBottomMargin = 0;
        this.previewTopMargin = 0;
        this.previewRightMargin = Math.min(0, DisplayUtils.shorterSidePx - this.previewLayoutWidth);
        this.previewLeftMargin = 0;
      } else {
        this.previewLayoutHeight = nonSquareAnchorPreviewWidth;
        this.previewLayoutWidth = screenDependentWidth;

        this.previewBottomMargin = Math.min(0, DisplayUtils.longerSidePx - this.previewLayoutHeight);
        this.previewTopMargin = 0;
        this.previewRightMargin = 0;
        this.previewLeftMargin = 0;
      }
    } else if (this.captureMode != CaptureMode.LIVE) {
      this.previewLayoutWidth = DisplayUtils.shorterSidePx;
      this.previewLayoutHeight = (int)(this.previewLayoutWidth * this.aspectRatio);

      this.previewBottomMargin = this.previewMargin;
      this.previewRightMargin = this.previewMargin;
      this.previewLeftMargin = this.previewMargin;
      this.previewTopMargin = this.previewMargin;
    } else {
      this.previewLayoutWidth = DisplayUtils.shorterSidePx;
      this.previewLayoutHeight = (int)(this.previewLayoutWidth * this.aspectRatio);
      int liveHeight = (int)(this.previewLayoutWidth / this.liveAspectRatio);

      this.previewBottomMargin = 0;
      this.previewRightMargin = 0;
      this.previewLeftMargin = 0;
      // At ratio 1.333 on a 1080 px width, the height is 1440 and the 16:9 band is 607, so (1440 -
      // 607) / 2 = 416. Minus an 80 px top bar that gives 336, and the result is negated to -336.
      this.previewTopMargin = Math.abs((this.previewLayoutHeight - liveHeight) / 2 - this.topControlsContainer.getHeight()) * -1;
    }

    if (this.cameraPreview.isTextureViewHolder()) {
      // Layout width divided by the smaller of buffer and layout width: a 720 px buffer in a 1080
      // px layout scales by 1.5, and a buffer at least as wide as the layout scales by 1.
      this.previewScale = ((float)((double) this.previewLayoutWidth / Math.min(this.previewWidth, this.previewLayoutWidth)));
    }
    else
      this.previewScale = 1.0F;
  }

  /**
   * Adds scale animators from the view's current scale to previewScale, and a Y animator only when
   * the preview is not already at previewTopMargin; computeLayoutSizes must have run first.
   */
  private void addPreviewAnimators(ArrayList<ObjectAnimator> animatorsInStep)
  {
    ObjectAnimator previewSizeX = ObjectAnimator.ofFloat(this.cameraPreviewView, "scaleX", new float[] { this.cameraPreviewView.getScaleX(), this.previewScale });

    animatorsInStep.add(previewSizeX);

    ObjectAnimator previewSizeY = ObjectAnimator.ofFloat(this.cameraPreviewView, "scaleY", new float[] { this.cameraPreviewView.getScaleY(), this.previewScale });

    animatorsInStep.add(previewSizeY);

    if (this.cameraPreview.getY() != this.previewTopMargin) {
      ObjectAnimator aY = ObjectAnimator.ofFloat(this.cameraPreview, "y", new float[] { this.cameraPreview.getY(), this.previewTopMargin });

      animatorsInStep.add(aY);
    }
  }

  @Override
  public final int getGalleryHeight()
  {
    return this.galleryHeight;
  }

  @Override
  public final void onGalleryItemSelected(MediaItem item)
  {
    handleGalleryItem(item);
  }

  private void handleGalleryItem(MediaItem item) {
    // A null item, such as an empty gallery, does nothing.
    if (item != null) {
      boolean imageHandled = false;
      // Images go to the cover cropper in LIVE and to DarkRoom otherwise. Anything else is opened
      // for upload as a video only when capturing for priberio, and is ignored otherwise.
      if (item.getMediaType() == com.priberio.camera.gallery.MediaType.IMAGE) {
        if (this.captureMode == CaptureMode.LIVE) {
          Uri fileUri = item.getUri();
          Navigation.newActivityBuilder(this, CropCoverScreen.class).setData(fileUri).start();

          imageHandled = true;
        }
        else {
          Uri fileUri = item.getUri();
          Bundle extras = new Bundle();

          // DarkRoom receives the recommendations and the "is_image_from_gallery" flag set to
          // false; the reply id and the comment media are added only when present.
          extras.putBoolean("is_image_from_gallery", false);
          extras.putSerializable("channel_and_places_recommendations", this.recommendations);

          if (this.responseToMediaId != -1L) {
            extras.putLong("response_to_media_id", this.responseToMediaId);
          }
          if (this.mediaForComment != null) {
            extras.putString("is_media_for_comment", this.mediaForComment);
          }
          Navigation.newActivityBuilder(this, DarkRoom.class).setExtras(extras).setData(fileUri).start();

          imageHandled = true;
        }
      }

      if (!imageHandled) {
        Uri fileUri = item.getUri();
        // Non-images are passed on with an empty bundle, so the upload screen gets only the
        // screen's own extras.
        if (this.capturingForPriberio) {
          onVideoRecorded(fileUri, new Bundle());
        }
      }
    }
  }

  /** Opens the upload screen on the video, with the extras given (a recording's metadata) and the screen's own. */
  @Override
  public final void onVideoRecorded(Uri fileUri, Bundle extras)
  {
    // The caller's bundle is filled in place and then given to the upload screen.
    extras.putSerializable("channel_and_places_recommendations", this.recommendations);
    extras.putString("post_type", MediaType.VIDEO.name());

    if (this.responseToMediaId != -1L) {
      extras.putLong("response_to_media_id", this.responseToMediaId);
    }
    if (this.mediaForComment != null) {
      extras.putString("is_media_for_comment", this.mediaForComment);
    }
    Navigation.newActivityBuilder(this, MediaUploadScreen.class).setExtras(extras).setData(fileUri).start();
  }

  @Override
  public final void onBitmapSaved(Bitmap b, long id)
  {
    // Takes the preview frame for the transition before the gallery and thumbnail switch to the
    // saved bitmap.
    captureFrameForTransition();

    this.galleryFragment.onImageCaptured(b, id);
    this.galleryItem.setDuration(this, id);
    this.galleryItem.getImageView().setImageBitmap(b);
  }

  @Override
  public final void onCaptureFinished() {
    // Ends the video-capture gallery state set by onCaptureStarted; when expanded, the thumbnail
    // is hidden but still takes up its space.
    this.galleryFragment.setCaptureMode(com.priberio.camera.gallery.CaptureMode.NORMAL_MODE);
    if (this.galleryExpanded)
      this.galleryItem.setVisibility(View.INVISIBLE);
  }

  @Override
  public final void onCaptureCancelled()
  {
    // Posts message 3 to the UI handler right away.
    this.uiHandler.sendEmptyMessage(3);
  }

  @Override
  public void onClick(View v)
  {
    // The thumbnail opens the latest gallery item, but only while the controller reports capture
    // enabled.
    if ((v.equals(this.galleryItem)) && 
      (this.modeController != null) && (this.modeController.isCaptureEnabled())) {
      MediaItem item = this.galleryFragment.getLatestItem(this);

      handleGalleryItem(item);
    }
  }

  private void updateGalleryThumbnail()
  {
    if (this.galleryFragment != null) {
      MediaItem item = this.galleryFragment.getLatestItem(this);

      // When the gallery is empty, the thumbnail keeps whatever it showed before.
      if (item != null)
        this.galleryItem.bindItem(item, null);
    }
  }

  @Override
  public final CameraPreviewRelativeLayout getPreviewLayout()
  {
    return this.cameraPreview;
  }

  private void captureFrameForTransition() {
    // Only a texture-backed preview can supply a frame, so a surface view gets no transition.
    if (this.cameraPreview.isTextureViewHolder()) {
      showCaptureTransition(this.cameraPreview.getPreviewBitmap());
    }
  }

  private void showCaptureTransition(Bitmap bitmap) {
    if (this.cameraPreview.isTextureViewHolder()) {
      // The collapsed LIVE preview shows only the widescreen band, so the frame is cropped to
      // match before it flies to the gallery.
      if ((this.captureMode == CaptureMode.LIVE) && (!this.galleryExpanded)) {
        bitmap = ImageCacheUtil.cropToWidescreen(bitmap);
      }

      if (this.captureTransition == null) {
        this.captureTransition = new ThumbnailTransition(this, (RelativeLayout)findViewById(R.id.camera_activity), bitmap, getPreviewRect(), getGalleryRect());
      }
      else
      {
        this.captureTransition.setBitmap(bitmap);
        this.captureTransition.setLayoutBounds(getPreviewRect());
        this.captureTransition.setTargetBounds(getGalleryRect());
      }
      this.captureTransition.clearEditor();
      this.captureTransition.startTransition();
    }
  }

  /**
   * The start bounds follow the layout: expanded uses the computed size at the origin, collapsed
   * non-LIVE uses the preview view's left and top with its width and height as right and bottom,
   * and LIVE uses the cropping layout's crop rectangle.
   */
  private Rect getPreviewRect() {
    Rect layoutRect = null;
    if (this.galleryExpanded) {
      layoutRect = new Rect();

      layoutRect.left = 0;
      layoutRect.top = 0;
      layoutRect.right = this.previewLayoutWidth;
      layoutRect.bottom = this.previewLayoutHeight;
    }
    else if (this.captureMode != CaptureMode.LIVE) {
      layoutRect = new Rect();

      layoutRect.left = this.cameraPreview.getLeft();
      layoutRect.top = this.cameraPreview.getTop();
      layoutRect.right = this.cameraPreview.getWidth();
      layoutRect.bottom = this.cameraPreview.getHeight();
    }
    else {
      layoutRect = this.croppingPreviewLayout.getCropRect();
    }
    return layoutRect;
  }

  private Rect getGalleryRect() {
    Rect targetRect = null;
    // Expanded, the target is the thumbnail's bounds moved by the bottom container's position,
    // since the thumbnail lives inside it; collapsed, it is the gallery's first item.
    if (this.galleryExpanded) {
      targetRect = new Rect();

      targetRect.left = (int)(this.galleryItem.getLeft() + this.bottomControlsContainer.getX());

      targetRect.top = (int)(this.galleryItem.getTop() + this.bottomControlsContainer.getY());

      targetRect.right = (targetRect.left + this.galleryItem.getWidth());
      targetRect.bottom = (targetRect.top + this.galleryItem.getHeight());
    } else {
      targetRect = this.galleryFragment.getFirstItemBounds();
    }
    return targetRect;
  }

  /**
   * A closed panel lets the controls turn again, after the panel has settled.
   */
  @Override
  public final void onPanelStateChanged(boolean open)
  {
    if (!open)
      this.uiHandler.sendEmptyMessageDelayed(1, 1000L);
  }

  @Override
  public final void onCameraOpened()
  {
    updateGalleryThumbnail();
  }

  @Override
  public final boolean isCameraOpen()
  {
    // Open only when a controller exists and its cameraOpened field is set.
    return (this.modeController != null) && (this.modeController.cameraOpened);
  }

  @Override
  public final void onPreviewStarted()
  {
    // Each preview start re-applies the current layout and removes any cover left by a mode
    // switch.
    layoutPreview();
  }

  @Override
  public final void onPreviewStopped()
  {
    onPreviewStopped(isFinishing());
  }

  @Override
  public final void onPreviewStopped(boolean isfinishing)
  {
    // Posts the delayed message 1 only if the activity is not finishing.
    if (!isfinishing)
      this.uiHandler.sendEmptyMessageDelayed(1, 1000L);
  }
}
