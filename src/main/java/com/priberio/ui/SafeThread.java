/*
 * A Thread whose run() calls doWork() and silently discards any Throwable.
 */
package com.priberio.ui;

import java.io.IOException;

public abstract class SafeThread extends Thread {
	@Override
	public void run() {
		try {
			doWork();
		} catch (Throwable e) {
		}
	}

	public abstract void doWork() throws IOException;
}
