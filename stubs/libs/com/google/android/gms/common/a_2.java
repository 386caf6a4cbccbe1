// Stand-in for Google Play services: ConnectionResult under its renamed name, as the people loader
// reports it (b() is getErrorCode()).
package com.google.android.gms.common;

import android.content.Intent;

public final class a_2 extends ConnectionResult {
	public a_2(int errorCode, Intent resolution) {
		super(errorCode, resolution);
	}

	public final int b() {
		return getErrorCode();
	}
}
