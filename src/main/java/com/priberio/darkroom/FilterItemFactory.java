/*
 * Maps transform ids to filter classes and creates the matching filter through reflection. Only
 * three negative ids are mapped; every other id produces no filter.
 */
package com.priberio.darkroom;

import com.priberio.darkroom.touchfilters.ColorizeFilter;
import com.priberio.darkroom.touchfilters.OilifyFilter;
import com.priberio.darkroom.touchfilters.PastelFilter;
import com.priberio.scheme.PriberioImageTransform;

import java.lang.reflect.Constructor;

/***************************************************************
 * Creates the filter that belongs to a transform id
 **************************************************************/
public final class FilterItemFactory {
    
    /**
     * Returns null for an unmapped id and for any failure while constructing, since every
     * Throwable inside the try is swallowed.
     */
    public static ImageFilter create(final PriberioImageTransform transform) {
        ImageFilter result = null;
        // Runs outside the try, so the transform and its id must not be null.
        final int filterId = transform.getId().intValue();
        try {
            final Constructor<?> constructor;
            Class<?> filterClass = classForId(filterId);
            if (filterClass != null) {
                // Each mapped class needs a public constructor that takes a PriberioImageTransform.
                constructor = filterClass.getConstructor(new Class[] {PriberioImageTransform.class});
                result = (ImageFilter) constructor.newInstance(transform);
            }
        } catch (final Throwable e) {
        }
        return result;
    }

    /**
     * For example, -13 maps to OilifyFilter, while -12 or any positive id maps to null.
     */
    public static Class<? extends ImageFilter> classForId(final int transformId) {
        Class<? extends ImageFilter> filterClass = null;
        switch(transformId) {
            case -11:
                filterClass = PastelFilter.class;
                break;
            case -13:
                filterClass = OilifyFilter.class;
                break;
            case -15:
                filterClass = ColorizeFilter.class;
                break;
            default:
                break;
        }
        return filterClass;
    }
}
