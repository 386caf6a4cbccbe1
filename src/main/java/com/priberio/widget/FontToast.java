/*
 * Builds toasts whose text view gets the app's fonts: the factory borrows the view of a standard
 * text toast, and setView runs FontManager over it before the toast takes it.
 */
package com.priberio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

public final class FontToast extends Toast {
    private FontToast(Context context) {
        super(context);
    }

    @SuppressLint({"ShowToast"})
    public static FontToast makeFontToast(Context context, CharSequence text, int duration) {
        FontToast result = new FontToast(context);
        // Only the view is taken from this temporary toast; that toast is never shown.
        View view = Toast.makeText(context, text, duration).getView();
        // Since Android 11 a text toast has no view: the system draws its text.
        if (view != null) {
            result.setView(view);
        } else {
            result.setText(text);
        }
        result.setDuration(duration);
        return result;
    }

    public static FontToast makeFontToast(Context context, int resId, int duration) {
        // getText keeps any styling in the string resource.
        return makeFontToast(context, context.getResources().getText(resId), duration);
    }

    @Override
    public final void setView(View view) {
        FontManager.applyFontToView(view);
        super.setView(view);
    }
}
