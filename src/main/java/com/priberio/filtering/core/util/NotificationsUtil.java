/*
 * Shows short messages to the user as toasts or an alert dialog. The Handler overloads post the
 * same work to the handler's thread, so background code can reach the UI through them.
 */
package com.priberio.filtering.core.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Various utilities for handling and notifying the user
 */
public class NotificationsUtil {
    private static final String TAG = "NotificationsUtil";
    private static final boolean DEBUG = false;

    public static void toastMessage(Handler handler, final Context context, final String message) {
        handler.post(new Runnable() {
            public void run() {
                toastMessage(context, message);
            }
        });
    }
    
    public static void toastMessage(Context context, final String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void toastFailureMessage(Handler handler, final Context context, final Exception e) {
        handler.post(new Runnable() {
            public void run() {
                toastFailureMessage(context, e);
            }
        });
    }

    /**
     * SocketTimeoutException and SocketException are both IOExceptions, so they are tested before
     * the IOException branch. Null gets a generic message, and any other exception type, including
     * CustomException, shows no toast.
     */
    public static void toastFailureMessage(Context context, final Exception e) {
        if (e == null) {
            Toast.makeText(context, "New problem has occured. Please try again!", Toast.LENGTH_LONG).show();
        } else if (e instanceof SocketTimeoutException) {
            Toast.makeText(context, "Over capacity, server request timed out!", Toast.LENGTH_LONG).show();
        } else if (e instanceof SocketException) {
            Toast.makeText(context, "Server not responding", Toast.LENGTH_LONG).show();
        } else if (e instanceof IOException) {
            Toast.makeText(context, "Network unavailable. Please check your connection.", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * The dialog has no buttons and is created and shown at once.
     */
    public static void showAlert(Context context, String title, String msg) {
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setTitle(title);
		adb.setMessage(msg);
		adb.create().show();
	}
}
