/*
 * Holds one global switch, a mutable static boolean that defaults to false.
 */
package com.priberio.ui.fragmenttabs;

public final class FeatureFlags {
  public static boolean enabled;
}
