package com.priberio.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.priberio.ui.fragmenttabs.TabLifecycleListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app-wide image loader of one size: fetches a picture over HTTP, keeps its bytes in a folder
 * of the app's cache dir, decodes it scaled to the loader's length, keeps the bitmap in memory (when
 * enabled) and hands it to the view on the main thread. A view shows the picture it was asked for
 * last.
 */
public class ImageLoader {
    private final Context context;
    private final int length;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<ImageView, String> pending = new WeakHashMap<>();
    private final ImageCacheStats stats = new ImageCacheStats();
    private final Object pauseLock = new Object();
    private CacheConfig config;
    private BitmapCache cache;
    private volatile boolean cacheEnabled = true;
    private boolean paused;

    /**
     * @param length pixels of the shorter side pictures are decoded to (at least)
     */
    public ImageLoader(Context context, int length) {
        this.context = context;
        this.length = length;
        setConfig(new CacheConfig(context, "images"));
        synchronized (CacheUtils.LOADERS) {
            CacheUtils.LOADERS.add(this);
        }
    }

    public void setConfig(CacheConfig config) {
        this.config = config;
        cache = new BitmapCache(this, config.memoryBytes());
    }

    /**
     * Whether decoded pictures are kept in and taken from memory; the disk cache is always used.
     */
    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public BitmapCache getCache() {
        return cache;
    }

    public ImageCacheStats getStats() {
        return stats;
    }

    /**
     * While paused (a list being flung) no picture is fetched or decoded; loads wait.
     */
    public void setPaused(boolean paused) {
        synchronized (pauseLock) {
            this.paused = paused;
            pauseLock.notifyAll();
        }
    }

    public void load(String url, ImageView view) {
        load(url, view, null);
    }

    public void loadImage(String url, ImageView view) {
        load(url, view, null);
    }

    public void display(String url, ImageView view) {
        load(url, view, null);
    }

    public void displayImage(String url, ImageView view) {
        load(url, view, null);
    }

    public void displayImage(String url, ImageView view, TabLifecycleListener callback) {
        load(url, view, callback);
    }

    /**
     * Shows url in view: at once from memory, else once fetched. The callback hears onHide when the
     * picture is shown and onShow when it could not be had.
     */
    public void load(final String url, final ImageView view, final TabLifecycleListener callback) {
        synchronized (pending) {
            pending.put(view, url);
        }
        RecyclingBitmapDrawable cached = memoryDrawable(url);
        if (cached != null) {
            stats.memoryHits.incrementAndGet();
            synchronized (pending) {
                pending.remove(view);
            }
            view.setImageDrawable(cached);
            if (callback != null) {
                callback.onHide();
            }
            return;
        }
        view.setImageDrawable(null);
        executor.execute(() -> {
            final RecyclingBitmapDrawable drawable = fetch(url);
            mainHandler.post(() -> {
                boolean current;
                synchronized (pending) {
                    current = TextUtils.equals(url, pending.get(view));
                    if (current) {
                        pending.remove(view);
                    }
                }
                if (current && drawable != null) {
                    view.setImageDrawable(drawable);
                }
                if (callback != null) {
                    if (drawable != null) {
                        callback.onHide();
                    } else {
                        callback.onShow();
                    }
                }
            });
        });
    }

    /**
     * Fetches url into the caches without showing it.
     */
    public void prefetch(final String url) {
        if (url != null) {
            executor.execute(() -> fetch(url));
        }
    }

    public void preload(String url) {
        prefetch(url);
    }

    /**
     * Whether url is in memory, so it shows without waiting.
     */
    public boolean isCached(String url) {
        return memoryDrawable(url) != null;
    }

    /**
     * Shows url in view, fading from the picture of previousUrl (or what the view shows) over
     * durationMillis; crossFade fades the old picture out as the new one comes in.
     */
    public void displayImageWithTransition(String url, String previousUrl, ImageView view, boolean crossFade, int durationMillis) {
        RecyclingBitmapDrawable next = memoryDrawable(url);
        Drawable previous = previousUrl == null ? null : memoryDrawable(previousUrl);
        if (previous == null) {
            previous = view.getDrawable();
        }
        if (next == null || previous == null) {
            load(url, view);
            return;
        }
        synchronized (pending) {
            pending.remove(view);
        }
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{previous, next});
        transition.setCrossFadeEnabled(crossFade);
        view.setImageDrawable(transition);
        transition.startTransition(durationMillis);
    }

    private RecyclingBitmapDrawable memoryDrawable(String url) {
        return (cacheEnabled && url != null) ? cache.getCachedDrawable(url) : null;
    }

    /**
     * The picture of url from memory, the disk or the network, on the calling thread; null when it
     * can't be had.
     */
    RecyclingBitmapDrawable fetch(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        RecyclingBitmapDrawable drawable = memoryDrawable(url);
        if (drawable != null) {
            return drawable;
        }
        synchronized (pauseLock) {
            while (paused) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }
        try {
            File file = diskFile(url);
            if (file.exists()) {
                stats.diskHits.incrementAndGet();
            } else {
                download(url, file);
                stats.downloads.incrementAndGet();
            }
            Bitmap bitmap = decodeScaled(file);
            if (bitmap == null) {
                file.delete();
                return null;
            }
            drawable = new RecyclingBitmapDrawable(context.getResources(), bitmap);
            if (cacheEnabled) {
                cache.put(url, drawable);
            }
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

    void evict(String url) {
        cache.remove(url);
        diskFile(url).delete();
    }

    private File diskFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(config.diskDir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the body of url to a temporary file beside file, then renames it, so a broken download
     * never looks cached. The temporary file is the thread's own: two fetches of one picture (a view
     * bound twice) wrote into one, and one of them decoded or renamed the other's half.
     */
    private static void download(String url, File file) throws Exception {
        file.getParentFile().mkdirs();
        File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(file)) {
            part.delete();
            throw new java.io.IOException("cannot store " + file);
        }
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps both sides at least length.
     */
    private Bitmap decodeScaled(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= length
                && bounds.outHeight / (options.inSampleSize * 2) >= length) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
