package com.priberio.ui;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric keeps static fields from one test to the next, where Android would start a new process: the
 * app's singletons are cleared, and the stand-in server starts over, before each test's Application is created.
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		try {
			StartPath.reset();
			com.priberio.stubserver.StubServer.renew();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
