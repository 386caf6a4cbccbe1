/*
 * Draws into a rectangle 25% wide and 2.6% high, starting 42.5% across and 54% up.
 */
package com.priberio.darkroom.filters;

import com.priberio.darkroom.Size;

public final class RegionNineFilter extends ViewportFilter {
    public RegionNineFilter(Size size) {
        super(size, 0.425F, 0.54F, 0.25F, 0.026F);
    }
}
