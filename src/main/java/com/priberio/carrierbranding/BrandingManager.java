package com.priberio.carrierbranding;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Manager to handle icons display / update on screen loading/update.
 * 
 */
public final class BrandingManager {

	private static BrandingManager instance = null;
	/**
	 * Keeps one icon per screen. These names become part of the configuration keys, so renaming
	 * one changes which settings are read.
	 */
	private CarrierIcon splashIcon = new CarrierIcon("SplashScreenIcon");
	private CarrierIcon welcomeIcon = new CarrierIcon("WelcomeScreenIcon");
	private CarrierIcon myFeedIcon = new CarrierIcon("MyFeedIcon");

	private BrandingManager() {

	}

	/**
	 * Attempts to show a carrier icon in the given {@link ImageView} on the given {@link Activity},
	 * based on the application configuration and the user's carrier.
	 * 
	 * @param activity - The {@link Activity} where the operation is performed.
	 * @param imageView - The {@link ImageView} to which the icon will be downloaded.
	 * @param screen - The screen type which the icon is for.
	 */
	public final void show(Activity activity, ImageView imageView, ScreenType screen) {
		// Get the correct instance
		CarrierIcon icon = null;
		// Each ScreenType maps to one icon. A constant without a case here leaves icon null, and
		// nothing is shown.
		switch (screen) {
		case SPLASH:
			icon = splashIcon;
			break;
		case WELCOME_SCREEN:
			icon = welcomeIcon;
			break;
		case MY_FEED:
			icon = myFeedIcon;
			break;
		}

		// Attempt to show
		if (icon != null) {
			icon.show(activity, imageView);
		}
	}

	/**
	 * Gets the singleton instance.
	 * 
	 * @return {@link BrandingManager} - The instance.
	 */
	public static BrandingManager getInstance() {
		if (instance == null) {
			instance = new BrandingManager();
		}
		return instance;
	}

	/**
	 * Attempts to re-download the carrier icon (will only do so if a new URL is received from the
	 * server, indicating a change). This will only work if the 'Carrier Branding' feature is
	 * enabled.
	 */
	public final void refresh() {
		// Each update is independent and may start its own background download.
		splashIcon.update();
		welcomeIcon.update();
		myFeedIcon.update();
	}

}
