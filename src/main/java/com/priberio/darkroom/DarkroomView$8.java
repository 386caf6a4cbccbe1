/*
 * Captures the current output as a bitmap. It first brings the current filter's result up to date,
 * then reads back whichever texture holds the newest result at the working size. The bitmap is
 * posted to the view, where DarkroomView$8$1 hands it on.
 */
package com.priberio.darkroom;

import android.graphics.Bitmap;

import com.priberio.ui.SafeRunnable;

final class DarkroomView$8 extends SafeRunnable {
    
    @Override
    public final void safeRun() {
        if (view.currentFilter != null) {
            // A finished touch filter is reapplied from the stored source bitmap instead of being
            // reinstalled, so its mask and the following adjust pass are rebuilt.
            if (view.currentFilter.isTouchFilter() && view.currentFilter.touchTexFinished) {
                int textureId = view.pickTexture(view.currentFilter.isConsolidate(), RenderStage.BEFORE_TOUCH).getTextureId();
                
                ((TouchImageFilter) view.currentFilter).applyTouchMask(view.getRenderContext(), textureId, view.sourceBitmap, view.finalTexture, view.size, new Size(view.width, view.height));
                
                if (view.adjustFilter != null) {
                    view.adjustFilter.apply(view.finalTexture.getTextureId(), view.tiltShiftTexture, view.size, new Size(view.width, view.height));
                }
                
            } else {
                view.installFilter(view.currentFilter, true);
            }
        }
        
        // The texture is chosen in a fixed order. An active pipeline gives intermediateTexture, or
        // tiltShiftTexture when an adjust filter exists. Otherwise, an unfinished filter with no
        // adjust filter gives touchTexture, and any filter with an adjust filter gives
        // tiltShiftTexture. A finished touch filter gives finalTexture. When no filter applies,
        // the enhancement mode picks clarity, beautify or base. For example, an inactive pipeline,
        // a filter and an adjust filter lead to tiltShiftTexture.
        Bitmap bitmap = GlUtils.textureToBitmap(view.filterPipeline.isActive() ? (view.adjustFilter == null ? view.intermediateTexture.getTextureId() : view.tiltShiftTexture.getTextureId()) : 
                                  (view.hasFilter() && !view.currentFilter.hasFinishBuildingTouchTex() && view.adjustFilter == null ? view.touchTexture.getTextureId() : 
                                  (view.hasFilter() && view.adjustFilter != null ? view.tiltShiftTexture.getTextureId() :
                                  (view.hasFilter() && view.currentFilter.isTouchFilter() && view.currentFilter.hasFinishBuildingTouchTex() ? view.finalTexture.getTextureId() : 
                                  (view.mode == EnhanceMode.CLARITY ? view.clarityTexture.getTextureId() : (view.mode == EnhanceMode.BEAUTIFY ? view.beautifyTexture.getTextureId() : view.baseTexture.getTextureId()))))), 
                                  view.size.width, view.size.height);
        view.view.post(new DarkroomView$8$1(this, bitmap));
    }
    
    DarkroomView$8(final DarkroomView paramDarkroomView, final BitmapCallback paramBitmapCallback) {
        super();
        this.view = paramDarkroomView;
        this.callback = paramBitmapCallback;
    }
    final DarkroomView view;
    final BitmapCallback callback;
}
