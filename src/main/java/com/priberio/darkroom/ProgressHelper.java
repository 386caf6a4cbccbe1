/*
 * Shows a single non-cancelable dialog with a spinner. While the dialog is shown, it makes the
 * container's clickable children unclickable, and restores them when the dialog is hidden.
 * setContainer must be called before showOverlay, because both the dialog constructor and the
 * child scan read the container.
 */
package com.priberio.darkroom;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.priberio.R;

import java.util.ArrayList;

public final class ProgressHelper extends Dialog {

    private static ViewGroup container;
    /**
     * Holds only the views this overlay switched off, so hiding restores those and leaves views
     * that were already unclickable untouched.
     */
    private final ArrayList<View> hiddenViews = new ArrayList<View>();
    /**
     * Non-null exactly while an overlay is showing, so a second showOverlay call does nothing and
     * a second hideOverlay call does nothing.
     */
    private static ProgressHelper instance;

    public static void setContainer(final ViewGroup container) {
        ProgressHelper.container = container;
    }

    public static void showOverlay() {
        if (instance == null) {
            instance = new ProgressHelper();
            instance.setCancelable(false);
            instance.show();
            // Only direct children are scanned; views nested deeper keep their clickable state.
            for (int i = 0; i < container.getChildCount(); i++) {
                View view = container.getChildAt(i);
                if (view.isEnabled() && view.isClickable()) {
                    instance.hiddenViews.add(view);
                    view.setClickable(false);
                }
            }
        }
    }

    public static void hideOverlay() {
        if (instance != null) {
            instance.dismiss();
            for (final View view : instance.hiddenViews) {
                view.setClickable(true);
            }
            // Clearing the instance allows the next showOverlay call to build a new dialog.
            instance = null;
        }
    }

    /** Hides the overlay from any thread, the GL thread included: the hide runs on the UI thread. */
    public static void reset() {
        // With no container set, nothing is posted and the overlay stays as it is.
        if (container != null) {
            container.post(new Runnable() {
                @Override
                public void run() {
                    hideOverlay();
                }
            });
        }
    }

    /**
     * Private, so the dialog can only be created by showOverlay.
     */
    private ProgressHelper() {
        super(container.getContext(), R.style.SpinnerProgressDialog);
        // The same dimension is used for both the width and the height of the spinner.
        int progressEdgeSize = container.getContext().getResources().getDimensionPixelSize(R.dimen.darkroom_progress_bar_edge_size);
        ProgressBar progressBar = new ProgressBar(container.getContext());
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateDrawable(container.getContext().getResources().getDrawable(R.drawable.priberio_progress_bar));
        addContentView(progressBar, new ViewGroup.LayoutParams(progressEdgeSize, progressEdgeSize));
    }
}
