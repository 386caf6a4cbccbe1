package com.priberio.util2;

/**
 * Button placement derived from an image's EXIF orientation.
 */
enum ButtonPlacement {
  /**
   * ImageRotator maps these to angles: right is 0, bottom 90, left 180, top 270.
   */
  BUTTONS_TO_BOTTOM, BUTTONS_TO_TOP, BUTTONS_TO_LEFT, BUTTONS_TO_RIGHT
}
