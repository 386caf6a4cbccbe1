package com.priberio.media;

import android.content.Context;

import java.io.File;

/**
 * Where an image loader keeps its files (a folder of the app's cache dir) and how much of the heap
 * its memory cache may take.
 */
public class CacheConfig {
    final File diskDir;
    float ratio = 0.1f;

    public CacheConfig(Context context, String name) {
        diskDir = new File(context.getCacheDir(), name);
    }

    /**
     * Share of the maximum heap for the memory cache, e.g. 0.2 gives a fifth.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    int memoryBytes() {
        return (int) (ratio * Runtime.getRuntime().maxMemory());
    }
}
