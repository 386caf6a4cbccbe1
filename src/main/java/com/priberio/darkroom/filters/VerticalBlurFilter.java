/*
 * Vertical counterpart of HorizontalBlurFilter, stepping along (0, 1) by half the input height.
 */
package com.priberio.darkroom.filters;

import android.opengl.GLES20;

import com.priberio.darkroom.Size;

public final class VerticalBlurFilter extends BlurFilter {
    public VerticalBlurFilter(Size size, boolean use16Bit) {
        super(size, use16Bit);
    }

    @Override
    public final void setUniforms() {
        // This is integer division as well, so a height of 1080 sends 1/540, about 0.00185.
        GLES20.glUniform1f(this.uniformLocations[1],
                1.0F / (this.inputSize.height / 2));
        GLES20.glUniform2f(this.uniformLocations[2], 0.0F, 1.0F);
    }
}
