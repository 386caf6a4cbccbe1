package com.priberio.network;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priberio.stubserver.StubServer;

import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Constructor;

/**
 * The stand-in server for the network tests, started once at the port ServerConfig points at (a
 * free one set through the priberio.server property, unless ServerConfig was already read). The
 * app's classes are reached by name, so the tests build before the classes they run are joined.
 */
final class ApiServer {
	static boolean built(String className) {
		try {
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	static StubServer get() throws Exception {
		return StubServer.shared();
	}

	/** Sends the request class of com.priberio.network.request with these constructor arguments. */
	static void send(String request, Object... args) throws Exception {
		for (Constructor<?> constructor : Class.forName("com.priberio.network.request." + request).getConstructors()) {
			if (constructor.getParameterTypes().length == args.length) {
				constructor.newInstance(args);
				return;
			}
		}
		throw new NoSuchMethodException(request);
	}

	/** A getter of the session. */
	static Object session(String getter) throws Exception {
		Class<?> type = Class.forName("com.priberio.session.UserSession");
		return type.getMethod(getter).invoke(type.getMethod("getInstance").invoke(null));
	}

	/** Runs the main looper until done[0] is set by a callback, or 10 s pass without a message. */
	static void await(boolean[] done) {
		ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
		while (!done[0]) {
			looper.poll(10000);
			if (looper.isIdle())
				throw new AssertionError("no answer");
			looper.idle();
		}
	}
}
