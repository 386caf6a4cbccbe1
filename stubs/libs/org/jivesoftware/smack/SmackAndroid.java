// Stand-in for Smack's Android set-up (org.jivesoftware.smack.SmackAndroid, not in smack 4.0.7): smack
// 4.0.7 needs no Android set-up here, so init and onDestroy only keep the one instance.
package org.jivesoftware.smack;

import android.content.Context;

public final class SmackAndroid {
	private static SmackAndroid instance;

	private SmackAndroid() {
	}

	public static synchronized SmackAndroid init(Context context) {
		if (instance == null) {
			instance = new SmackAndroid();
		}
		return instance;
	}

	public synchronized void onDestroy() {
		instance = null;
	}
}
