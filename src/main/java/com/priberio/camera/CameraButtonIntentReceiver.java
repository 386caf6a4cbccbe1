package com.priberio.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A receiver for the hardware camera button broadcast. It releases the camera
 * and launches the camera activity.
 * 
 */
public class CameraButtonIntentReceiver extends BroadcastReceiver {

  /* (non-Javadoc)
   * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
   */
  @Override
  public void onReceive(final Context context, final Intent intent) {
      CameraHolder holder = CameraHolder.getInstance();
      // The camera is closed and cleared only when the holder finds one for this device, which
      // releases it before the launcher activity starts.
      if(holder.find(CameraContextFactory.readPreferredCameraId(new CameraDevice(context))) != null) {
          holder.release();
          Intent i = new Intent(Intent.ACTION_MAIN);
          i.setClass(context, CameraActivityImpl.class);
          i.addCategory(Intent.CATEGORY_LAUNCHER);
          // NEW_TASK is required because a receiver's context is not an activity.
          i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(i);
      }
      
  }
}
