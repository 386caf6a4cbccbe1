package com.priberio.camera;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * This wraps a SurfaceTextureListener to provide a SurfaceReadyListener
 */
public final class TextureListener implements TextureView.SurfaceTextureListener {

  /**
   * May be null, in which case surface availability is ignored.
   */
  private SurfaceReadyListener callback;

  /**
   * Constructor
   * 
   * @param callback the callback to call when the surface is available
   */
  public TextureListener(SurfaceReadyListener callback) {
    this.callback = callback;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    // Only readiness is forwarded; the width and height are dropped.
    if (callback != null) {
      callback.onSurfaceReady();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    // Returning false leaves the SurfaceTexture unreleased by TextureView, so its owner must
    // release it.
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
  }

}
