/*
 * Runs the "skin_weight" shader on a single texture bound to input0 and sets no further uniforms.
 */
package com.priberio.darkroom.filters;

import com.priberio.darkroom.GlUtils;
import com.priberio.darkroom.Size;

public final class SkinWeightFilter extends ShaderFilter {
	public SkinWeightFilter(Size size) {
		super(GlUtils.readShaderSource("skin_weight"), new String[] { "input0" }, size, null);
	}

	@Override
	public final void setUniforms() {
	}
}
