/*
 * Sends one tracking request as an HTTP GET and records the outcome. First it appends a
 * conversion_time for install requests and the stored token, unless the URL already carries them.
 * When offline or on a non-200 result, install and update URLs are saved in PrefStore for the next
 * start; start requests are only logged. A 200 stores the current version code; for installs it
 * also marks the install sent and clears the first-install time and saved URL.
 */
package com.cylevik.tracker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class RequestRunnable implements Runnable{

    private final RequestType type;
    private final Context context;
    private final String url;

    RequestRunnable(final RequestType type, final Context context, final String url)
    {
        this.type = type;
        this.context = context;
        this.url = url;
    }

    @Override
    public final void run()
    {
        switch(this.type)
        {
        case Update:
            Log.d("PxlTracker", "update sendRequest");
            break;
        case Start:
            Log.d("PxlTracker", "AppStart sendRequest");
            break;
        case Install:
            Log.d("PxlTracker", "install sendRequest");
            break;
        }

        HttpClient client = null;
        try
        {

            String finalUrl = this.url;

            // add conversion time if not already added
            if(this.type == RequestType.Install)
            {
                // A replayed saved URL already contains this parameter, so its original value is
                // kept rather than recomputed.
                if ( ! finalUrl.contains("conversion_time="))
                {
                    long nowTime = System.currentTimeMillis();
                    long firstInstall = PrefStore.getFirstInstallTime(this.context);
                    int conversionTime = 0;
                    if(firstInstall > 0)
                        conversionTime =  (int) ((nowTime - firstInstall) / 1000) ;
                    finalUrl += "&conversion_time=" + String.valueOf(conversionTime);
                }
            }

            // add token if exists and not already added
            if ( ! finalUrl.contains("token="))
            {
                String uhash = PrefStore.getToken(this.context);
                // With no stored token, the parameter is left out entirely.
                if ( uhash != null)
                    finalUrl += "&token=" + uhash;
            }
            HttpGet       httpget; 

            client  = new DefaultHttpClient();

            URL url = new URL(finalUrl);
            // Rebuilding through the multi-argument URI constructor quotes characters that are
            // illegal in a URI, such as spaces in the concatenated user agent.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            URL urlII = uri.toURL();

            ConnectivityManager connManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isOnline = connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isAvailable() && connManager.getActiveNetworkInfo().isConnected() ;

            // When offline, no request is attempted. The saved URL is finalUrl, so it already
            // includes the appended parameters.
            if ( ! isOnline)
            {
                switch(this.type)
                {
                case Update:
                    PrefStore.saveUpdateRequest(this.context, finalUrl);
                    Log.d("PxlTracker", "update requestFailed");
                    break;
                case Start:
                    Log.d("PxlTracker", "AppStart requestFailed");
                    break;
                case Install:
                    PrefStore.saveInstallRequest(this.context, finalUrl);
                    Log.d("PxlTracker", "install requestFailed");
                    break;
                }
            }
            else
            {
                httpget = new HttpGet(urlII.toString());
                // The same locale tag that is sent as the language query parameter.
                httpget.addHeader("Accept-Language", DeviceInfo.getLanguage());
                HttpResponse response;
                try
                {
                    response = client.execute(httpget);
                }
                catch (IOException e)
                {
                    // An I/O failure leaves response null, which sends it down the failure branch
                    // below so the URL is saved for retry.
                    if (e.getMessage() != null)
                        Log.e("PxlTracker", e.getMessage());
                    response = null;
                }

                // Only status 200 counts as success; every other code is handled as a failure.
                if(response != null && response.getStatusLine() != null && response.getStatusLine().getStatusCode() == 200)
                {
                    switch(this.type)
                    {
                    case Update:
                        PrefStore.saveVersionCode(this.context, InstallTracker.getVersionCode(this.context));
                        PrefStore.clearUpdateRequest(this.context);
                        Log.d("PxlTracker", "update requestSucceeded");
                        break;
                    case Start:
                        Log.d("PxlTracker", "AppStart requestSucceeded");
                        break;
                    case Install:
                        PrefStore.clearFirstInstall(this.context);
                        // Marking the install sent makes later starts take the start-request
                        // branch and stops further install requests. The saved version code
                        // becomes the baseline for checkVersionUpdate.
                        PrefStore.markInstallSent(this.context);
                        PrefStore.saveVersionCode(this.context, InstallTracker.getVersionCode(this.context));
                        Log.d("PxlTracker", "install requestSucceeded");
                        PrefStore.clearInstallRequest(this.context);
                        break;
                    }
                }
                else
                {
                    switch(this.type)
                    {
                    case Update:
                        PrefStore.saveUpdateRequest(this.context, finalUrl);
                        Log.d("PxlTracker", "update requestFailed");
                        break;
                    case Start:
                        Log.d("PxlTracker", "AppStart requestFailed");
                        break;
                    case Install:
                        PrefStore.saveInstallRequest(this.context, finalUrl);
                        Log.d("PxlTracker", "install requestFailed");
                        break;
                    }
                }

            }



        }
        catch (Exception e)
        {
            // Malformed URLs and other errors end here with only a log entry, and nothing is saved
            // for retry.
            if (e.getMessage() != null)
                Log.e("PxlTracker", e.getMessage());
        }
        finally
        {
            // Releases the client's connections whether the request succeeded, failed or was never
            // sent.
            if (client != null)
                client.getConnectionManager().shutdown();
        }


    }

};
