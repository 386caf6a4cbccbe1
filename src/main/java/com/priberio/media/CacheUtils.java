package com.priberio.media;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Decode lengths of the image sizes, and removal of a picture from every loader's caches (after
 * the user changed it, for example).
 */
public final class CacheUtils {
    static final Set<ImageLoader> LOADERS = Collections.newSetFromMap(new WeakHashMap<ImageLoader, Boolean>());

    private CacheUtils() {
    }

    /**
     * Pixels of the shorter side a picture is decoded to: the screen's shorter side for BIG, half of
     * it for MEDIUM, a quarter for SMALL.
     */
    public static int getSizeFor(ImageSize size) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int side = Math.min(metrics.widthPixels, metrics.heightPixels);
        switch (size) {
            case SMALL:
                return side / 4;
            case MEDIUM:
                return side / 2;
            default:
                return side;
        }
    }

    /**
     * Drops url from the memory and disk caches of every loader, so the next load fetches it again.
     */
    public static void remove(String url) {
        if (url == null) {
            return;
        }
        List<ImageLoader> loaders;
        synchronized (LOADERS) {
            loaders = new ArrayList<>(LOADERS);
        }
        for (ImageLoader loader : loaders) {
            loader.evict(url);
        }
    }

    public static void evict(String url) {
        remove(url);
    }

    public static void evictCachedImage(String url) {
        remove(url);
    }

    public static void removeFromCache(String url) {
        remove(url);
    }
}
