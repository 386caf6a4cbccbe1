package com.priberio.ui;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric keeps static fields from one test to the next, where Android would start a new process: the
 * app's singletons are cleared, the app's timers stopped, the last app itself dropped, and the stand-in server
 * starts over, before each test's Application is created.
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		try {
			cancelTimers();
			StartPath.reset(true);
			com.priberio.stubserver.StubServer.renew();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The app's timers (java.util.Timer threads that are not daemons) end with its process: each one's tasks
	 * are dropped as Timer.cancel does (a task of an earlier test, such as the install tracker's wait, would
	 * otherwise run in a later one).
	 */
	private static void cancelTimers() throws Exception {
		Class<?> timerThread = Class.forName("java.util.TimerThread");
		Field queue = timerThread.getDeclaredField("queue"), open = timerThread.getDeclaredField("newTasksMayBeScheduled");
		Method clear = queue.getType().getDeclaredMethod("clear");
		queue.setAccessible(true);
		open.setAccessible(true);
		clear.setAccessible(true);
		List<Thread> cancelled = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (timerThread.isInstance(thread) && !thread.isDaemon()) {
				Object tasks = queue.get(thread);
				synchronized (tasks) {
					open.setBoolean(thread, false);
					clear.invoke(tasks);
					tasks.notify();
				}
				cancelled.add(thread);
			}
		}
		// A task running now ends before the singletons are cleared (else it would build them anew for the
		// next app, with this one's context).
		for (Thread thread : cancelled) {
			thread.join(10000);
		}
	}
}
