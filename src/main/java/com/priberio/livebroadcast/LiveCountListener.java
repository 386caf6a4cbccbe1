/*
 * Callback for a count that changes or is reset to a given value.
 */
package com.priberio.livebroadcast;

public interface LiveCountListener {

    void onCountUpdated(int newCount);

    void onCountReset(int resetValue);
}
