/*
 * Tab-activity base that stays in LocaleManager's listener list from onCreate to onDestroy and
 * applies the locale on create and resume. It refreshes DisplayUtils metrics after each system
 * configuration change and serves a ProviderResources wrapper built on first use.
 */
package com.priberio.app;

import android.app.TabActivity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.priberio.localization.LocaleListener;
import com.priberio.localization2.LocaleManager;
import com.priberio.localization2.ProviderResources;
import com.priberio.util2.DisplayUtils;

import java.util.Locale;

/**
 * Tab-activity base with the same locale handling as PriberioActivity. Unlike the others, it never
 * touches the global ready flag.
 */
public class PriberioTabActivity extends TabActivity implements LocaleListener {
    private ProviderResources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LocaleManager.addListener(this);
        // The locale is applied before super.onCreate, so the tab host is set up after the update.
        LocaleManager.updateConfiguration(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // The locale is reapplied each time the activity returns to the front.
        LocaleManager.updateConfiguration(this);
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
        // Metrics are recomputed only after the superclass has processed the change.
        DisplayUtils.initMetrics(this);
    }

    /**
     * Nothing happens here on a locale change; the update waits for onResume.
     */
    @Override
    public void onConfigurationChanged(Locale newLocale) {
    }

    @Override
    public Resources getResources() {
        // The wrapper is built once from the base Resources and this activity and reused on every
        // later call.
        if (this.resources == null) {
            this.resources = new ProviderResources(super.getResources(), this);
        }
        return this.resources;
    }
}
