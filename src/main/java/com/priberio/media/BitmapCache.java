package com.priberio.media;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * The memory cache of one image loader: decoded pictures by URL, bounded by their byte count.
 */
public class BitmapCache {
    private final ImageLoader loader;
    private final LruCache<String, RecyclingBitmapDrawable> memory;

    BitmapCache(ImageLoader loader, int maxBytes) {
        this.loader = loader;
        memory = new LruCache<String, RecyclingBitmapDrawable>(Math.max(1, maxBytes)) {
            @Override
            protected void entryRemoved(boolean evicted, String key, RecyclingBitmapDrawable oldValue, RecyclingBitmapDrawable newValue) {
                oldValue.setDisplayed(false);
            }

            @Override
            protected int sizeOf(String key, RecyclingBitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
    }

    /**
     * The picture of url if it is in memory and not recycled, else null.
     */
    public RecyclingBitmapDrawable getCachedDrawable(String url) {
        RecyclingBitmapDrawable drawable = memory.get(url);
        if (drawable != null && drawable.getBitmap().isRecycled()) {
            memory.remove(url);
            return null;
        }
        return drawable;
    }

    /**
     * The picture of url from memory, the disk or the network, on the calling thread; null when it
     * can't be had.
     */
    public Bitmap loadBitmap(String url) {
        RecyclingBitmapDrawable drawable = loader.fetch(url);
        return drawable == null ? null : drawable.getBitmap();
    }

    void put(String url, RecyclingBitmapDrawable drawable) {
        drawable.setDisplayed(true);
        memory.put(url, drawable);
    }

    void remove(String url) {
        memory.remove(url);
    }

    public void clear() {
        memory.evictAll();
    }
}
