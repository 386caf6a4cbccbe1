/*
 * Copies its one input through the "fragment_shader_dummy" shader into a fixed rectangle of the
 * target, given as fractions of the input size.
 */
package com.priberio.darkroom.filters;

import android.opengl.GLES20;

import com.priberio.darkroom.GlUtils;
import com.priberio.darkroom.Size;

public class ViewportFilter extends ShaderFilter {
    private final float viewportHeight;
    private final float viewportWidth;
    private final float viewportX;
    private final float viewportY;

    public ViewportFilter(Size size, float x, float y, float width, float height) {
        super(GlUtils.readShaderSource("fragment_shader_dummy"), new String[]{"texture"}, size, null);
        this.viewportX = x;
        this.viewportY = y;
        this.viewportWidth = width;
        this.viewportHeight = height;
    }

    @Override
    protected final void setViewport() {
        // Because outputSize starts null, only the framebuffer pass uses this; a 1000x800 input
        // with (0.425, 0.502, 0.43, 0.03) gives glViewport(425, 402, 430, 24), measured from the
        // lower-left corner.
        GLES20.glViewport(Math.round(this.inputSize.width * this.viewportX),
                Math.round(this.inputSize.height * this.viewportY),
                Math.round(this.inputSize.width * this.viewportWidth),
                Math.round(this.inputSize.height * this.viewportHeight));
    }

    @Override
    public final void setUniforms() {
    }
}
