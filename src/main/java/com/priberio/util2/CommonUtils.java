/*
 * Static helpers for the app version, hashing and a persistent hashed device id, e-mail and
 * contact access, intent comparison, plural text, view backgrounds, and device or package checks.
 * The methods are independent, except that getDigestedDeviceId keeps its result in a static field
 * and in shared preferences. The hash is therefore computed once and later calls return the stored
 * value.
 */
package com.priberio.util2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.global.GlobalContext;
import com.priberio.log.ErrorLogger;
import com.priberio.widget.FontToast;

import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * A catch-all utility class for methods that don't have their own Utils class.
 */
@SuppressWarnings("deprecation")
public final class CommonUtils {
  /**
   * In-memory copy of the stored device id hash; it is null until getDigestedDeviceId first runs.
   */
  private static String cachedDigestedDeviceId;

  public static String getAppVersion(final Context context,
    final boolean isExtended) {
    // Fallback returned when the package lookup fails.
    String ver = "3.00.17.950";
    PackageManager pm = context.getPackageManager();
    PackageInfo pi;
    try {
      pi = pm.getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      return ver;
    }
    if (isExtended) {
      ver = pi.versionName;
    } else {
      ver =
        pi.versionName.substring(0, pi.versionName.indexOf(".",
          pi.versionName.indexOf(".") + 1));
    }
    return ver;
  }

