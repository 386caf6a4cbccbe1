/*
 * Feeds four textures, in the order of the sampler names listed, to its compose shader. It draws
 * once at the output size and again into the target at the input size.
 */
package com.priberio.darkroom.filters;

import com.priberio.darkroom.GlUtils;
import com.priberio.darkroom.Size;

public final class FacebookTeaserComposeFilter extends ShaderFilter {
    public FacebookTeaserComposeFilter(Size input, Size output) {
        super(GlUtils.readShaderSource("facebook_teaser_compose"), new String[]{"blurredUserpicText", "filteredUserpicText", "overlayText",
                "smallDetailsText"}, input, output);
    }

    @Override
    public final void setUniforms() {
    }
}
