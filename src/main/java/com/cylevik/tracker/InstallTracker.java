/*
 * Decides when install, start and update tracking requests are sent. start() first replays URLs
 * saved by earlier failed attempts. If an install was already confirmed, it then sends a start
 * request. Otherwise it waits five seconds on a one-shot Timer for a referrer token before acting.
 * Each request runs on its own new thread through RequestRunnable, which records the outcome in
 * PrefStore. The static packageName must be set by start or sendInstallRequest before URLs are
 * built.
 */
package com.cylevik.tracker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.priberio.network.ServerConfig;

import java.util.Timer;
import java.util.TimerTask;

public final class InstallTracker
{
    /**
     * Set by start and sendInstallRequest; sendStartRequest and checkVersionUpdate read it as it
     * stands, so it is null if neither has run first.
     */
    static String packageName;

    /**
     * Per-process guard so that at most one install request is started, even when both the
     * receiver and the wait task call sendInstallRequest. It is never reset, so a failed attempt
     * is retried only through the saved URL on a later start.
     */
    private static boolean installRequested;

    public static void start(final Context context)
    {
        InstallTracker.packageName = context.getPackageName();

        // do we have any saved requests from failed attempts?
        String savedInstall = PrefStore.getInstallRequest(context);
        // Saved values are complete request URLs, so they are resent unchanged rather than
        // rebuilt.
        if(savedInstall != null && ! savedInstall.equals(""))
        {
            InstallTracker.startRequest(context, savedInstall, RequestType.Install);
            Log.d("PxlTracker", "had saved install request");
        }

        String savedUpdate = PrefStore.getUpdateRequest(context);
        if(savedUpdate != null && ! savedUpdate.equals(""))
        {
            InstallTracker.startRequest(context, savedUpdate, RequestType.Update);
            Log.d("PxlTracker", "had saved udpate request");
        }

        if (PrefStore.isInstallSent(context))
        {
            final int oldVersion = PrefStore.getVersionCode(context);
            final int newVersion = InstallTracker.getVersionCode(context);

            if(newVersion > oldVersion)
                InstallTracker.sendInstallRequest(context, null);

            InstallTracker.sendStartRequest(context);            
        }
        else
        {
            // A stored token means the receiver already fired. Otherwise the delay gives the
            // broadcast time to supply one before an install request goes out without a token.
            if (! PrefStore.hasToken(context))
            {
                Log.d("PxlTracker", "waiting 5 secs for install intent...");
                InstallTracker.scheduleOnce(new InstallWaitTask(context), 5000);
            }
            else
            {
                // With a token present, StartRequestTask sends a start request after the delay,
                // but only if the install is still not marked sent.
                InstallTracker.scheduleOnce(new StartRequestTask(context), 5000);
            }
        }



    }


    static void sendStartRequest(final Context context)
    {
        String baseUrl = ServerConfig.trackerUrl + "ae/?";

        String completeUrl = DeviceInfo.buildTrackingUrl(context, InstallTracker.packageName, baseUrl, RequestType.Start);
        InstallTracker.startRequest(context, completeUrl, RequestType.Start);

    }


    /**
     * Sends an update request only when a version code was stored earlier (not the -1 default) and
     * the installed code is higher; for example, stored 3 and installed 4. RequestRunnable
     * advances the stored code only after a 200 response.
     */
    static void checkVersionUpdate(final Context context)
    {
        int oldVersion = PrefStore.getVersionCode(context);
        int newVersion = InstallTracker.getVersionCode(context);

        Log.d("PxlTracker", "old app version: " + oldVersion);
        Log.d("PxlTracker", "new app version: " + newVersion);

        if(oldVersion != -1 && newVersion > oldVersion)
        {
            String baseUrl = ServerConfig.trackerUrl + "ae/?";

            String completeUrl = DeviceInfo.buildTrackingUrl(context, InstallTracker.packageName,baseUrl, RequestType.Update);
            InstallTracker.startRequest(context, completeUrl, RequestType.Update);
        }

    }

    /**
     * Being synchronized, together with installRequested, ensures concurrent callers start at most
     * one install request. It stamps the first-install time, which RequestRunnable turns into
     * conversion_time, and stores the given token, possibly null, before building the URL.
     */
    static synchronized void sendInstallRequest(final Context context, String token)
    {
        InstallTracker.packageName = context.getPackageName();
        boolean hadBeforeInstall = PrefStore.isInstallSent(context);

        if (! hadBeforeInstall && ! installRequested)
        {
            installRequested = true;
            PrefStore.markFirstInstallTime(context);
            PrefStore.saveToken(context, token);
            String baseUrl = ServerConfig.trackerUrl + "cn/?";

            String completeUrl = DeviceInfo.buildTrackingUrl(context, InstallTracker.packageName,baseUrl, RequestType.Install);
            startRequest(context, completeUrl, RequestType.Install);
        }
    }

    /**
     * Each call creates its own Timer thread. The wrapper cancels that Timer after the task runs,
     * even if the task throws.
     */
    private static void scheduleOnce(final TimerTask task, final long delay)
    {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                try
                {
                    task.run();
                }
                finally
                {
                    timer.cancel();
                }
            }
        }, delay);
    }

    /**
     * Returns at once; the request runs on a newly started thread.
     */
    private static synchronized void startRequest(final Context context, final String url, final RequestType type)
    {

        Thread worker = new Thread(new RequestRunnable(type, context, url));
        worker.start();
    }

    /**
     * Returns 0 if the package lookup fails.
     */
    static int getVersionCode(final Context context)
    {
        int result = 0;

        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = info.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return result;
    }


}
