/*
 * Immutable pair of integer width and height values.
 */
package com.priberio.darkroom;

public final class Size {
  
  public Size(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public final int width;
  public final int height;
}
