/*
 * Exposes the device serial string reported by android.os.Build.
 */
package com.priberio.tapjoy;

import android.os.Build;

public class TapjoyHardwareUtil
{

	public String getSerial()
	{
		return Build.SERIAL;
	}
}
