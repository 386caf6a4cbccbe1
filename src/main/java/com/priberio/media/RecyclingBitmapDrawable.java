package com.priberio.media;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that recycles its bitmap once no cache holds it and no view shows it any more.
 * Caches call setDisplayed (held in a cache), views call setCached (shown on screen). A bitmap that
 * was never shown is left to the garbage collector.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {
    private int cacheRefCount;
    private int viewRefCount;
    private boolean hasBeenShown;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * Marks the drawable as held (true) or released (false) by a cache.
     */
    public void setDisplayed(boolean inCache) {
        synchronized (this) {
            cacheRefCount += inCache ? 1 : -1;
        }
        checkState();
    }

    /**
     * Marks the drawable as shown (true) or no longer shown (false) by a view.
     */
    public void setCached(boolean shown) {
        synchronized (this) {
            if (shown) {
                viewRefCount++;
                hasBeenShown = true;
            } else {
                viewRefCount--;
            }
        }
        checkState();
    }

    private synchronized void checkState() {
        Bitmap bitmap = getBitmap();
        if (cacheRefCount <= 0 && viewRefCount <= 0 && hasBeenShown && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
