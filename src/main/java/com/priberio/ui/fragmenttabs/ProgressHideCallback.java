/*
 * Signals that a list's loading progress should be hidden; each implementation here hides a
 * progress_bar view.
 */
package com.priberio.ui.fragmenttabs;

public interface ProgressHideCallback
{
    void onProgressHidden();
}
