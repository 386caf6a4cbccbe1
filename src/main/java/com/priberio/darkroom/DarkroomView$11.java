/*
 * Merges the sticker filter with the adjust filter into pendingFilter and installs the merged
 * filter, then refreshes the output.
 */
package com.priberio.darkroom;

import com.priberio.darkroom.filter.FilterCategory;
import com.priberio.darkroom.filter.GlFilter;
import com.priberio.ui.SafeRunnable;

final class DarkroomView$11 extends SafeRunnable {
    
    @Override
    public final void safeRun() {
        // Read before anything else runs, because stickerFilter.touchTexFinished is reset further
        // down; the merged filter inherits this value.
        final boolean hasStickerAndFiltered = filter.getFilterType() == FilterCategory.FRAME && view.stickerFilter.hasFinishBuildingTouchTex();
        
        if (view.filterChanged) {
            view.installFilter(view.stickerFilter, false);
            view.currentFilterType = FilterCategory.FRAME;
        }
        
        view.pendingFilter = GlFilter.merge(view.stickerFilter, view.adjustFilter);
        view.pendingFilter.touchTexFinished = hasStickerAndFiltered;
        
        // The second argument is true only when an adjust filter exists.
        view.installFilter(view.pendingFilter, (view.adjustFilter != null));
        
        view.stickerFilter.touchTexFinished = false;
        
        view.refreshOutput();
    }

    DarkroomView$11(final DarkroomView paramDarkroomView, final ImageFilter paramImageFilter) {
        super();
        this.view = paramDarkroomView;
        this.filter = paramImageFilter;
    }
    private final DarkroomView view;
    private final ImageFilter filter;
}
