/*
 * Callback with one no-argument notice that some work finished.
 */
package com.priberio.darkroom;

public interface OnDoneListener {
  void onDone();
}
