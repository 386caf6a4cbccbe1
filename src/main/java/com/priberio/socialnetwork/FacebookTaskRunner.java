/*
 * Wraps a Facebook RequestAsyncTask in a SafeRunnable so the task can be started as a runnable;
 * safeRun executes it with no parameters.
 */
package com.priberio.socialnetwork;

import com.facebook.RequestAsyncTask;
import com.priberio.ui.SafeRunnable;

final class FacebookTaskRunner extends SafeRunnable {
	final RequestAsyncTask task;

	FacebookTaskRunner(RequestAsyncTask requestTask) {
		task = requestTask;
	}

	@Override
	public void safeRun() {
		task.execute(new Void[0]);
	}
}
