/*
 * Writes errors to the Android log and also sends them to BugSense when the configuration flag
 * Misc.TrackHandledExceptionsOnBugsense is true; the flag defaults to false.
 */
package com.priberio.log;

import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.priberio.config.ConfigurationManager;

public final class ErrorLogger {
	
	public static void logError(String tag, String msg) {
		// Wraps the message in a new Exception so that a plain message can still be reported.
		reportToBugsense(new Exception(msg));
		
		Log.e(tag, msg);
	}
	
	public static void logError(String tag, Throwable e) {
		// Passes the throwable's own message, which may be null, as the log message.
		logError(tag, e.getMessage(), e);
	}
	
	public static void logError(String tag, Exception exception) {
		reportToBugsense(exception);
		
		Log.e(tag, exception.getMessage(), exception);
	}
	
	public static void logError(String tag, String msg, Throwable e) {
		// An Error goes to the report wrapped in an Exception, the type the report takes.
		reportToBugsense(e instanceof Exception ? (Exception) e : new Exception(e));
		
		Log.e(tag, msg, e);
	}
	
	private static void reportToBugsense(Exception e) {
		if (ConfigurationManager.getInstance().getBoolean("Misc.TrackHandledExceptionsOnBugsense", false)) {
			BugSenseHandler.sendException(e);
		}
	}
}
