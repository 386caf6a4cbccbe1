/*
 * Touch-to-focus for the camera preview. initialize binds the views and builds a matrix from
 * preview pixels to the camera's -1000..1000 area space, and initializeParameters reads which
 * kinds of area the camera supports. On a tap's lift, onTouch builds the focus and metering areas,
 * moves the indicator, and asks the listener to push parameters and start autofocus. onAutoFocus
 * then records the result and schedules resetTouchFocus, which clears the areas and has the
 * listener push parameters again. The state field drives the indicator through updateIndicator,
 * and every scheduled reset goes through one main-thread handler, so at most one is pending.
 */
package com.priberio.camera;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch focus: a tap on the preview focuses and meters on the area around it, shows the focus
 * indicator there, and returns to the camera's own focus a few seconds after the result.
 */
public class FocusController implements View.OnTouchListener {

    public static final int STATE_IDLE = 0;
    public static final int STATE_FOCUSING = 1;
    public static final int STATE_SUCCESS = 3;
    public static final int STATE_FAIL = 4;

    /**
     * Milliseconds a touch focus result stays before the areas are dropped.
     */
    private static final int RESET_TOUCH_FOCUS_DELAY = 3000;

    private final CameraDevice preferences;
    private final String defaultFocusMode;
    /**
     * Uses the main looper, so the scheduled reset runs on the UI thread together with the views
     * it touches.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The scheduled reset clears the areas, then asks the listener to reapply parameters so the
     * camera stops using them.
     */
    private final Runnable resetTouchFocus = new Runnable() {
        public void run() {
            resetTouchFocus();
            if (listener != null) listener.updateParameters();
        }
    };

    private int state = STATE_IDLE;
    private boolean initialized;
    private boolean focusAreaSupported;
    private boolean meteringAreaSupported;
    private List<Camera.Area> focusArea;
    private List<Camera.Area> meteringArea;
    private RotateLayout indicatorLayout;
    private FocusStateListener indicator;
    private View previewFrame;
    private CameraCallbacks listener;
    private final Matrix matrix = new Matrix();
    private boolean mirror;
    /**
     * Degrees the preview is rotated on screen; prepareMatrix uses it.
     */
    private int displayOrientation;

    public FocusController(CameraDevice preferences, String defaultFocusMode) {
        this.preferences = preferences;
        this.defaultFocusMode = defaultFocusMode;
    }

    /**
     * Binds the indicator and the preview, and maps preview coordinates to the camera's
     * -1000..1000 space for the display orientation; a front camera's preview is mirrored.
     */
    public void initialize(Activity activity, RotateLayout indicatorLayout, View previewFrame, CameraCallbacks listener, boolean mirror, int displayOrientation) {
        this.indicatorLayout = indicatorLayout;
        // Only the layout's first child is used as the indicator, and only when it implements
        // FocusStateListener; otherwise indicator stays null and every update is skipped.
        View child = indicatorLayout != null ? indicatorLayout.getChildAt(0) : null;
        this.indicator = child instanceof FocusStateListener ? (FocusStateListener) child : null;
        this.previewFrame = previewFrame;
        this.listener = listener;
        this.mirror = mirror;
        this.displayOrientation = displayOrientation;
        // This is false while the preview has no size; onTouch retries.
        initialized = prepareMatrix();
    }

    /** Maps the preview's coordinates once it has a size; false while it has none. */
    private boolean prepareMatrix() {
        if (previewFrame == null || previewFrame.getWidth() <= 0 || previewFrame.getHeight() <= 0) return false;
        // The matrix is built as camera-to-view, then inverted. Example: a 1000x2000 preview at
        // orientation 0 with no mirror scales camera (-1000,-1000) to (-500,-1000) and translates
        // it to (0,0), so the inverse maps the view's top-left to (-1000,-1000).
        Matrix toView = new Matrix();
        toView.setScale(mirror ? -1 : 1, 1);
        toView.postRotate(displayOrientation);
        toView.postScale(previewFrame.getWidth() / 2000f, previewFrame.getHeight() / 2000f);
        toView.postTranslate(previewFrame.getWidth() / 2f, previewFrame.getHeight() / 2f);
        // matrix now maps view pixels to camera coordinates for toCameraArea.
        toView.invert(matrix);
        return true;
    }

    /** Reads which areas the camera supports. */
    public void initializeParameters(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFocusModes();
        // Focus areas count only when auto focus mode exists, since getFocusMode switches to that
        // mode whenever a focus area is set.
        focusAreaSupported = parameters.getMaxNumFocusAreas() > 0 && modes != null
                && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
        meteringAreaSupported = parameters.getMaxNumMeteringAreas() > 0;
    }

    /** The focus mode to use: the saved one when there is a focus area, else the default. */
    public String getFocusMode() {
        // While a touch focus area is set, auto mode is returned regardless of the saved
        // preference.
        if (focusAreaSupported && focusArea != null) return Camera.Parameters.FOCUS_MODE_AUTO;
        // Otherwise returns the value under pref_camera_focusmode_key, or defaultFocusMode when
        // there are no preferences.
        return preferences != null ? preferences.getString("pref_camera_focusmode_key", defaultFocusMode) : defaultFocusMode;
    }

    public List<Camera.Area> getFocusAreas() {
        return focusArea;
    }

    public List<Camera.Area> getMeteringAreas() {
        return meteringArea;
    }

    public void setFocusState(int state) {
        this.state = state;
        updateIndicator();
    }

