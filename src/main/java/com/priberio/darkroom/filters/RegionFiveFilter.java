/*
 * Draws into a rectangle 70% wide and 8% high, starting 6.5% across and 90% up.
 */
package com.priberio.darkroom.filters;

import com.priberio.darkroom.Size;

public final class RegionFiveFilter extends ViewportFilter {
    public RegionFiveFilter(Size size) {
        super(size, 0.065F, 0.9F, 0.7F, 0.08F);
    }
}
