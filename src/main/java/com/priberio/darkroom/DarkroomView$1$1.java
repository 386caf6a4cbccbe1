/*
 * Queued job that builds a touch filter's result from a newly delivered bitmap. It masks a texture
 * with the bitmap into finalTexture, then runs adjustFilter from finalTexture into
 * tiltShiftTexture. It re-renders from finalTexture only when the filter pipeline is active.
 */
package com.priberio.darkroom;

import android.graphics.Bitmap;

import com.priberio.ui.SafeRunnable;

final class DarkroomView$1$1 extends SafeRunnable {

    @Override
    public final void safeRun() {
        // The touchTexture path is taken only for a consolidating filter on the first bitmap since
        // sourceBitmap was last null; it marks the touch texture finished.
        if (parent.view.currentFilter.isConsolidate() && flag == true) {
            ((TouchImageFilter)parent.view.stickerFilter).applyTouchMask(parent.view.getRenderContext(), parent.view.touchTexture.getTextureId(), bitmap, parent.view.finalTexture, parent.view.size, new Size(parent.view.width, parent.view.height));
            parent.view.currentFilter.touchTexFinished = true;
            
            parent.view.adjustFilter.apply(parent.view.finalTexture.getTextureId(), parent.view.tiltShiftTexture, parent.view.size, new Size(parent.view.width, parent.view.height));
        } else {
            // In every other case, the mask is applied over the texture pickTexture reports for
            // the stage before touch.
            int textureId = parent.view.pickTexture(parent.view.currentFilter.isConsolidate(), RenderStage.BEFORE_TOUCH).getTextureId();
                
            ((TouchImageFilter) parent.view.stickerFilter).applyTouchMask(parent.view.getRenderContext(), textureId, bitmap, parent.view.finalTexture, parent.view.size, new Size(parent.view.width, parent.view.height));
                
            if (parent.view.adjustFilter != null) {
                parent.view.adjustFilter.apply(parent.view.finalTexture.getTextureId(), parent.view.tiltShiftTexture, parent.view.size, new Size(parent.view.width, parent.view.height));
            }
        }
            
        // With an inactive pipeline, the result stays in the textures for later reads, such as the
        // capture in DarkroomView$8.
        if (parent.view.filterPipeline.isActive()) {
            parent.view.render(true, parent.view.currentFilter.isConsolidate(), parent.view.finalTexture);
        }
    }
    
    DarkroomView$1$1(final DarkroomView$1 paramDarkroomView$1, final boolean flag, final Bitmap bitmap) {
        super();
        this.parent = paramDarkroomView$1;
        this.flag = flag;
        this.bitmap = bitmap;
    }
    private final DarkroomView$1 parent;
    private final boolean flag;
    private final Bitmap bitmap;
}
