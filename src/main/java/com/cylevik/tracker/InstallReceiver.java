/*
 * Handles a broadcast carrying a "referrer" string extra. When the value starts with "pxl", the
 * remainder is the token: the call is flagged in PrefStore and an install request is sent with
 * that token. Any exception is swallowed.
 */
package com.cylevik.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class InstallReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
      try
      {
        Bundle extras = intent.getExtras();
        
        if(extras != null)
        {
            extras.containsKey(null);
        }
        
        String referrer = intent.getStringExtra("referrer");
        Log.d("MB tracker", "extra is: " + referrer);
        // A non-empty referrer shorter than three characters makes substring throw, which the
        // outer catch absorbs.
        if(referrer != null && ! referrer.equals("") && referrer.substring(0, 3).equals("pxl"))
        {
    
          String token = referrer.substring(3);
          Log.d("MB tracker", "got referrer call, token is:" + token);
          PrefStore.markReceiverCalled(context);
          InstallTracker.sendInstallRequest(context, token);
        }
      }
      catch(Exception ex)
      {
        
      }
    }
}
