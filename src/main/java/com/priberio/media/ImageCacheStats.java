package com.priberio.media;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts where an image loader's pictures came from.
 */
public class ImageCacheStats {
    public final AtomicInteger memoryHits = new AtomicInteger();
    public final AtomicInteger diskHits = new AtomicInteger();
    public final AtomicInteger downloads = new AtomicInteger();
}
