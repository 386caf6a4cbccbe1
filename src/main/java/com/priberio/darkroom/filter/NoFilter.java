/*
 * Stands for no filter: a GlFilter with id 0, no functions, textures or channels, tagged with a
 * thumbnail URL built from the CDN base and the app version.
 */
package com.priberio.darkroom.filter;

import com.priberio.global.GlobalContext;
import com.priberio.network.ServerConfig;
import com.priberio.scheme.PriberioImageTransform;
import com.priberio.util2.CommonUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Special filter to indicate no filter.
 */
public final class NoFilter extends GlFilter {
    /**
     * With id 0, GlFilter.equals never matches it.
     */
    public NoFilter() {
        super(new PriberioImageTransform("No Filter"), 0, new ArrayList<FilterFunction>(), 0, null,
                ServerConfig.cdnUrl + "filters/thumbs/" +
                        CommonUtils.getAppVersion(GlobalContext.getInstance(), false) + File.separator + "normal.png", false, false);
        setImageTransformType(FilterCategory.TRANSFORMATION);
    }
}
