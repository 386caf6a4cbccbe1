/*
 * Callback told when something becomes visible or hidden.
 */
package com.priberio.darkroom;

public interface VisibilityListener {
  void onVisibilityChanged(boolean b);
}
