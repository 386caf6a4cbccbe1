/*
 * Timer task that, once the install wait ends, sends an install request without a token unless an
 * install has already been marked as sent.
 */
package com.cylevik.tracker;

import android.content.Context;

import java.util.TimerTask;

final class InstallWaitTask extends TimerTask{

    private final Context context;

    InstallWaitTask(final Context context)
    {
        this.context = context;
    }

    @Override
    public final void run()
    {
        if (!  PrefStore.isInstallSent(this.context))
        {
            InstallTracker.sendInstallRequest(this.context, null);
        }
    }

};
