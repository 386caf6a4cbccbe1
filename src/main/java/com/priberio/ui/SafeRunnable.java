/*
 * A Runnable whose run() calls safeRun() and discards any Throwable that safeRun throws.
 */
package com.priberio.ui;

import java.io.FileNotFoundException;

import org.json.JSONException;

public abstract class SafeRunnable implements Runnable {
	public void run() {
		try {
			safeRun();
		} catch (Throwable e) {
		}
	}

	public abstract void safeRun() throws FileNotFoundException, JSONException;
}
