package com.priberio.ui.settings;

import com.priberio.scheme.PriberioSettings;

/**
 * Callback that receives the PriberioSettings once they have been loaded.
 */
public interface SettingsLoadedListener {

	void onSettingsLoaded(PriberioSettings settings);
}
