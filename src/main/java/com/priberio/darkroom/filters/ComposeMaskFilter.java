/*
 * Runs the "compose_mask" shader over three textures bound in order to input0, input1 and mask,
 * with no extra uniforms.
 */
package com.priberio.darkroom.filters;

import com.priberio.darkroom.GlUtils;
import com.priberio.darkroom.Size;

public final class ComposeMaskFilter extends ShaderFilter {
    public ComposeMaskFilter(Size size) {
        super(GlUtils.readShaderSource("compose_mask"), new String[]{"input0", "input1",
                "mask"}, size, null);
    }

    @Override
    public final void setUniforms() {
    }
}
