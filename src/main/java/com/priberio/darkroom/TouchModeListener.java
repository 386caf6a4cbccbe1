/*
 * Callback told which toolbar tab the touch mode changed to.
 */
package com.priberio.darkroom;

public interface TouchModeListener {
  void onTouchModeChanged(ToolbarTab tab);
}
