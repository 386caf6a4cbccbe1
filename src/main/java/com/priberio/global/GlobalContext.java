/*
 * Android Application subclass that sets up process-wide services and exposes them through static
 * accessors. onCreate logs an app-open event, clears the cache database and sets up the Me DAO,
 * and builds three ImageLoader/BitmapCache pairs (big, small, medium) sized by CacheUtils and
 * AppConfig ratios. It then starts a background thread that fetches remote configuration and
 * refreshes dependent settings, branding, locale storage and XMPP reconnection, and finally
 * initialises Smack. Static fields hold the singleton, the caches, the current tab activity and
 * video view, and a registry of preference file names that clearSharedPreferences later empties.
 */
package com.priberio.global;

import android.content.SharedPreferences;
import android.os.Build;

import com.appsflyer.AppsFlyerLib;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.app.PriberioApplication;
import com.priberio.carrierbranding.BrandingManager;
import com.priberio.config.ConfigurationManager;
import com.priberio.database.DataManager;
import com.priberio.database.MeDataManager;
import com.priberio.livebroadcast.xmpp.XmppLiveFeedback;
import com.priberio.localization2.LocaleManager;
import com.priberio.log.ErrorLogger;
import com.priberio.media.BitmapCache;
import com.priberio.media.CacheConfig;
import com.priberio.media.CacheUtils;
import com.priberio.media.ImageCacheStats;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.hints.FlurryHints;
import com.priberio.ui.widget.video.PriberioVideoView;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import org.jivesoftware.smack.SmackAndroid;

public class GlobalContext extends PriberioApplication
{
    /**
     * Assigned in the constructor, so it is non-null as soon as Android creates the application
     * object, before onCreate runs.
     */
    private static GlobalContext instance;
    private static boolean ready = false;
    private SmackAndroid smack;

    private static MainTabActivity currentTabActivity;

    private static ImageLoader bigImageCache, smallImageCache, mediumImageCache;
    private static BitmapCache bigImageLoader, smallImageLoader, mediumImageLoader;
    private static PriberioVideoView currentVideoView;
    /**
     * Kept in memory only, so it lists just the preference files requested through the helpers
     * below in this process.
     */
    private static final Set<String> sharedPreferenceNames = new TreeSet<String>();
    private LocaleManager storage;
    private boolean storageBusy;

    public GlobalContext()
    {
        instance = this;
    }

    @Override
    public void onCreate()
    {
        // Set before the background thread starts and reset to false when that thread finishes, so
        // getStarted reports whether background init is still running.
        started = true;
        super.onCreate();

        AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_KEY");
        AppsFlyerLib.sendTracking(this);

        //Log open
        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.APP_OPEN,
                new EventParam("times", String.valueOf(FlurryHints.getInstance().nextHintCount())),
                new EventParam("type", "launch"),
                new EventParam("time_since_last_open", FlurryHints.getInstance().updateMinutesTimeGap()),
                new EventParam("back_from_crash", FlurryHints.getInstance().isExitSuccessful())
        );

        // Runs before the image caches are built; any exception inside it is swallowed, so startup
        // continues even if the database calls fail.
        initTrackers();

        //BIG
        int length1 = CacheUtils.getSizeFor(ImageSize.BIG);
        CacheConfig config1 = new CacheConfig(this, "large_images");
        config1.setRatio(AppConfig.BIG_RATIO);

        // The image fields are null until these assignments run, so the static getters below
        // return null or throw if they are called before onCreate.
        bigImageCache = new ImageLoader(this, length1);
        bigImageCache.setConfig(config1);
        bigImageCache.setCacheEnabled(true);
        bigImageLoader = bigImageCache.getCache();

        //SMALL
        int length2 = CacheUtils.getSizeFor(ImageSize.SMALL);
        CacheConfig config2 = new CacheConfig(this, "small_images");
        config2.setRatio(AppConfig.SMALL_RATIO);

        smallImageCache = new ImageLoader(this, length2);
        smallImageCache.setConfig(config2);
        // The small loader starts with its memory cache off, matching the false that
        // getImageCacheForSize passes for SMALL.
        smallImageCache.setCacheEnabled(false);
        smallImageLoader = smallImageCache.getCache();


        //MEDIUM
        int length3 = CacheUtils.getSizeFor(ImageSize.MEDIUM);
        CacheConfig config3 = new CacheConfig(this, "medium_images");
        config3.setRatio(AppConfig.MEDIUM_RATIO);

