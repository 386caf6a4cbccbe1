/*
 * Horizontal pass of BlurFilter, stepping along the blur vector (1, 0).
 */
package com.priberio.darkroom.filters;

import android.opengl.GLES20;

import com.priberio.darkroom.Size;

public final class HorizontalBlurFilter extends BlurFilter {
	public HorizontalBlurFilter(Size size, boolean use16Bit) {
		super(size, use16Bit);
	}

	@Override
	public final void setUniforms() {
		// width / 2 is integer division, so widths of 640 and 641 both send a step of 1/320 =
		// 0.003125.
		GLES20.glUniform1f(this.uniformLocations[1],
				1.0F / (this.inputSize.width / 2));
		GLES20.glUniform2f(this.uniformLocations[2], 1.0F, 0.0F);
	}
}
