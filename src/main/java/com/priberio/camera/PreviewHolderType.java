package com.priberio.camera;

/**
 * This enumeration holds the different types of preview surface
 */
public enum PreviewHolderType {

  /**
   * Surface view holder
   */
  SURFCAE_VIEW_HOLDER,
  /**
   * Texture view holder
   */
  TEXTURE_VIEW_HOLDER;

}
