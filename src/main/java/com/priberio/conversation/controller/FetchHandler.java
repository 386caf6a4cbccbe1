/*
 * On each AROUND_ME message, asks FetchingManager for counters, drops any queued duplicates and
 * reposts itself after countersPeriod milliseconds, so repeated triggers collapse into one
 * self-renewing chain.
 */
package com.priberio.conversation.controller;

import android.os.Handler;
import android.os.Message;

/* Runs the counters request and schedules the next one.
 * */
final class FetchHandler  extends Handler {
	static final int AROUND_ME = 1;

	final FetchingManager manager;
	
	FetchHandler(FetchingManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case (AROUND_ME):
			manager.requestCounters();
			removeMessages(AROUND_ME);
			sendEmptyMessageDelayed(AROUND_ME, manager.countersPeriod);
			break;
		default:
			break;
		}
	}
}
