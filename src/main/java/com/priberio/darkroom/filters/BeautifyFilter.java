/*
 * Runs the "beautify" fragment shader over three textures, bound in order to input0,
 * brightnessMask and desaturationMask, and sets no other uniforms.
 */
package com.priberio.darkroom.filters;

import com.priberio.darkroom.GlUtils;
import com.priberio.darkroom.Size;

public final class BeautifyFilter extends ShaderFilter {
    public BeautifyFilter(Size size) {
        super(GlUtils.readShaderSource("beautify"),
                new String[]{"input0", "brightnessMask", "desaturationMask"}, size, null);
    }

    @Override
    public final void setUniforms() {
    }
}
