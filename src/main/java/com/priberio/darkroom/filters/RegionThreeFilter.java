/*
 * Draws into the bottom 72% of the target, across its full width.
 */
package com.priberio.darkroom.filters;

import com.priberio.darkroom.Size;

public final class RegionThreeFilter extends ViewportFilter {
    public RegionThreeFilter(Size size) {
        super(size, 0.0F, 0.0F, 1.0F, 0.72F);
    }
}
