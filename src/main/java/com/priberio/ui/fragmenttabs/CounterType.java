package com.priberio.ui.fragmenttabs;

/**
 * Enum that contains all possible counters.
 */
public enum CounterType {

  /**
   * Declaration order fixes ordinal values, so reordering changes ordinal() results.
   */
  BOTTOM_COUNTER(),
  CONVERSATIONS_COUNTERS(),
  NOTIFICATIONS_COUNTER()

}
