/*
 * Callbacks for a tab being shown or hidden on screen.
 */
package com.priberio.ui.fragmenttabs;

public interface TabLifecycleListener {

  void onShow();

  void onHide();

}
