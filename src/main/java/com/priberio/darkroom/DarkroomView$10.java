/*
 * Reset job that drops every derived texture and the source bitmap, then rebuilds output from the
 * overlay bitmap if one exists, otherwise from the base bitmap. It re-runs the active enhancement,
 * feeds the new size to the filter pipeline, and renders a full pass. It restores the frame
 * category and the transform of a filter with stickers, then reports completion through the
 * callback.
 */
package com.priberio.darkroom;

import com.priberio.darkroom.filter.FilterCategory;
import com.priberio.ui.SafeRunnable;

final class DarkroomView$10 extends SafeRunnable {
    
    @Override
    public final void safeRun() {
        view.currentFilterType = null;
        view.clarityTexture.clear();
        view.beautifyTexture.clear();
        view.tiltShiftTexture.clear();
        view.finalTexture.clear();
        view.touchTexture.clear();
        view.sourceBitmap = null;
        // Without an overlay, both the size and the image come back from the base bitmap.
        if (view.overlayBitmap == null) {
            view.overlayTexture.clear();
            view.size = new Size(view.baseBitmap.getWidth(), view.baseBitmap.getHeight());
            view.resetToBaseImage();
            
            if (view.currentFilter != null) {
                view.currentFilter.touchTexFinished = false;
            }
            
            if (view.stickerFilter != null) {
                view.stickerFilter.touchTexFinished = false;
            }
            
        } else {
            // With an overlay, a new texture is uploaded from the overlay bitmap, and its
            // dimensions become the working size.
            view.overlayTexture.setTextureId(GlUtils.createTexture(view.overlayBitmap));
            
            view.size = new Size(view.overlayBitmap.getWidth(), view.overlayBitmap.getHeight());
            
            if (view.stickerFilter != null) {
                view.stickerFilter.touchTexFinished = false;
            }
            
            view.currentFilter.touchTexFinished = false;
            
        }
        
        // The clarityPending flag is true only for the duration of the enhance call below.
        view.clarityPending = true;
        
        if (view.mode != EnhanceMode.NONE) {
            view.enhance(view.mode, null);
        }
        
        view.clarityPending = false;
        
        // Must follow the size change above so the pipeline sees the new image size together with
        // the view's width and height.
        view.filterPipeline.updateInput(view.size, new Size(view.width, view.height));
        
        view.intermediateTexture.clear();
        
        if (view.needsReset) {
            view.rebuild();
        }
        
        view.renderPass(true, true, false);
        
        if (view.currentFilter != null && view.currentFilter.isConsolidate()) {
            view.currentFilterType = FilterCategory.FRAME;
        }
        
        if (view.currentFilter != null && view.currentFilter.hasStickers()) {
            view.transformListener.onTransformChanged(view.currentFilter.getPriberioImageTransform());
        }
        
        view.notifyDone(callback);
    }

    DarkroomView$10(final DarkroomView paramDarkroomView, final DoneCallback paramDoneCallback) {
        super();
        this.view = paramDarkroomView;
        this.callback = paramDoneCallback;
    }
    
    private final DarkroomView view;
    private final DoneCallback callback;
}
