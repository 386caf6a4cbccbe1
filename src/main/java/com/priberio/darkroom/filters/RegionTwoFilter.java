/*
 * Draws into a rectangle 11% wide and 2.6% high, starting 77% across and 22.3% up.
 */
package com.priberio.darkroom.filters;

import com.priberio.darkroom.Size;

public final class RegionTwoFilter extends ViewportFilter {
    public RegionTwoFilter(Size size) {
        super(size, 0.77F, 0.223F, 0.11F, 0.026F);
    }
}
