/*
 * Timer task run five seconds after start when a token is stored; it sends a start request only if
 * the install has not yet been marked sent.
 */
package com.cylevik.tracker;

import android.content.Context;

import java.util.TimerTask;

final class StartRequestTask extends TimerTask{

    private final Context context;

    StartRequestTask(final Context context)
    {
        this.context = context;
    }

    @Override
    public final void run()
    {
        if (! PrefStore.isInstallSent(this.context)) 
        {
            InstallTracker.sendStartRequest(this.context);
        }
    }

};
