/*
 * Base for gallery thumbnail loaders, holding a byte-sized LRU cache of decoded drawables keyed by
 * a long, plus the activity that subclasses decode with. Subclasses supply loadImage and resume;
 * clear empties the cache.
 */
package com.priberio.camera.gallery;

import android.app.Activity;
import android.os.Build;
import android.widget.ImageView;

import com.priberio.media.RecyclingBitmapDrawable;

public abstract class ImageLoader {
    /**
     * Media cache
     */
    protected final android.support.v4.util.LruCache<Long, RecyclingBitmapDrawable> cache;

    public void clear() {
        cache.evictAll();
    }

    public abstract void loadImage(MediaItem item, boolean skipCache, ImageView imageView);

    public abstract void resume();

    protected Activity activity;

    public ImageLoader() {
        // uses a fifth of the maximum heap size for our memory cache
        int memClass = (int) Math.round(0.2f * Runtime.getRuntime().maxMemory());

        cache = new android.support.v4.util.LruCache<Long, RecyclingBitmapDrawable>(memClass) {
            @Override
            protected void entryRemoved(boolean evicted, Long key, RecyclingBitmapDrawable oldValue, RecyclingBitmapDrawable newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // Runs on eviction, replacement and evictAll, and clears the displayed mark that
                // BitmapLoadTask sets when it caches a drawable.
                oldValue.setDisplayed(false);
            }

            @Override
            protected int sizeOf(Long key, RecyclingBitmapDrawable value) {
                // Both branches count bytes to match the byte budget; a 100x100 ARGB_8888 bitmap
                // counts 400 row bytes times 100, which is 40000.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    return value.getBitmap().getByteCount();
                } else {
                    return value.getBitmap().getRowBytes() * value.getBitmap().getHeight();
                }
            }
        };
    }
}
