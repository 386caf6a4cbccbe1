/*
 * Draws into a rectangle 6.2% wide and 3.7% high, starting 40.7% across and 22.3% up.
 */
package com.priberio.darkroom.filters;

import com.priberio.darkroom.Size;

public final class RegionSevenFilter extends ViewportFilter {
    public RegionSevenFilter(Size size) {
        super(size, 0.407F, 0.223F, 0.062F, 0.037F);
    }
}
