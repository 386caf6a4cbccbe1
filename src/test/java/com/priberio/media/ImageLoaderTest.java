/*
 * Exercises the image loaders that GlobalContext hands out for each ImageSize against a local
 * HttpServer. The server serves a generated 400x200 PNG and a JPEG whose connection breaks halfway
 * through. The requests counter records each hit on the PNG path, so a test can tell a network
 * fetch from a memory or disk hit. awaitImage pumps the paused main looper until the asynchronous
 * load sets a drawable. The tests cover memory caching, disk caching with downsampling and
 * eviction, a truncated download, reloading a recycled bitmap, and recycling once nothing holds a
 * bitmap.
 */
package com.priberio.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.priberio.global.GlobalContext;
import com.priberio.imageloader.Utils;
import com.priberio.ui.widget.imageview.RecyclingImageView;
import com.priberio.ui.widget.imageview.RecyclingOnlyPreviousDrawableImageView;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Pictures through the loaders the Application sets up at start.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    /**
     * JUnit builds a new instance for each test, so the counter starts at zero for each test. Only
     * requests for the PNG path increment it.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private String url;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void pointTheAppAtTheStartPathServer() throws Exception {
        // ServerConfig reads its address once per run: the start path's stand-in server gives it.
        Method shared = Class.forName("com.priberio.ui.StartPath").getDeclaredMethod("server");
        // setAccessible lets the reflective call reach the method even if it is not public.
        shared.setAccessible(true);
        shared.invoke(null);
    }

    @Before
    public void serve() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 asks the system for a free port. The real port is read back after start() to
        // build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cdn/pic.png", exchange -> {
            requests.incrementAndGet();
            // The body length is declared up front, so the client knows when the whole PNG has
            // arrived.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        server.createContext("/cdn/cut.jpg", exchange -> {
            // The connection drops halfway through the body, whose first half still decodes.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(jpeg.toByteArray(), 0, jpeg.size() / 2);
            exchange.getResponseBody().flush();
            // Throwing instead of closing the exchange leaves the chunked body without its end, so
            // the client sees an incomplete download.
            throw new IOException("connection lost");
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cdn/pic.png";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static BitmapDrawable awaitImage(ImageView view) {
        // Loads run off the main thread, so the wait is bounded at 30 seconds rather than a number
        // of looper turns.
        long deadline = System.currentTimeMillis() + 30000;
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        while (view.getDrawable() == null && System.currentTimeMillis() < deadline) {
            // Blocks until the loader posts to the main thread, then runs what was posted.
            main.poll(500);
            main.idle();
        }
        // The test fails with a message if no drawable arrived before the deadline. Otherwise the
        // drawable is assumed to be a BitmapDrawable.
        assertNotNull("image never arrived", view.getDrawable());
        return (BitmapDrawable) view.getDrawable();
    }

    private ImageView loadInto(ImageLoader loader) {
        ImageView view = new ImageView(context);
        // load returns before the picture arrives. The view stays empty until awaitImage has
        // pumped the looper.
        loader.load(url, view);
        return view;
    }

    @Test
    public void bigPictureArrivesThenComesFromMemory() {
        ImageLoader loader = GlobalContext.getImageCacheForSize(ImageSize.BIG);
        BitmapDrawable shown = awaitImage(loadInto(loader));
        assertTrue(shown instanceof RecyclingBitmapDrawable);

        ImageView second = new ImageView(context);
        // No wait follows this call. The memory hit sets the very same drawable synchronously, and
        // the server still saw only one request.
        loader.displayImage(url, second);
        assertSame(shown, second.getDrawable());
        assertEquals(1, requests.get());
    }

    @Test
    public void smallPicturesComeScaledFromDiskUntilEvicted() {
        // SMALL keeps no pictures in memory; it decodes to a quarter of the screen's shorter side
        // (80 px here), so 400x200 is sampled by 2.
        ImageLoader loader = GlobalContext.getImageCacheForSize(ImageSize.SMALL);
        awaitImage(loadInto(loader));
        // The second load finds the disk copy, so the count stays at 1. Sampling by 2 turns
        // 400x200 into 200x100.
        Bitmap again = awaitImage(loadInto(loader)).getBitmap();
        assertEquals(200, again.getWidth());
        assertEquals(100, again.getHeight());
        assertEquals(1, requests.get());

        // After eviction, the disk copy is gone, so the next load goes back to the server and the
        // count becomes 2.
        CacheUtils.evict(url);
        awaitImage(loadInto(loader));
        assertEquals(2, requests.get());
    }

    @Test
    public void downloadCutShortIsNeitherCachedNorReturned() {
        String cut = url.replace("pic.png", "cut.jpg");
        // A download that breaks midway yields no bitmap, and no cached file path is recorded for
        // that url.
        assertNull(Utils.cacheImage(context, cut, Utils.THUMBNAIL_RESOLUTION));
        assertNull(Utils.getCachedImageFilePath(context, cut));
    }

    @Test
    public void viewDrawingARecycledBitmapLoadsItAgain() {
        RecyclingOnlyPreviousDrawableImageView view = new RecyclingOnlyPreviousDrawableImageView(context);
        // The view is told its url and size, which gives it what it needs to request the picture
        // again later.
        view.setImageSource(url, ImageSize.BIG);
        GlobalContext.getImageCacheForSize(ImageSize.BIG).load(url, view);
        Bitmap first = awaitImage(view).getBitmap();
        first.recycle();
        // Drawing a recycled bitmap makes the view load it again. The count stays at 1, so the
        // reload comes from the loader's caches rather than the network.
        view.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        Bitmap reloaded = awaitImage(view).getBitmap();
        assertFalse(reloaded.isRecycled());
        assertEquals(1, requests.get());
    }

    @Test
    public void shownBitmapIsRecycledOnlyOnceNeitherCacheNorViewHoldsIt() {
        RecyclingImageView view = new RecyclingImageView(context);
        GlobalContext.getImageCacheForSize(ImageSize.BIG).load(url, view);
        Bitmap bitmap = awaitImage(view).getBitmap();
        // Low memory must not recycle a bitmap that a view still shows. Clearing the view drops
        // the last holder, and only then is the bitmap recycled.
        GlobalContext.getInstance().onLowMemory();
        assertFalse(bitmap.isRecycled());
        view.setImageDrawable(null);
        assertTrue(bitmap.isRecycled());
    }
}
