package com.priberio.camera;

/**
 * The focus indicator's states.
 */
public interface FocusStateListener {
    void onFocusing();

    void onFocused();

    void onFocusFailed();

    void onFocusCleared();
}
