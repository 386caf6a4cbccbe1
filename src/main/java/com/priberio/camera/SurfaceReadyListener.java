package com.priberio.camera;

/**
 * This interface is to abstract the SurfaceTextureListener for use by
 * {@link TextureListener}
 */
public interface SurfaceReadyListener {

  /**
   * Callback that is called when the surface is available for use
   */
  public void onSurfaceReady();
}
