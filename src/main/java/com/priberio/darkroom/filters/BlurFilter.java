/*
 * Base for the one-direction blur passes; subclasses write uniform slots 1 and 2.
 */
package com.priberio.darkroom.filters;

import android.os.Build;

import com.priberio.darkroom.GlUtils;
import com.priberio.darkroom.Size;

public abstract class BlurFilter extends ShaderFilter {
    /**
     * Static, so every instance shares it and the most recent constructor call decides its value.
     */
    private static boolean use16Bit;

    public BlurFilter(Size size, boolean use16Bit) {

        // On SDK levels above 8 the flag picks "blur16" or "blur8"; older levels always get
        // "blur".
        super(GlUtils.readShaderSource((Build.VERSION.SDK_INT > 8) ? (use16Bit ? "blur16" : "blur8") : "blur"), new String[]{"input0", "pixelWidth",
                "blurVector"}, size, null);
        BlurFilter.use16Bit = use16Bit;
    }
}
