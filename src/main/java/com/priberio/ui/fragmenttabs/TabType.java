/*
 * Lists the five tabs of the root tab screen, in order.
 */
package com.priberio.ui.fragmenttabs;

public enum TabType {
  ME,
  MY_FEED,
  CAMERA,
  DISCOVER,
  NEWS
}
