/*
 * A flash-mode picker whose children are cast to FlashModeButton, one per mode. Each time it
 * becomes visible, it binds the modes to the buttons in list order when horizontal and in reverse
 * order when vertical. It then marks selectedMode on every child. If a mode has no button, the
 * whole list is hidden.
 */
package com.priberio.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.priberio.R;

import java.util.List;
import java.util.ListIterator;

public class RotatableFlashModesList extends LinearLayout {
    private int selectedMode;
    private List<FlashMode> modes;

	public RotatableFlashModesList(Context context, AttributeSet attrs) {
		super(context, attrs);

        setBackgroundResource(R.drawable.camera_opt_bg);
	}

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Rebinding happens only on becoming visible. A null or empty mode list, or a layout with
        // no children, is skipped.
        if (visibility == View.VISIBLE) {
            int selected = selectedMode;

            if (modes != null && !modes.isEmpty() && getChildCount() > 0) {
                if (getOrientation() == HORIZONTAL) {
                    for (int i = 0; i < modes.size(); i++) {
                        FlashMode currentMode = modes.get(i);
                        bindButton((FlashModeButton) getChildAt(i), currentMode, selected);
                    }
                } else {
                    // In vertical order the last mode goes to child 0, so modes A, B, C show on
                    // the children as C, B, A.
                    ListIterator<FlashMode> iterator = modes.listIterator(modes.size());
                    int i = 0;
                    while (iterator.hasPrevious()) {
                        FlashMode currentMode = iterator.previous();
                        bindButton((FlashModeButton) getChildAt(i), currentMode, selected);
                        i++;
                    }
                }

                for (int i = 0; i < getChildCount(); i++) {
                    FlashModeButton button = (FlashModeButton) getChildAt(i);
                    button.setSelectedMode(selected);
                }
            }
        }
    }

    /**
     * getChildAt returns null past the last child, so having more modes than buttons hides the
     * list instead of binding.
     */
    private void bindButton(FlashModeButton button, FlashMode mode, int selectedMode) {
        if (button != null) {
            button.setMode(mode);
            button.setSelectedMode(selectedMode);
        } else {
            setVisibility(View.GONE);
        }
    }
}
