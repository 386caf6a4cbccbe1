package com.priberio.socialnetwork.facebook;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * Helpers of the older Facebook client.
 */
public final class Util {

	private Util() {
	}

	/** Drops the web view cookies, so the next sign-in does not reuse the old one. */
	@SuppressWarnings("deprecation")
	public static void clearCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
	}
}
