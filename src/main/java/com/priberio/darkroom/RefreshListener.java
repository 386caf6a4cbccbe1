/*
 * Callback with a single no-argument notice asking for a refresh.
 */
package com.priberio.darkroom;

public interface RefreshListener {
  void onRefresh();
}
