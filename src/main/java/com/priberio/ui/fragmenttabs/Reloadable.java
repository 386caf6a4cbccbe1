/*
 * Contract for a component whose content can be reloaded on demand.
 */
package com.priberio.ui.fragmenttabs;

public interface Reloadable {
  void reload();
}