  public static int getVersionCode(final Context context) {
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
      return pi.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // Integer.MIN_VALUE signals a failed lookup; real version codes are positive.
      return Integer.MIN_VALUE;
    }
  }

  /**
   * Returns the 16-byte MD5 digest as 32 lowercase hex characters, or logs and returns null if
   * hashing throws.
   */
  public static String md5Hex(final byte[] byteArray) {
    String md5 = null;

    try {
      byte[] md5Arr = DigestUtils.md5(byteArray);
      md5 = new String(Hex.encodeHex(md5Arr));
    } catch (Exception ex) {
      ErrorLogger
        .logError("CommonUtils",
          "Error occured while producing MD5 from byte array : ", ex);
      return null;
    }
    return md5;
  }

  /**
   * Looks first in the static field, then in the "common_utils" preferences, and only then hashes
   * the telephony device id with SHA-1 into 40 lowercase hex characters. The result is saved in
   * both places.
   */
  public static String getDigestedDeviceId(final Context context) {
    if (cachedDigestedDeviceId == null) {
      SharedPreferences sharedPrefs =
        GlobalContext.getSharedPreferences("common_utils");
      cachedDigestedDeviceId =
        sharedPrefs.getString("digested_device_id", null);

      if (cachedDigestedDeviceId == null) {
        final String deviceId =
          ((TelephonyManager) context
          .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

        try {
          final MessageDigest mdi = MessageDigest.getInstance("SHA-1");
          // ISO-8859-1 maps each char to one byte, so the string length equals the byte count.
          mdi.update(deviceId.getBytes("iso-8859-1"), 0, deviceId.length());
          final byte[] b = mdi.digest();

          final StringBuffer sb = new StringBuffer();
          for (int i = 0; i < b.length; i++) {
            int d = 0;
            // Masking after the shift drops sign-extension bits from negative bytes. The loop runs
            // twice, high nibble then low, so byte 0xA3 gives "a3".
            int h = (b[i] >>> 4) & 0x0f;
            do {
              if (0 <= h && h <= 9) {
                sb.append((char) ('0' + h));
              } else {
                sb.append((char) ('a' + h - 10));
              }
              h = b[i] & 0x0f;
            } while (d++ < 1);
          }
          cachedDigestedDeviceId = sb.toString();
        } catch (Exception e) {
          // If hashing throws, the raw device id is stored instead.
          cachedDigestedDeviceId = deviceId;
        }

        // Cache the digested deviceId in the shared prefs
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putString("digested_device_id", cachedDigestedDeviceId);
        // apply writes in the background; the static field already holds the value for later
        // calls.
        edit.apply();

      }
    }
    return cachedDigestedDeviceId;
  }


  /** Indicates whether the device manufacturer contains the given name. */
  public static boolean isManufacturer(final String manufacturerName) {
    // Only the manufacturer is lowercased, so an argument containing capitals never matches.
    return Build.MANUFACTURER.toLowerCase(Locale.US)
      .contains(manufacturerName);
  }

  /**
   * Opens a chooser with the installed e-mail apps; shows a toast if none can be started.
   * @param fromActivity activity starting the chooser
   * @param emailSubject subject of the e-mail
   * @param emailTo recipient address
   * @param emailText body of the e-mail
   */
  public static void sendFeedbackEmail(Activity fromActivity,
    String emailSubject, String emailTo, String emailText) {
    Intent chooserIntent = null;
    String emailPackages[] =
      { "android.mail", "android.gm", "android.email"};
    try {
      List<Intent> targetedEmailIntents = new ArrayList<Intent>();
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");

      // Lists every activity that handles plain-text ACTION_SEND, then keeps those whose package
      // name contains one of the three substrings. A package matching several substrings gets one
      // intent per match.
      List<ResolveInfo> allEmailApps =
        fromActivity.getPackageManager().queryIntentActivities(intent, 0);
      if (!allEmailApps.isEmpty()) {
        for (ResolveInfo resolveInfo : allEmailApps) {
          for (int iter = 0; iter < emailPackages.length; iter++) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (packageName != null &&
              packageName.contains(emailPackages[iter])) {
              Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
              targetedShareIntent.setType("text/plain");
              targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
              targetedShareIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[] {emailTo});
              targetedShareIntent.putExtra(Intent.EXTRA_TEXT, emailText);
              targetedShareIntent.setPackage(packageName);
              targetedEmailIntents.add(targetedShareIntent);
            }
          }
        }

        // The first targeted intent becomes the chooser's main intent and the rest are offered as
        // initial intents. With no match, remove(0) throws and the catch shows the no-client
        // toast.
        chooserIntent =
          Intent.createChooser(targetedEmailIntents.remove(0),
            fromActivity
            .getText(R.string.settings_screen_complete_mail_chooser_title));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
          targetedEmailIntents.toArray(new Parcelable[] {}));
      }
      fromActivity.startActivity(chooserIntent);
    } catch (Exception e) {
      FontToast
        .makeFontToast(fromActivity,
          R.string.settings_screen_no_email_client_found_text, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Runs one e-mail query per contact and collects every address, duplicates included; no contacts
   * yields an empty array.
   */
  public static String[] getContactEmails() {
    List<String> emails = new ArrayList<String>();

    ContentResolver cr = GlobalContext.getInstance().getContentResolver();
    Cursor c =
      cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

    if (c.getCount() > 0) {
      while (c.moveToNext()) {
        String contactId =
          c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
        Cursor emailCursor =
          cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
            new String[] {contactId}, null);
        while (emailCursor.moveToNext()) {
          emails.add(emailCursor.getString(emailCursor
            .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
        }
        emailCursor.close();
      }
      c.close();
    }

    String[] emailsArray = new String[emails.size()];
    emails.toArray(emailsArray);
    return emailsArray;
  }

  /**
   * filterEquals ignores extras, so the extras are compared separately; a null intent on either
   * side gives false.
   */
  public static boolean intentsEqual(final Intent a, final Intent b) {
    return a != null && b != null && 
      a.filterEquals(b) && bundlesEqual(a.getExtras(), b.getExtras());
  }

  /**
   * Two null bundles are equal. Otherwise the sizes must match and every key of a must have an
   * equal value in b, with nested bundles compared recursively.
   */
  private static boolean bundlesEqual(final Bundle a, final Bundle b) {
    if (a == null && b == null) {
      return true;
    } else if (a == null || b == null || a.size() != b.size()) {
      return false;
    } else {
      Set<String> keys = a.keySet();
      for (String key : keys) {
        Object valueA = a.get(key);
        Object valueB = b.get(key);

        if (valueA instanceof Bundle && valueB instanceof Bundle) {
          if (!bundlesEqual((Bundle) valueA, (Bundle) valueB)) {
            return false;
          }
        } else if (valueA == null) {
          // A null value matches only when b holds the same key with a null value, not when the
          // key is absent.
          if (valueB == null && b.containsKey(key)) {
            continue;
          } else {
            return false;
          }
        } else if (!valueA.equals(valueB)) {
          return false;
        }
      }

      return true;
    }
  }

  public static boolean isEven(int i) {
    // Tests the lowest bit, so negatives work too: -3 has bit 0 set and is odd.
    return (i & 0x1) == 0;
  }

  /**
   * Checks the validity of an e-mail address and returns true/false. <b>Consider replacing the
   * default email pattern in case this fails.</b>
   */
  public static boolean isValidEmail(final CharSequence target) {
    // Null or empty input is rejected before the pattern match.
    if (TextUtils.isEmpty(target)) {
      return false;
    } else {
      return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
  }

  /**
   * Gets the posts string, containing the {posts} tag, and replaces it with the real number.
   */
  public static String getPostsText(final Resources res, int postsNumber) {
    String mPostsString =
      res.getQuantityString(R.plurals.user_item_in_list_post, postsNumber);
    // The plural form is chosen by the count, then the placeholder is replaced with the
    // locale-formatted number; 1234 becomes "1,234" under a US locale.
    return mPostsString.replaceAll("\\{posts\\}", NumberFormat
      .getIntegerInstance().format(postsNumber));
  }


  /**
   * Gets the followers string, containing the {followers} tag, and replaces it with the real
   * number.
   */
  public static String getFollowersText(final Resources res, int followersNumber) {
    String mFollowersString =
      res.getQuantityString(R.plurals.user_item_in_list_follower, followersNumber);
    // As for posts: the plural is chosen by the count and {followers} is replaced with the
    // formatted number.
    return mFollowersString.replaceAll("\\{followers\\}", NumberFormat
        .getIntegerInstance().format(followersNumber));
  }

  @SuppressLint("NewApi")
  @SuppressWarnings("deprecation")
  public static void setViewBackground(final View v, final Drawable drawable) {
    // setBackground exists from JELLY_BEAN; older devices use the deprecated setter.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      v.setBackground(drawable);
    } else {
      v.setBackgroundDrawable(drawable);
    }

  }
  
  /**
   * Used for normalizing device model names.
   * @param str String in which to remove any and all whitespace.
   * @return String Without any whitespace.
   */
  public static String removeWhitespace(final String str) {
    if (str == null) {
      return null;
    }
    // Removes every run of whitespace, so " Foo Bar " becomes "FooBar"; null passes through
    // unchanged.
    return str.replaceAll("\\s+", "");
  }
  
  public static boolean isPackageInstalled(final String packagename) {
    boolean app_installed = false;
    try {
      PackageManager pm = GlobalContext.getInstance().getPackageManager();
      // A package counts as installed only if it has a launch intent, so packages without a
      // launcher activity report false.
      if (pm.getLaunchIntentForPackage(packagename) != null) {
        app_installed = true;
      }
    } catch (Exception e) {
      app_installed = false;
    }
      return app_installed;
 }
}
