/*
 * Passes one texture, bound to input0, through the "compose_hawk_eye_and_skin" shader; no further
 * uniforms are set.
 */
package com.priberio.darkroom.filters;

import com.priberio.darkroom.GlUtils;
import com.priberio.darkroom.Size;

public final class HawkEyeComposeFilter extends ShaderFilter {
    public HawkEyeComposeFilter(Size size) {
        super(GlUtils.readShaderSource("compose_hawk_eye_and_skin"), new String[]{"input0"}, size, null);
    }

    @Override
    public final void setUniforms() {
    }
}
