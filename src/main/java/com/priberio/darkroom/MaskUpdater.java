/*
 * Contract DarkroomView calls with its size, mask line width and bitmap listener.
 */
package com.priberio.darkroom;

public interface MaskUpdater {
  void applyMask(boolean touchFilterIsHighlighted, BitmapReadyListener listener, int width, int height, int maskLineWidthInDp);
}
