/*
 * Draws into a rectangle 43% wide and 3% high, starting 42.5% across and 50.2% up.
 */
package com.priberio.darkroom.filters;

import com.priberio.darkroom.Size;

public final class RegionOneFilter extends ViewportFilter {
    public RegionOneFilter(Size size) {
        super(size, 0.425F, 0.502F, 0.43F, 0.03F);
    }
}
