/*
 * Caches screen size facts in static fields, filled when the class loads and refreshed by calling
 * initMetrics again. The sides are stored as shorter and longer whatever the orientation, and the
 * tablet, wide-screen and small-screen checks derive from them.
 */
package com.priberio.util2;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.priberio.global.GlobalContext;

public final class DisplayUtils {

  private static boolean isTablet;
  private static boolean isWideScreen;
  public static int shorterSidePx;
  public static int longerSidePx;
  public static float density;

  static {
    initMetrics(GlobalContext.getInstance());
  }

  public static void initMetrics(final Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      if(metrics.widthPixels < metrics.heightPixels) {
        shorterSidePx = metrics.widthPixels;
        longerSidePx = metrics.heightPixels;
      } else {
        shorterSidePx = metrics.heightPixels;
        longerSidePx = metrics.widthPixels;
      }
      new StringBuilder("width ").append(metrics.widthPixels).append(" Height ")
        .append(metrics.heightPixels);

    density = metrics.density;

    final boolean isVersionHoneycomb =
      (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);

    // A shorter side above 480 px counts as large; a tablet also needs API level
    // ICE_CREAM_SANDWICH or higher.
    final boolean isDeviceSizeLarge = shorterSidePx > 480;

    isTablet = isVersionHoneycomb && isDeviceSizeLarge;

    final boolean isDeviceSizeSmall = (((float) shorterSidePx / (float) longerSidePx) < 0.6f);

    // Wide screen means not large and a side ratio of at least 0.6: 480x800 gives exactly 0.6 and
    // counts, while 480x854 gives about 0.56 and does not.
    isWideScreen = !isDeviceSizeSmall && !isDeviceSizeLarge;
  }

  public static boolean isTabletDevice() {
    return isTablet;
  }
  
  public static boolean isWideScreenDevice() {
    return isWideScreen;
  }

  public static boolean isSmallScreen() {
    // For example, 240x400 counts as small because its shorter side is 240.
    return shorterSidePx <= 240 || longerSidePx <= 320;
  }
}
