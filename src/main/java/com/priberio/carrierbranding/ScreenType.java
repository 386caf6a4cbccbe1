package com.priberio.carrierbranding;

/**
 * Enum representing the different types of screens which have different carrier icons to show.
 * 
 */
public enum ScreenType {
	/**
	 * Each constant needs a matching case in BrandingManager.show, or nothing is shown for it.
	 */
	SPLASH, WELCOME_SCREEN, MY_FEED
}
