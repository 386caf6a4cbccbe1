/*
 * Base for dialog wrappers: each subclass creates the Android Dialog in its constructor, and this
 * class shows it, cancels it and sets its cancel behaviour. A click closes the dialog only when
 * both cancel settings allow it. show() logs a failure instead of throwing. dismiss() acts only on
 * a showing dialog and recycles the two held bitmaps.
 */
package com.priberio.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import com.priberio.log.ErrorLogger;

public abstract class BaseDialog implements View.OnClickListener {

    /**
     * Assigned by the subclass constructors; setCancelBehavior, setOnCancelListener and isShowing
     * dereference it without a null check.
     */
    protected Dialog dialog;

    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    private Bitmap background;
    private Bitmap overlay;

    public void show() {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
        catch (Exception e) {
            // The log tag is the concrete subclass's simple name.
            ErrorLogger.logError(getClass().getSimpleName(), "Unable to show dialog: " + e.getMessage());
        }
    }

    public final void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            // cancel() rather than dismiss(), so a listener set through setOnCancelListener is
            // called.
            dialog.cancel();

            // The bitmaps are recycled only when the dialog was showing at the time of the call.
            if (background != null) {
                background.recycle();
                background = null;
            }

            if (overlay != null) {
                overlay.recycle();
                overlay = null;
            }
        }
    }

    public final BaseDialog setCancelBehavior(boolean cancelable, boolean canceledOnTouchOutside) {
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        // The stored copies drive onClick; the same values are also applied to the Dialog itself.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public final void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // Forces the Dialog to be cancelable so the listener can fire; the cancelable field used
        // by onClick is left unchanged.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(listener);
    }

    public final boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        // Both settings default to true, so a click dismisses unless setCancelBehavior turned
        // either one off.
        if (cancelable && canceledOnTouchOutside) {
            dismiss();
        }
    }

}
