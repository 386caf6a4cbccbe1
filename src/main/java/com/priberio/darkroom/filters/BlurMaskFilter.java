/*
 * Holds a blur mask's origin, radius, angle and mode, and uploads them to the "blur_mask" shader
 * on each draw. setBlurParameters clamps the inputs when they are stored. setUniforms then derives
 * an outer radius and an aspect correction from the stored values and the input size.
 */
package com.priberio.darkroom.filters;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.priberio.darkroom.GlUtils;
import com.priberio.darkroom.Size;

public final class BlurMaskFilter extends ShaderFilter {
    /**
     * Sent to the shader as 1 when true and 0 when false; it starts as true.
     */
    private boolean blurMode = true;
    private PointF origin = new PointF();
    private float radius;
    private float theta;

    public BlurMaskFilter(Size size) {
        super(GlUtils.readShaderSource("blur_mask"), new String[]{"origin", "radius", "outerRadius", "theta",
                        "blurMode", "axesCorrection"}, size, null);
    }

    public final void setBlurMode(boolean blurMode) {
        this.blurMode = blurMode;
    }

    public final boolean getBlurMode() {
        return this.blurMode;
    }

    /**
     * Clamping writes back into the caller's PointF, so its coordinates also end up inside 0..1;
     * theta is stored without any check.
     */
    public final void setBlurParameters(PointF center, float radius, float theta) {
        // Clamp the origin to the unit square
        if (center.x < 0.0F) {
            center.x = 0.0F;
        } else if (center.x > 1.0F) {
            center.x = 1.0F;
        }
        if (center.y < 0.0F) {
            center.y = 0.0F;
        } else if (center.y > 1.0F) {
            center.y = 1.0F;
        }
        this.origin.set(center.x, center.y);
        // Radius is kept in 0.05..0.5, so a request of 0.01 stores 0.05 and a request of 0.7
        // stores 0.5.
        if (radius < 0.05F) {
            this.radius = 0.05F;
        } else if (radius > 0.5F) {
            this.radius = 0.5F;
        } else {
            this.radius = radius;
        }
        this.theta = theta;
    }

    @Override
    public final void setUniforms() {
        GLES20.glUniform2f(this.uniformLocations[0], this.origin.x, this.origin.y);
        GLES20.glUniform1f(this.uniformLocations[1], this.radius);
        // The outer radius sits 0.15 beyond the inner one and so ranges over 0.2..0.65; a stored
        // radius of 0.5 sends 0.65.
        GLES20.glUniform1f(this.uniformLocations[2], this.radius + 0.15F);
        GLES20.glUniform1f(this.uniformLocations[3], this.theta);
        GLES20.glUniform1i(this.uniformLocations[4], !this.blurMode ? 0 : 1);
        // The cast avoids integer division, so a 1920x1080 input sends about (1.778, 1.0) rather
        // than (1, 1).
        GLES20.glUniform2f(this.uniformLocations[5],
                (float) this.inputSize.width / this.inputSize.height, 1.0F);
    }
}
