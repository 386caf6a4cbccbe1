/*
 * Draws into a rectangle 27% wide and 3% high, starting 48% across and 22.3% up.
 */
package com.priberio.darkroom.filters;

import com.priberio.darkroom.Size;

public final class RegionEightFilter extends ViewportFilter {
    public RegionEightFilter(Size size) {
        super(size, 0.48F, 0.223F, 0.27F, 0.03F);
    }
}
