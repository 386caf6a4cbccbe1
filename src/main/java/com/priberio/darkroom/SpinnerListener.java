/*
 * Callback told to show or hide a progress spinner.
 */
package com.priberio.darkroom;

public interface SpinnerListener {
  void onSpinnerToggled(boolean b);
}
