/*
 * Preference-screen base that is registered with LocaleManager from onCreate to onDestroy and
 * applies the locale on create and resume. It toggles GlobalContext's ready flag between resume
 * and pause, refreshes DisplayUtils metrics after system configuration changes, and returns a
 * single lazily built ProviderResources. The order in which the lifecycle methods appear in the
 * source does not affect when they run.
 */
package com.priberio.app;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.priberio.global.GlobalContext;
import com.priberio.localization.LocaleListener;
import com.priberio.localization2.LocaleManager;
import com.priberio.localization2.ProviderResources;
import com.priberio.util2.DisplayUtils;

import java.util.Locale;

/**
 * Preference-screen base with the same locale and ready-flag handling as PriberioActivity.
 */
public class PriberioPreferenceActivity extends PreferenceActivity implements LocaleListener {
    private ProviderResources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LocaleManager.addListener(this);
        // The locale is updated before super.onCreate, so the preference screen is built after the
        // update.
        LocaleManager.updateConfiguration(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        GlobalContext.setReady(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        LocaleManager.updateConfiguration(this);
        // This is raised on resume and lowered in onPause, so the flag is false whenever this
        // screen is not in front.
        GlobalContext.setReady(true);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LocaleManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayUtils.initMetrics(this);
    }

    @Override
    public void onConfigurationChanged(Locale newLocale) {
    }

    @Override
    public Resources getResources() {
        // The first call wraps the base Resources with this activity; later calls reuse that
        // object.
        if (this.resources == null) {
            this.resources = new ProviderResources(super.getResources(), this);
        }
        return this.resources;
    }
}
