/*
 * Base activity that joins LocaleManager's listeners from onCreate until onDestroy, reapplies the
 * locale on create and resume, and keeps GlobalContext's ready flag raised only between onResume
 * and onPause. It also hands out a ProviderResources wrapper in place of the platform Resources.
 */
package com.priberio.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.priberio.global.GlobalContext;
import com.priberio.localization.LocaleListener;
import com.priberio.localization2.LocaleManager;
import com.priberio.localization2.ProviderResources;
import com.priberio.util2.DisplayUtils;

import java.util.Locale;

public class PriberioActivity extends Activity implements LocaleListener {
    private ProviderResources mResources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Listener registration and the locale update both come before super.onCreate, so the
        // superclass does its setup after the update.
        LocaleManager.addListener(this);
        LocaleManager.updateConfiguration(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        LocaleManager.updateConfiguration(this);
        // The outgoing activity pauses before the next one resumes, so the flag ends up true while
        // one of these activities is in front.
        GlobalContext.setReady(true);
        super.onResume();
    }

    @Override
    protected void onPause() {
        GlobalContext.setReady(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocaleManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Metrics are rebuilt only after the superclass has handled the system configuration
        // change.
        DisplayUtils.initMetrics(this);
    }

    /**
     * The locale callback does nothing here; the locale is reapplied on the next onResume instead.
     */
    @Override
    public void onConfigurationChanged(Locale newLocale) {
    }

    @Override
    public Resources getResources() {
        // The wrapper is built on the first call from the base Resources and this activity, then
        // reused.
        if (this.mResources == null) {
            this.mResources = new ProviderResources(super.getResources(), this);
        }
        return this.mResources;
    }
}
