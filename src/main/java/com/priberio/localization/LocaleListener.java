/*
 * Callback contract for components that react to app locale changes.
 */
package com.priberio.localization;

import android.content.ComponentCallbacks;

import java.util.Locale;

public interface LocaleListener extends ComponentCallbacks  {
	void onConfigurationChanged(Locale locale);
}