        mediumImageCache = new ImageLoader(this, length3);
        mediumImageCache.setConfig(config3);
        mediumImageCache.setCacheEnabled(true);
        mediumImageLoader = mediumImageCache.getCache();

        // Runs after the caches are set up; the thread does not use them.
        startBackgroundInit();

        // The handle is kept so onTerminate can shut Smack down.
        smack = SmackAndroid.init(this);
    }

    @Override
    public void onTerminate()
    {
        // clean up the SmackAndroid manager
        if (smack != null) smack.onDestroy();
        super.onTerminate();
    }

    /**
     * Volatile so that callers on other threads see the false written by the background thread.
     */
    volatile boolean started;

    public final void startBackgroundInit()
    {
        new Thread(new Runnable()
        {

            @Override
            public final void run()
            {
                // Touches the DataManager singleton before configuration is fetched; the remaining
                // steps run in a fixed order because refreshMaxPostsPerPage and the branding
                // refresh come after fetchConfig.
                DataManager.getInstance();
                // refresh configuration
                ConfigurationManager.getInstance().setContext(GlobalContext.getInstance());
                ConfigurationManager.getInstance().fetchConfig();

                // refresh configuration related properties
                AppConfig.refreshMaxPostsPerPage();

                BrandingManager.getInstance().refresh();

                try
                {
                    // Only storage failures are caught and logged; an exception from an earlier
                    // step ends the thread before started is reset.
                    initStorage();
                }
                catch (Exception e)
                {
                    ErrorLogger.logError("GlobalContext", e);
                }

                XmppLiveFeedback.configureReconnection();

                started = false;
            }
        }).start();
    }

    public final boolean getStarted()
    {
        return started;
    }

    public static void initTrackers()
    {
        //Init CacheDatabase
        try
        {
            DataManager.getInstance().clearCache();
            MeDataManager.getInstance().initMeDao();
        }
        catch (Exception e)
        {/*do nothing, suppress exceptions*/}

    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();

        // The three BitmapCache fields are cleared; the ImageLoader objects stay and keep serving
        // requests afterwards.
        bigImageLoader.clear();
        mediumImageLoader.clear();
        smallImageLoader.clear();
        System.gc();
    }

    public static GlobalContext getInstance()
    {
        return instance;
    }

    /**
     * Returns the BitmapCache for a size, using the big one for any value not listed; a null size
     * throws NullPointerException from the switch.
     */
    public static BitmapCache getImageLoader(ImageSize size)
    {
        BitmapCache cache;
        switch (size)
        {
            case BIG:
                cache = bigImageLoader;
                break;
            case MEDIUM:
                cache = mediumImageLoader;
                break;
            case SMALL:
                cache = smallImageLoader;
                break;
            default:
                cache = bigImageLoader;
        }
        return cache;
    }

    /**
     * Chooses a memory-cache setting per size (on for BIG, MEDIUM and any other value, off for
     * SMALL) and applies it through getImageCache.
     */
    public static ImageLoader getImageCacheForSize(ImageSize size)
    {
        ImageLoader cache;
        switch (size)
        {
            case BIG:
                cache = getImageCache(size, true);
                break;
            case MEDIUM:
                cache = getImageCache(size, true);
                break;
            case SMALL:
                cache = getImageCache(size, false);
                break;
            default:
                cache = getImageCache(size, true);
        }
        return cache;
    }

    /**
     * Changes the shared loader in place, so the enableMemoryCache flag passed here also applies
     * to every other caller that holds the same ImageLoader.
     */
    public static ImageLoader getImageCache(ImageSize size, boolean enableMemoryCache)
    {
        ImageLoader cache;
        switch (size)
        {
            case BIG:
                cache = bigImageCache;
                break;
            case MEDIUM:
                cache = mediumImageCache;
                break;
            case SMALL:
                cache = smallImageCache;
                break;
            default:
                cache = bigImageCache;
        }
        cache.setCacheEnabled(enableMemoryCache);
        return cache;
    }

    public static MainTabActivity getCurrentTabActivity()
    {
        return currentTabActivity;
    }

    public static void setCurrentTabActivity(MainTabActivity currentTabActivity)
    {
        GlobalContext.currentTabActivity = currentTabActivity;
    }

    /**
     * Wipes the app data directory, which is the parent of the cache dir. It keeps lib, database
     * files whose names start with "res", and com.priberio_preferences.xml. Everything else is
     * deleted recursively.
     */
    public static void clearAppCache()
    {
        File cacheDir = getInstance().getCacheDir();
        File rootFilesDir = new File(cacheDir.getParent());

        if (rootFilesDir.exists())
        {
            // Only direct children of databases and shared_prefs are deleted with a plain delete,
            // so those two folders remain and any non-empty subfolder inside them is kept.
            for (String filename : rootFilesDir.list())
            {
                if (!"lib".equals(filename)) // preserving the lib directory
                {
                    File toBeDeleted = new File(rootFilesDir, filename);
                    if ("databases".equals(filename))
                    {
                        for (File db : toBeDeleted.listFiles())
                        {
                            if (!db.getName().startsWith("res")) // preserving resources db
                            {
                                db.delete();
                            }
                        }
                    }
                    else if ("shared_prefs".equals(filename))
                    {
                        for (File sf : toBeDeleted.listFiles())
                        {
                            if (!"com.priberio_preferences.xml".equals(sf.getName())) // preserving default preferences
                            {
                                sf.delete();
                            }
                        }
                    }
                    else
                    {
                        // The result is not checked; if one entry fails, the loop still moves on
                        // to the next top-level entry.
                        deleteRecursively(toBeDeleted);
                    }
                }
            }
        }
    }


    /**
     * Delete recursively the @file. For directories, delete everything inside it and then delete directory itself.
     * Below SDK_INT 14, a webview* entry stops the deletion and the directory is kept.
     *
     * @param file the file or directory to delete
     * @return true for successful delete, false otherwise
     */
    private static boolean deleteRecursively(File file)
    {
        if (file.isDirectory())
        {
            for (String child : file.list())
            {
                // Returning false here also makes every enclosing directory skip its own delete,
                // because each parent call returns as soon as a child returns false.
                if (child.startsWith("webview") && Build.VERSION.SDK_INT < 14)
                    return false;
                if (!deleteRecursively(new File(file, child)))
                    return false;
            }
        }
        return file.delete();
    }

    /**
     * Returns null for any size not named in the switch, because stats keeps its initial value.
     */
    public static ImageCacheStats getImageCacheStats(ImageSize size)
    {
        ImageCacheStats stats = null;
        switch (size)
        {
            case SMALL:
                stats = smallImageCache.getStats();
                break;
            case MEDIUM:
                stats = mediumImageCache.getStats();
                break;
            case BIG:
                stats = bigImageCache.getStats();
                break;
        }
        return stats;
    }

    public static SharedPreferences getPreferencesFor(Class<? extends Object> clazz)
    {
        return getSharedPreferences(clazz.getName());
    }

    /**
     * Records the name before opening the file so that clearSharedPreferences can clear it later;
     * opening the same name again leaves only one entry because the set is a TreeSet.
     */
    public static SharedPreferences getSharedPreferences(String name)
    {
        sharedPreferenceNames.add(name);
        return getInstance().getSharedPreferences(name, MODE_PRIVATE);
    }

    public static void clearSharedPreferences()
    {
        for (String name : sharedPreferenceNames)
        {
            // apply writes the cleared map asynchronously, so the files may not be empty yet when
            // this method returns.
            getInstance().getSharedPreferences(name, MODE_PRIVATE).edit().clear().apply();
        }
    }

    public static PriberioVideoView getCurrentVideoView()
    {
        return currentVideoView;
    }

    public static void setCurrentVideoView(PriberioVideoView currentVideoView)
    {
        GlobalContext.currentVideoView = currentVideoView;
    }

    /**
     * storageBusy skips a refresh while another one is in progress.
     */
    public final void initStorage() throws IOException
    {
        if (!storageBusy)
        {
            storageBusy = true;

            try
            {
                // The LocaleManager is created once on first use and reused by later refreshes.
                if (storage == null)
                {
                    storage = new LocaleManager(GlobalContext.instance);
                }

                storage.refresh();
            }
            finally
            {
                // Reset in finally so that an exception from refresh does not stop later calls
                // from refreshing.
                storageBusy = false;
            }
        }
    }

    @Override
    protected final void onVersionChanged(int oldVersion, int newVersion)
    {
        new StringBuilder("onUpgrade old=").append(oldVersion).append(" new=").append(newVersion);
    }

    public static boolean getReady()
    {
        return ready;
    }

    public static void setReady(boolean ready)
    {
        GlobalContext.ready = ready;
    }

}
