/*
 * Draws into a rectangle 5.2% wide and 3.1% high, starting 82.5% across and 59.3% up.
 */
package com.priberio.darkroom.filters;

import com.priberio.darkroom.Size;

public final class RegionSixFilter extends ViewportFilter {
    public RegionSixFilter(Size size) {
        super(size, 0.825F, 0.593F, 0.052F, 0.031F);
    }
}
