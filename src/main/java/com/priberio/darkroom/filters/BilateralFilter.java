/*
 * Runs the "bilateral_filter_with_radius" shader on one texture and passes the size of one pixel
 * in texture coordinates.
 */
package com.priberio.darkroom.filters;

import android.opengl.GLES20;

import com.priberio.darkroom.GlUtils;
import com.priberio.darkroom.Size;

public final class BilateralFilter extends ShaderFilter {
    public BilateralFilter(Size size) {
        super(GlUtils.readShaderSource("bilateral_filter_with_radius"), new String[]{"input0", "pixelWidth",
                "pixelHeight"}, size, null);
    }

    @Override
    public final void setUniforms() {
        // This is float division, so a width of 1080 sends 1/1080, about 0.000926.
        GLES20.glUniform1f(this.uniformLocations[1], 1.0F / this.inputSize.width);
        GLES20.glUniform1f(this.uniformLocations[2], 1.0F / this.inputSize.height);
    }
}