    public void onAutoFocus(boolean focused) {
        state = focused ? STATE_SUCCESS : STATE_FAIL;
        updateIndicator();
        // Only a touch focus schedules the reset; removing it first leaves a single pending reset
        // and restarts the delay.
        if (focusArea != null) {
            handler.removeCallbacks(resetTouchFocus);
            handler.postDelayed(resetTouchFocus, RESET_TOUCH_FOCUS_DELAY);
        }
    }

    public void onAutoFocusError() {
        // An error counts as a failed focus, so the indicator shows failure and a touch focus
        // still resets.
        onAutoFocus(false);
    }

    /** Opens the focus for a new preview: nothing pending from the last one. */
    public void prepare() {
        removeMessages();
        state = STATE_IDLE;
    }

    public void onPreviewStarting() {
        removeMessages();
    }

    public void onPreviewConfigured() {
        state = STATE_IDLE;
    }

    public void onPreviewStarted() {
        state = STATE_IDLE;
        updateIndicator();
    }

    public void onCameraReleased() {
        // Also drops the areas, so they are not sent to the next camera.
        removeMessages();
        resetTouchFocus();
    }

    public void removeMessages() {
        handler.removeCallbacks(resetTouchFocus);
    }

    public void hideFocusIndicator() {
        if (indicator != null) indicator.onFocusCleared();
    }

    /** Back to the camera's own focus, with the indicator in the middle of the preview. */
    public void resetTouchFocus() {
        focusArea = null;
        meteringArea = null;
        state = STATE_IDLE;
        if (indicatorLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorLayout.getLayoutParams();
            // Centers the indicator again, undoing the margins moveIndicator set.
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.setMargins(0, 0, 0, 0);
            indicatorLayout.requestLayout();
        }
        updateIndicator();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The preview may have had no size at initialize; the matrix is built on the first touch
        // once it has one.
        if (!initialized) initialized = prepareMatrix();
        // Returning false lets the touch go elsewhere when nothing can be focused or metered.
        if (!initialized || listener == null || (!focusAreaSupported && !meteringAreaSupported)) return false;
        // Down and move events are consumed so the rest of the gesture reaches this listener; only
        // the lift acts.
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        // A focus that is still running is cancelled before new areas replace it.
        if (state == STATE_FOCUSING) listener.cancelAutoFocus();

        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        // The area's side is a quarter of the preview's short side, and metering uses 1.5 times
        // that. Example: a 1080x1920 preview gives 270 for focus and 405 for metering.
        int size = Math.min(previewFrame.getWidth(), previewFrame.getHeight()) / 4;
        Rect area = toCameraArea(x, y, size);
        if (focusAreaSupported) {
            focusArea = new ArrayList<Camera.Area>();
            focusArea.add(new Camera.Area(area, 1));
        }
        if (meteringAreaSupported) {
            meteringArea = new ArrayList<Camera.Area>();
            meteringArea.add(new Camera.Area(toCameraArea(x, y, size * 3 / 2), 1));
        }
        moveIndicator(x, y);
        // Parameters are pushed before autofocus starts, so the focus runs on the new areas.
        listener.updateParameters();
        handler.removeCallbacks(resetTouchFocus);
        // With focus areas, onAutoFocus schedules the reset; metering alone gets no focus
        // callback, so the reset is scheduled here.
        if (focusAreaSupported) {
            listener.startAutoFocus();
        } else {
            handler.postDelayed(resetTouchFocus, RESET_TOUCH_FOCUS_DELAY);
        }
        return true;
    }

    private Rect toCameraArea(int x, int y, int size) {
        // The square is shifted to stay inside the preview. Example: a tap at x=10 with size 270
        // gives left = clamp(-125, 0, 810) = 0.
        int left = clamp(x - size / 2, 0, previewFrame.getWidth() - size);
        int top = clamp(y - size / 2, 0, previewFrame.getHeight() - size);
        RectF rect = new RectF(left, top, left + size, top + size);
        // The square is mapped to camera space, rounded, and each edge is clamped to -1000..1000.
        matrix.mapRect(rect);
        Rect result = new Rect();
        rect.round(result);
        result.left = clamp(result.left, -1000, 1000);
        result.top = clamp(result.top, -1000, 1000);
        result.right = clamp(result.right, -1000, 1000);
        result.bottom = clamp(result.bottom, -1000, 1000);
        return result;
    }

    private void moveIndicator(int x, int y) {
        if (indicatorLayout == null) return;
        ViewGroup.LayoutParams layoutParams = indicatorLayout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            // Clearing CENTER_IN_PARENT lets the margins place the indicator.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            // The margins center the indicator on the tap but keep it inside the preview.
            params.setMargins(clamp(x - indicatorLayout.getWidth() / 2, 0, previewFrame.getWidth() - indicatorLayout.getWidth()),
                    clamp(y - indicatorLayout.getHeight() / 2, 0, previewFrame.getHeight() - indicatorLayout.getHeight()), 0, 0);
            indicatorLayout.requestLayout();
        }
    }

    private void updateIndicator() {
        if (indicator == null) return;
        // STATE_IDLE and any other unlisted state clear the indicator.
        if (state == STATE_FOCUSING) indicator.onFocusing();
        else if (state == STATE_SUCCESS) indicator.onFocused();
        else if (state == STATE_FAIL) indicator.onFocusFailed();
        else indicator.onFocusCleared();
    }

    private static int clamp(int value, int min, int max) {
        // An empty range, as with an area larger than the preview, returns min. Example: value 5,
        // min 0, max -10 gives 0.
        if (max < min) return min;
        return value < min ? min : (value > max ? max : value);
    }
}
