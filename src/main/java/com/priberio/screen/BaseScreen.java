/*
 * Refreshes a screen in two stages: getFreshScreenContents runs on a background thread, then
 * refreshScreenContents runs on the UI thread. The KillableThread flag is checked before each
 * stage, and a NetworkException skips the UI stage.
 */
package com.priberio.screen;

import com.priberio.exception.NetworkException;

public abstract class BaseScreen extends ScreenWithContextMenu {
	
	protected Thread refreshScreenThread;

	protected void refreshScreen(final ScreenWithListOfMedia.KillableThread killableThread) {
		// A refresh requested while an earlier one is still alive is dropped.
		if (refreshScreenThread == null || !refreshScreenThread.isAlive()) {
			refreshScreenThread = new Thread(new Runnable() {
				public void run() {
					try {
						if (!killableThread.toKill) {
							getFreshScreenContents();
						}
					} catch (NetworkException e) {
						return;
					}
					runOnUiThread(new Runnable() {
						public void run() {
							if (!killableThread.toKill) {
								refreshScreenContents();
							}
						}
					});
				}
			});
			refreshScreenThread.start();
		}
	}

	protected abstract void refreshScreenContents();
	
	protected abstract void getFreshScreenContents() throws NetworkException;
}
