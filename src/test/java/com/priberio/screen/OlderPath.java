package com.priberio.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.ui.MeTabPath;
import com.priberio.ui.StartPath;
import com.priberio.widget.StaticWidget;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The older screens as a user reaches them: from the static home-screen widget (the test runs with
 * the widget.WidgetHost shadow), then screen by screen through data.ScreenStack.
 */
final class OlderPath {

	private OlderPath() {
	}

	/** The screens open, as the system holds them. */
	private static final List<ActivityController<? extends Activity>> OPEN = new ArrayList<ActivityController<? extends Activity>>();

	/** Opens the screen of the intent; those finished before it are stopped and destroyed, as the system does. */
	@SuppressWarnings("unchecked")
	static Activity open(Intent intent) throws Exception {
		ActivityController<? extends Activity> screen = Robolectric
				.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		for (ActivityController<? extends Activity> other : new ArrayList<ActivityController<? extends Activity>>(OPEN)) {
			if (other.get().isFinishing()) {
				other.pause().stop().destroy();
				OPEN.remove(other);
			}
		}
		OPEN.add(screen);
		return screen.get();
	}

	/** Stops the screens still open (after a test, as the process ends): their timers and threads end. */
	static void closeAll() {
		for (ActivityController<? extends Activity> screen : OPEN) {
			screen.pause().stop().destroy();
		}
		OPEN.clear();
	}

	/** The static widget as the home screen shows it, on a phone with its device id. */
	static View widget() {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("356938035643809");
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		return host.getViewFor(host.createWidget(StaticWidget.class, R.layout.widget_static));
	}

	/** The screen a tap on the widget's button opens. */
	static Activity tap(View widget, int button) throws Exception {
		widget.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The screen activity opens next (after its requests). */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity activity, Class<T> type) throws Exception {
		Intent intent = StartPath.next(activity);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return (T) open(intent);
	}

	/** The screen Back opens. */
	static <T extends Activity> T back(Activity activity, Class<T> type) throws Exception {
		activity.onBackPressed();
		return next(activity, type);
	}

	/** The screen a click on the view of that id opens. */
	static <T extends Activity> T click(Activity activity, int id, Class<T> type) throws Exception {
		activity.findViewById(id).performClick();
		return next(activity, type);
	}

	/** The screen a tap on the text (once a visible view shows it; the clickable view holding it) opens. */
	static <T extends Activity> T tapText(Activity activity, String text, Class<T> type) throws Exception {
		awaitShown(activity, text);
		View view = find(activity.getWindow().getDecorView(), text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		return next(activity, type);
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		View found = null;
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found = find(((ViewGroup) view).getChildAt(i), text);
		}
		return found;
	}

	/** The screen a tap on the dashboard's thumbnail opens. */
	static <T extends Activity> T touch(Activity dashboard, int wrapper, Class<T> type) throws Exception {
		View thumb = dashboard.findViewById(wrapper).findViewById(R.id.image_thumb);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			thumb.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
		}
		return next(dashboard, type);
	}

	/** The screen the options menu's item opens. */
	static <T extends Activity> T menu(Activity activity, int item, Class<T> type) throws Exception {
		shadowOf(activity).clickMenuItem(item);
		return next(activity, type);
	}

	/** The older login screen, reached from the widget's feed button; signed in, the dashboard. */
	static Activity signIn(View widget, String username, String password) throws Exception {
		Activity login = tap(widget, R.id.feed);
		((EditText) login.findViewById(R.id.login_screen_username_editbox)).setText(username);
		((EditText) login.findViewById(R.id.login_screen_password_editbox)).setText(password);
		return click(login, R.id.login_screen_login_button, com.priberio.screen.dashboard.DashBoardScreen.class);
	}

	/** The feed screen on its shelves tab (it opens on the tab last chosen). */
	static Activity shelves(Activity feed) {
		if (feed.findViewById(R.id.shelves_tab).isEnabled()) {
			feed.findViewById(R.id.shelves_tab).performClick();
		}
		return feed;
	}

	/** Waits until the screen shows every one of texts, pictures' addresses among them (30 s at most). */
	static void awaitShown(Activity activity, String... texts) throws Exception {
		try {
			MeTabPath.await(() -> shown(activity).containsAll(java.util.Arrays.asList(texts)));
		} catch (AssertionError e) {
			throw new AssertionError(activity.getClass().getSimpleName() + " shows " + shown(activity) + ", asked "
					+ StartPath.server().received());
		}
	}

	/** What the screen shows: the texts of its visible views, and the addresses of the pictures they load (their tags). */
	static List<String> shown(Activity activity) {
		return shown(activity.getWindow().getDecorView(), new ArrayList<String>());
	}

	private static List<String> shown(View view, List<String> out) {
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				out.add(((TextView) view).getText().toString());
			}
			if (view.getTag() instanceof String) {
				out.add((String) view.getTag());
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				shown(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	static byte[] jpeg() {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		return jpeg.toByteArray();
	}
}
