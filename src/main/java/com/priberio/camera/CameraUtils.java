package com.priberio.camera;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.priberio.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers of the camera screens.
 */
public final class CameraUtils {

    private static final long FADE_DURATION = 300;
    private static float density = 1f;

    private CameraUtils() {
    }

    /**
     * The file name of a capture taken at dateTaken, without extension, e.g.
     * IMG_20140102_030405 or VID_20140102_030405.
     */
    public static String createFileName(long dateTaken, boolean video) {
        return new SimpleDateFormat(video ? "'VID'_yyyyMMdd_HHmmss" : "'IMG'_yyyyMMdd_HHmmss").format(new Date(dateTaken));
    }

    /** The file name of a capture with the given extension appended. */
    public static String createFileName(long dateTaken, boolean video, String extension) {
        return createFileName(dateTaken, video) + extension;
    }

    /** Reads the screen density the camera views scale by. */
    public static void initialize(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static <T> T requireNonNull(T object) {
        if (object == null) throw new NullPointerException();
        return object;
    }

    public static boolean isEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    /** Whether the app's flash switcher has a state for this flash mode. */
    public static boolean isSupported(String flashMode) {
        for (FlashMode mode : FlashMode.values()) {
            if (mode.name().equals(flashMode)) return true;
        }
        return false;
    }

    /** The display rotation of the activity's window in degrees: 0, 90, 180 or 270. */
    public static int getDisplayRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
            default: return 0;
        }
    }

    /**
     * The clockwise rotation the preview of the camera needs for the display rotation given in
     * degrees; front cameras are mirrored.
     */
    public static int getDisplayOrientation(int degrees, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /** The camera id the launching intent asks for, or -1. */
    public static int getRequestedCameraId(Activity activity) {
        return activity.getIntent().getIntExtra("android.intent.extras.CAMERA_FACING", -1);
    }

    /**
     * Opens the camera through the holder.
     *
     * @throws CameraDisabledException when a device policy disables the camera
     * @throws CameraUnavailableException when it cannot be opened
     */
    public static Camera openCamera(Activity activity, int cameraId) throws CameraUnavailableException, CameraDisabledException {
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm != null && dpm.getCameraDisabled(null)) {
            throw new CameraDisabledException();
        }
        return CameraHolder.getInstance().open(cameraId);
    }

    /** Whether the uri still points at readable content. */
    public static boolean isUriValid(Uri uri, ContentResolver resolver) {
        if (uri == null) return false;
        try {
            ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r");
            if (pfd == null) return false;
            pfd.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Full screen, and the screen brightness of the system setting. */
    public static void configureWindow(Window window, ContentResolver resolver) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0) == 1
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
        window.setAttributes(params);
    }

    /** Keeps the screen on while the camera is in front. */
    public static void prepareWindow(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Shows the error and closes the camera screen. */
    public static void showError(Activity activity, int messageId) {
        showErrorDialog(activity, activity.getString(R.string.camera_error_title), activity.getString(messageId));
    }

    public static void showErrorDialog(final Activity activity, String title, String message) {
        if (activity.isFinishing()) return;
        DialogInterface.OnClickListener finish = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        };
        new AlertDialog.Builder(activity).setCancelable(false).setTitle(title).setMessage(message)
                .setNeutralButton(android.R.string.ok, finish).show();
    }

    public static void fadeIn(View view) {
        fadeIn(view, FADE_DURATION);
    }

    public static void fadeIn(View view, long duration) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).setListener(null);
    }

    public static void fadeInView(View view) {
        if (view.getVisibility() != View.VISIBLE) fadeIn(view);
    }

    public static void fadeOut(View view) {
        fadeOutView(view, true);
    }

    /** Fades the view out, then hides it: GONE when gone is set, else INVISIBLE. */
    public static void fadeOutView(final View view, final boolean gone) {
        view.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
            public void run() {
                view.setVisibility(gone ? View.GONE : View.INVISIBLE);
                view.setAlpha(1f);
            }
        });
    }

    /** Grows the list from no height to the height its layout asks for. */
    public static void expandView(final ListView view) {
        final int target = view.getLayoutParams().height;
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, target, false);
    }

    /** Shrinks the list to no height and hides it, keeping its layout height for the next expand. */
    public static void collapseView(final ListView view) {
        animateHeight(view, view.getHeight(), 0, true);
    }

    private static void animateHeight(final View view, int from, final int to, final boolean hideAtEnd) {
        final int restore = view.getLayoutParams().height;
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(FADE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                boolean end = animation.getAnimatedFraction() >= 1f;
                params.height = end && hideAtEnd ? restore : (Integer) animation.getAnimatedValue();
                if (end && hideAtEnd) view.setVisibility(View.GONE);
                view.setLayoutParams(params);
            }
        });
        animator.start();
    }
}
