/*
 * Combines picture, blurred and mask textures in the "blur_compose" shader. It draws once at the
 * output size and again at the input size, and dimFactor starts at 0 until it is set.
 */
package com.priberio.darkroom.filters;

import android.opengl.GLES20;

import com.priberio.darkroom.GlUtils;
import com.priberio.darkroom.Size;

public final class BlurComposeFilter extends ShaderFilter {
    private float dimFactor;

    public BlurComposeFilter(Size input, Size output) {
        super(GlUtils.readShaderSource("blur_compose"), new String[]{"picture", "blurred", "mask", "dimFactor"},
                input, output);
    }

    /**
     * Clamps to 0..0.8, so 1.2 becomes 0.8 and -0.3 becomes 0; NaN fails both checks and is stored
     * as given.
     */
    public final void setDimFactor(float factor) {
        if (factor < 0.0F) {
            this.dimFactor = 0.0F;
            return;
        }
        if (factor > 0.8F) {
            this.dimFactor = 0.8F;
            return;
        }
        this.dimFactor = factor;
    }

    @Override
    public final void setUniforms() {
        GLES20.glUniform1f(this.uniformLocations[3], this.dimFactor);
    }
}
