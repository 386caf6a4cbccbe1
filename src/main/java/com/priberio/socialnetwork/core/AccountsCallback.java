/*
 * Result of AccountsLoader: onFailed, or onLoaded telling whether any pages came back.
 */
package com.priberio.socialnetwork.core;

public interface AccountsCallback {
    void onFailed();
    void onLoaded(boolean hasFanPages);
}
