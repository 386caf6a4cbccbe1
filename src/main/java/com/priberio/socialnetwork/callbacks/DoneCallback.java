/*
 * Single-method completion callback, implemented here by ScreenDismissCallback.
 */
package com.priberio.socialnetwork.callbacks;

public interface DoneCallback {
    void onDone();
}
