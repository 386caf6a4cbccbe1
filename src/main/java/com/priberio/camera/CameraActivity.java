package com.priberio.camera;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;

import com.priberio.app.PriberioFragmentActivity;

/**
 * Base activity for the camera screens. Subclasses provide the camera views and handle the captured media.
 */
public abstract class CameraActivity extends PriberioFragmentActivity implements CameraActivityCallbacks, CaptureStatus {

  /** --------------------------------------------------------------------------------------------------------------------------------- */
  /** Callbacks and abstract methods */
  /** --------------------------------------------------------------------------------------------------------------------------------- */

  /**
   * Tells the child about a new Uri.
   * 
   * @param code The code the Uri applies to.
   * @param newUri The new Uri.
   */
  public abstract void onUriChanged(int code, Uri newUri);

  /**
   * Called when a new bitmap exists.
   * 
   * @param bitmap The bitmap.
   * @param orientation Its orientation.
   */
  public abstract void onBitmapReady(Bitmap bitmap, int orientation);

  /**
   * Called with a new width and height.
   * 
   * @param width Its width.
   * @param height Its height.
   */
  public abstract void onSizeChanged(int width, int height);

  /**
   * Called when a bitmap has been saved.
   * 
   * @param bitmap The bitmap.
   * @param fileSize The size of the file
   */
  public abstract void onBitmapSaved(Bitmap bitmap, long fileSize);

  /**
   * Gets the on screen preview.
   * 
   * @return the preview
   */
  public abstract CameraPreviewRelativeLayout getPreviewLayout();

  /**
   * Gets the URI to save the media to.
   * 
   * @return The uri to write to
   */
  public abstract Uri getOutputUri();

  /**
   * Returns the current orientation.
   * 
   * @return the orientation
   */
  public abstract int getOrientation();

  /**
   * Gets the shutter button.
   * 
   * @return the shutter button
   */
  public abstract ShutterButton getShutterButton();

  /**
   * Gets the rotate button.
   * 
   * @return the rotate button
   */
  public abstract RotateButton getRotateButton();

  /**
   * Gets an instance of `FlashSwitcherButton`.
   * 
   * @return the flash switcher button
   */
  public abstract FlashSwitcherButton getFlashSwitcherButton();

  /**
   * Gets an instance of {@link RotateLayout}.
   * 
   * @return the rotate layout
   */
  public abstract RotateLayout getRotateLayout();

  /**
   * Gets the recording timer.
   * 
   * @return the recording timer
   */
  public abstract RecordingTimer getRecordingTimer();

  /**
   * Gets the root container.
   * 
   * @return the root container
   */
  public abstract ViewGroup getRootContainer();

  /**
   * Called once the camera has been opened.
   */
  public abstract void onCameraOpened();

  /**
   * Reports whether the camera is currently open.
   */
  public abstract boolean isCameraOpen();

  /**
   * Called when the preview starts. This and onPreviewStopped pair with the preview layout
   * returned by getPreviewLayout.
   */
  public abstract void onPreviewStarted();

  /**
   * Called when the preview stops. Subclasses should expect these start and stop calls to arrive
   * more than once over the activity's lifetime.
   */
  public abstract void onPreviewStopped();
}
