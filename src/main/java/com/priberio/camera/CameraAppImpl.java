package com.priberio.camera;

import com.priberio.app.PriberioApplication;

/**
 * The Priberio application implementation.
 * 
 */
public class CameraAppImpl extends PriberioApplication {

  /*
   * (non-Javadoc)
   * 
   * @see com.priberio.app.PriberioApplication#onCreate()
   */
  @Override
  public void onCreate() {
    super.onCreate();
    // Runs after the base application's onCreate, once per process.
    CameraUtils.initialize(this);
  }
}
