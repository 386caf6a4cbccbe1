/*
 * Persists tracker state in one private SharedPreferences file: install and receiver flags, the
 * referrer token, the first-install time, the last reported version code, and complete request
 * URLs kept for retry. Every accessor lazily initialises the static prefs and editor from the
 * first Context it receives. Each write is committed synchronously.
 */
package com.cylevik.tracker;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefStore {
    /**
     * Both fields are set together in initEditor, so each method checks editor for null to know
     * whether prefs is ready.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static void initEditor(final Context context)
    {
        prefs = context.getSharedPreferences("com.cylevik", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    static void markReceiverCalled(Context context)
    {
        if(editor == null)
            initEditor(context);

        editor.putBoolean("installReceiverCalled", true);
        editor.commit();

    }

    static void saveToken(Context context, String token)
    {
        if(editor == null)
            initEditor(context);

        editor.putString("token", token);
        editor.commit();
    }

    static void markInstallSent(Context context)
    {
        if(editor == null)
            initEditor(context);

        editor.putBoolean("installSent", true);
        editor.commit();
    }

    static boolean isInstallSent(Context context)
    {
        if(editor == null)
            initEditor(context);

        // Stays false until RequestRunnable gets a 200 response to an install request.
        return prefs.getBoolean("installSent", false);
    }

    static void markFirstInstallTime(Context context)
    {
        if(editor == null)
            initEditor(context);

        editor.putLong("firstInstall", System.currentTimeMillis());
        editor.commit();
    }

    static long getFirstInstallTime(Context context)
    {
        if(editor == null)
            initEditor(context);

        // 0 means no stamp is stored; RequestRunnable then reports a conversion time of 0.
        return prefs.getLong("firstInstall", 0);
    }

    public static String getToken(Context context)
    {
        if(editor == null)
            initEditor(context);

        return prefs.getString("token", null);
    }

    static boolean hasToken(Context context)
    {
        if(editor == null)
            initEditor(context);

        String token = prefs.getString("token", null);
        // An empty string counts as no token.
        return (token != null && ! token.equals(""));
    }

    static void clearFirstInstall(Context context)
    {
        if(editor == null)
            initEditor(context);

        editor.remove("firstInstall").commit();
    }

    static void saveVersionCode(Context context, int versionCode)
    {
        if(editor == null)
            initEditor(context);

        editor.putInt("versionCode", versionCode);
        editor.commit();
    }

    static int getVersionCode(Context context)
    {
        if(editor == null)
            initEditor(context);

        // -1 means no version was ever stored, which checkVersionUpdate treats as nothing to
        // update.
        return prefs.getInt("versionCode", -1);
    }

    static void saveInstallRequest(Context context, String call)
    {
        if(editor == null)
            initEditor(context);

        editor.putString("installRequest", call);
        editor.commit();
    }

    static String getInstallRequest(Context context)
    {
        if(editor == null)
            initEditor(context);

        // Holds a complete URL that already includes any appended conversion_time and token, so a
        // replay does not add them again.
        return prefs.getString("installRequest", null);

    }

    static void saveUpdateRequest(Context context, String call)
    {
        if(editor == null)
            initEditor(context);

        editor.putString("updateRequest", call);
        editor.commit();
    }

    static String getUpdateRequest(Context context)
    {
        if(editor == null)
            initEditor(context);

        return prefs.getString("updateRequest", null);
    }

    static void clearInstallRequest(Context context)
    {
        if(editor == null)
            initEditor(context);

        editor.remove("installRequest").commit();
    }

    static void clearUpdateRequest(Context context)
    {
        if(editor == null)
            initEditor(context);

        editor.remove("updateRequest").commit();
    }

}
