/*
 * Resolves camera, recorder and view methods once by reflection when the class loads, leaving a
 * field null for each method the running platform lacks. The public wrappers check their field and
 * fall back quietly: setOrientationHint does nothing, and getNumberOfCameras reports one camera.
 */
package com.priberio.rotation;

import android.graphics.Paint;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.View;

import java.lang.reflect.Method;

/** Looks up camera and view methods by reflection so that they are only called where the platform has them. */
public final class CameraCompat
{
  private static Method getNumberOfCamerasMethod;
  private static Method getCamcorderProfileMethod;
  private static Method setOrientationHintMethod;
  private static Method openWithIdMethod;
  private static Method openMethod;
  private static Method getCameraInfoMethod;
  private static Method setLayerTypeMethod;

  /**
   * Each lookup has its own try block, so one missing method does not stop the others from
   * resolving.
   */
  static
  {
    try
    {
      getNumberOfCamerasMethod = Camera.class.getMethod("getNumberOfCameras", new Class[0]);
    }
    catch (NoSuchMethodException e)
    {
    }

    try
    {
      getCamcorderProfileMethod = CamcorderProfile.class.getMethod("get", new Class[] { Integer.TYPE, Integer.TYPE });
    }
    catch (NoSuchMethodException e)
    {
    }

    try
    {
      setOrientationHintMethod = MediaRecorder.class.getMethod("setOrientationHint", new Class[] { Integer.TYPE });
    }
    catch (NoSuchMethodException e)
    {
    }

    try
    {
      openWithIdMethod = Camera.class.getMethod("open", new Class[] { Integer.TYPE });
    }
    catch (NoSuchMethodException e)
    {
    }

    try
    {
      openMethod = Camera.class.getMethod("open", new Class[0]);
    }
    catch (NoSuchMethodException e)
    {
    }

    try
    {
      // Catches Throwable, not only NoSuchMethodException, so an error raised while resolving the
      // nested CameraInfo type also just leaves the field null.
      getCameraInfoMethod = Camera.class.getMethod("getCameraInfo", new Class[] { Integer.TYPE, Camera.CameraInfo.class });
    }
    catch (Throwable e)
    {
    }

    try
    {
      setLayerTypeMethod = View.class.getMethod("setLayerType", new Class[] { Integer.TYPE, Paint.class });
    }
    catch (NoSuchMethodException e)
    {
    }
  }

  public static void setOrientationHint(MediaRecorder recorder, int degrees)
  {
    if (setOrientationHintMethod != null)
      try
      {
        Object[] args = new Object[1];
        args[0] = Integer.valueOf(degrees);
        // A failure of the call itself, from invocation or from the recorder, is swallowed, so
        // callers get no signal that the hint was not set.
        setOrientationHintMethod.invoke(recorder, args);
        return;
      }
      catch (Exception e)
      {
        return;
      }
  }

  /** Returns the number of cameras, or 1 where it cannot be queried. */
  public static int getNumberOfCameras()
  {
    int i = 1;
    if (getNumberOfCamerasMethod == null)
      return i;
    try
    {
      // Invoked with a null target because the method is static; a failed call keeps the default
      // of 1.
      i = ((Integer)getNumberOfCamerasMethod.invoke(null, new Object[0])).intValue();
      return i;
    }
    catch (Exception e)
    {
    }
    return i;
  }
}
