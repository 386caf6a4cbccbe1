// Stand-in for the Tapjoy SDK's connect call (TapjoyConnect, kept in the app's tapjoy package beside
// its TapjoyHardwareUtil and TapjoyDisplayMetricsUtil): it gathers the device parameters a connect
// reports and logs them; no network.
package com.priberio.tapjoy;

import android.content.Context;
import android.util.Log;

public final class TapjoyConnect {

	private TapjoyConnect() {
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		TapjoyDisplayMetricsUtil display = new TapjoyDisplayMetricsUtil(context);
		Log.d("TapjoyConnect", "connect app " + appId + " serial " + new TapjoyHardwareUtil().getSerial() + " density "
				+ display.getScreenDensity() + " layout size " + display.getScreenLayoutSize());
	}
}
