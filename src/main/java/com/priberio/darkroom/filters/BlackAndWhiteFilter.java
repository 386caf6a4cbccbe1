/*
 * Runs the "black_and_white" shader on a single texture bound to inputText and sets no further
 * uniforms.
 */
package com.priberio.darkroom.filters;

import com.priberio.darkroom.GlUtils;
import com.priberio.darkroom.Size;

public final class BlackAndWhiteFilter extends ShaderFilter {
    public BlackAndWhiteFilter(Size size) {
        super(GlUtils.readShaderSource("black_and_white"), new String[]{"inputText"}, size, null);
    }

    @Override
    public final void setUniforms() {
    }
}
