/*
 * Application base that becomes the default uncaught-exception handler, joins LocaleManager's
 * listeners, and applies the locale before the superclass starts. It runs an upgrade hook when the
 * stored version code is below the installed one. It also returns a lazily built ProviderResources
 * wrapper in place of the platform Resources.
 */
package com.priberio.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.priberio.localization.LocaleListener;
import com.priberio.localization2.LocaleManager;
import com.priberio.localization2.ProviderResources;
import com.priberio.log.ErrorLogger;
import com.priberio.util2.CommonUtils;

import java.util.Locale;

public class PriberioApplication extends Application implements LocaleListener, Thread.UncaughtExceptionHandler {
    private ProviderResources resources;
    private Thread.UncaughtExceptionHandler previousHandler;

    /**
     * Hook for subclasses, called from onCreate with the stored and installed version codes; it
     * does nothing here.
     */
    protected void onVersionChanged(int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate() {
        // The old handler is captured before this one is installed, so errors can still be passed
        // on to it.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        LocaleManager.addListener(this);
        LocaleManager.updateConfiguration(this);
        super.onCreate();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Yields 0 when nothing is stored, so a first install with version 12 calls
        // onVersionChanged(0, 12).
        int oldVersion = prefs.getInt("versionCode", 0);
        int newVersion = CommonUtils.getVersionCode(this);
        // Only a higher installed version triggers the hook. The code is saved after the hook
        // returns, so a hook that throws runs again on the next start.
        if (oldVersion < newVersion) {
            onVersionChanged(oldVersion, newVersion);
            prefs.edit().putInt("versionCode", newVersion).apply();
        }
    }

    @Override
    public void onTerminate() {
        LocaleManager.removeListener(this);
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Locale newLocale) {
        // The application reapplies the locale as soon as a change is reported, whereas the
        // activities wait for resume.
        LocaleManager.updateConfiguration(this);
    }

    @Override
    public Resources getResources() {
        if (this.resources == null) {
            this.resources = new ProviderResources(super.getResources(), this);
        }
        return this.resources;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // The error is logged first and then handed to the previous handler; if there was none,
        // nothing else is done here.
        ErrorLogger.logError("PriberioApplication", thread.getName(), e);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, e);
        }
    }
}
