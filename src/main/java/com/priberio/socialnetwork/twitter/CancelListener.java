/*
 * Reports a cancelled dialog, such as a back press, to the login callback; cancelling already
 * dismisses the dialog.
 */
package com.priberio.socialnetwork.twitter;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    final TwitterAuthDialog dialog;

    CancelListener(TwitterAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.dialog.loginCallback.onCancel();
    }
}
