package com.priberio.camera;

/**
 * Read-only view of whether capture, camera switching and flash are available.
 */
public abstract interface CaptureStatus {

  /**
   * Whether can capture
   */
  public abstract boolean canCapture();

  /**
   * Whether can switch camera
   */
  public abstract boolean canSwitchCamera();

  /**
   * Whether the flash is turned on or not
   */
  public abstract boolean isFlashOn();
}
