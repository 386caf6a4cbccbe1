/*
 * Installs pendingFilter and refreshes the output.
 */
package com.priberio.darkroom;

import com.priberio.darkroom.filter.FilterCategory;
import com.priberio.ui.SafeRunnable;

final class DarkroomView$2 extends SafeRunnable {

    @Override
    public final void safeRun() {
        // Reinstalls the sticker filter first, but only while a transformation with an adjust
        // filter is current.
        if (view.adjustFilter != null && view.currentFilterType == FilterCategory.TRANSFORMATION) {
            view.installFilter(view.stickerFilter, false);
        }
        view.installFilter(view.pendingFilter, (view.adjustFilter != null));
        view.refreshOutput();
    }

    DarkroomView$2(final DarkroomView paramDarkroomView) {
        super();
        this.view = paramDarkroomView;
    }
    
    private final DarkroomView view;
}
