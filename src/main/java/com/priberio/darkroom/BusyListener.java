/*
 * Callback told when a busy state turns on or off.
 */
package com.priberio.darkroom;

public interface BusyListener {
  void onBusyChanged(boolean b);
}
