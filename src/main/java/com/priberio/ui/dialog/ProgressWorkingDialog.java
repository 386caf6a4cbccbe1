/*
 * Wraps a ProgressDialog and, on show, replaces its content with a custom layout and starts a
 * rotation animation on its progress view.
 */
package com.priberio.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.priberio.R;

public final class ProgressWorkingDialog extends BaseDialog {

    private Context context;

    public ProgressWorkingDialog(Context context) {
        dialog = new ProgressDialog(context);
        
        this.context = context;
    }
    
    @Override
    public final void show() {

        if (dialog != null && !dialog.isShowing()) {

            try {
                dialog.show();

                // The content is set after show() because a ProgressDialog builds its own view
                // when first shown, which would replace a layout set earlier.
                dialog.setContentView(R.layout.dialog_working);
                Animation progressRotation = AnimationUtils.loadAnimation(context, R.anim.progress_bar_spinner);
                
                // The animation is started after each show, since it is started nowhere else.
                dialog.findViewById(R.id.dialog_progress_bar).startAnimation(progressRotation);
            }
            catch (Exception e) {
            }
        }
    }

}
