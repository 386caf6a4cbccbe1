/*
 * Cancel button handler: reports the cancellation to the dialog's login callback, then dismisses
 * the dialog.
 */
package com.priberio.socialnetwork.twitter;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final TwitterAuthDialog dialog;

    CancelClickListener(TwitterAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.loginCallback.onCancel();
        this.dialog.dismiss();
    }
}
