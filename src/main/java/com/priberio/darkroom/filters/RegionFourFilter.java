/*
 * Draws into a rectangle 47.5% wide and 27% high, starting 41.2% across and 25% up.
 */
package com.priberio.darkroom.filters;

import com.priberio.darkroom.Size;

public final class RegionFourFilter extends ViewportFilter {
    public RegionFourFilter(Size size) {
        super(size, 0.412F, 0.25F, 0.475F, 0.27F);
    }
}
