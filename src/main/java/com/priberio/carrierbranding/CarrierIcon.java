package com.priberio.carrierbranding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import com.priberio.config.ConfigurationManager;
import com.priberio.global.GlobalContext;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class that handles on image icon in the application.
 * 
 * <p>
 * The {@link CarrierIcon} taps into the {@link ConfigurationManager}, and attempts to find an icon
 * that matches the current subscriber's MNC and MCC. If such configuration is found, an icon will
 * be shown in a specific {@link ImageView} of the {@link Activity}.
 * </p>
 * 
 */
public final class CarrierIcon {

	/**
	 * URL of the last fetched icon. Its file on internal storage is toFileName(cachedUrl). Null
	 * means no cached file is tracked.
	 */
	private String cachedUrl = null;
	/**
	 * Used as a segment of configuration keys, e.g.
	 * CarrierBranding.MCC.001.MNC.010.SplashScreenIcon.IconUrl.
	 */
	String iconName = null;

	public CarrierIcon(String iconName) {
		this.iconName = iconName;
	}

	/**
	 * Checks whether or not carrier branding is enabled, taking the correct setting from the
	 * application configuration.
	 * 
	 * @return <code>true</code> if enabled, <code>false</code> otherwise.
	 */
	private static boolean isEnabled() {
		return ConfigurationManager.getInstance().getBoolean(
				"CarrierBranding.enabled", false);
	}

	/**
	 * Clears the cached image, if found. This method does nothing when there is no image currently
	 * cached.
	 */
	private void clearCache() {
		// If we cached an icon, remove it
		if (null != cachedUrl) {
			// Delete the file before forgetting the URL. Once cachedUrl is null, the file name can
			// no longer be derived.
			GlobalContext.getInstance().deleteFile(toFileName(cachedUrl));
			cachedUrl = null;
		}
	}

	/**
	 * Checks and potentially downloads a new icon. Note that this is not guaranteed to succeed,
	 * depending on whether or not there is configuration for carrier branding and whether or not
	 * the device is inserted in a SIM-card.
	 */
	public final void update() {
		// Attempt to download
		if (isEnabled()) {
			// Overwritten before the download starts. A changed or null result deletes any earlier
			// file first, and a null result skips the download.
			String iconUrl = fetchIconUrl();
			if (cachedUrl != null && !cachedUrl.equals(iconUrl)) {
				clearCache();
			}
			cachedUrl = iconUrl;
			if (cachedUrl != null) {
				// No callback is passed, so this only fills the cache for a later show().
				downloadIcon(cachedUrl, GlobalContext.getInstance(), null);
			}
		} else {
			clearCache();
		}
	}

	/**
	 * Gets the carrier's icon URL from the application configuration, based on the user's current
	 * MCC and MNC.
	 * 
	 * @return The icon URL, or <code>null</code> if there is no carrier icon for the user's MCC and
	 *         MNC.
	 */
	private String fetchIconUrl() {
		String iconUrl = null;
		// Get MCC and MNC from system
		Pair<String, String> mccMnc = getMccMnc();
		// Null when there is no SIM operator, so no key is built and null is returned.
		if (null != mccMnc) {
			// Fetch icon ULR from configuration
			iconUrl = ConfigurationManager.getInstance().getString(
					"CarrierBranding.MCC." + mccMnc.first + ".MNC." + mccMnc.second
					+ "." + iconName + ".IconUrl");
		}

		return iconUrl;
	}

	/**
	 * Creates a valid file name from a URL, to be used as the file's name when cached locally.
	 * 
	 * <p>
	 * This is done by replacing forward slashes ("/") with "qqq".
	 * </p>
	 * 
	 * 
	 * @param url - The URL to create file name from.
	 * @return The file name.
	 */
	static String toFileName(String url) {
		return url.replace("/", "qqq");
	}

	/**
	 * Downloads an icon, stores locally and notifies via callback when complete.
	 * 
	 * <p>
	 * This method uses a {@link IconDownloadTask} to download the icon.
	 * </p>
	 * 
	 * @param url - The icon's URL.
	 * @param context - The {@link Context} to use for storing the downloaded icon.
	 * @param callback - The {@link Callback} to notify when download complete.
	 */
	private void downloadIcon(final String url, final Context context,
			final Callback callback) {
		// Start downloading on background
		new IconDownloadTask(this,url, context, callback).start();
	}

	/**
	 * Gets the MNC and MCC of the user's device, using the ${@link TelephonyManager} of the system.
	 * 
	 * @return {@link Pair} of <MCC,MNC>, or <code>null</code> if none found.
	 */
	static Pair<String, String> getMccMnc() {
		TelephonyManager tm = (TelephonyManager) GlobalContext.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Expects at least three characters. The first three are the MCC and the rest is the MNC,
		// e.g. "2621" gives ("262", "001").
		String simOperator = tm.getSimOperator();
		if (TextUtils.isEmpty(simOperator)) {
			return null;
		}

		// Create MCC and MNC, pad as necessary
		String mcc = simOperator.substring(0, 3);
		mcc = padNumber(mcc);
		String mnc = simOperator.substring(3);
		mnc = padNumber(mnc);
		return new Pair<String, String>(mcc, mnc);
	}

	/**
	 * Pads a number with leading zeros (0) so it would be three digits long. <br>
	 * For example:
	 * <ul>
	 * <li>"1" will be replaced with "001".</li>
	 * <li>"12" will be replaced with "012".</li>
	 * <li>"123" will be returned as is.</li>
	 * </ul>
	 * 
	 * @param number - The number to pad with zeros.
	 * @return The newly padded number, as a {@link String}.
	 */
	private static String padNumber(String number) {
		// Lengths of 0, and of 3 or more, are returned unchanged.
		switch (number.length()) {
		case 1:
			number = "00" + number;
			break;
		case 2:
			number = "0" + number;
			break;
		default: // 3 digits already
			break;
		}
		return number;
	}

	/**
	 * Shows a cached icon in the given image view.
	 * 
	 * @param url - The URL of the icon to show.
	 * @param activity - The {@link Activity} for which the icon should be shown.
	 * @param imageView - The {@link ImageView} in which the icon will be shown.
	 */
	void showCachedIcon(final String url, final Activity activity, final ImageView imageView) {
		// Files are read from this app's internal storage, the same place fileExists checks and
		// downloads write to.
		Context context = activity.getApplicationContext();
		// Cached icon exists
		InputStream icon = null;
		// Decoding runs on the calling thread (the download thread when reached through the
		// callback). Only the view change is posted to the UI thread.
		try {
			icon = context.openFileInput(toFileName(url));
			Bitmap bitmap = BitmapFactory.decodeStream(icon);
			final BitmapDrawable drawable = new BitmapDrawable(bitmap);

			// Set icon on UI thread
			activity.runOnUiThread(new IconDisplayTask(this,context, imageView, drawable));
		}
		catch (FileNotFoundException e) {
			// No cached icon
		}
		finally {
			// A failure to close is ignored, because the bitmap has already been decoded.
			if (icon != null) {
				try {
					icon.close();
				}
				catch (Exception e) {}
			}
		}
	}

	/**
	 * Checks whether or not a file exists in internal storage.
	 * 
	 * @param fileName - The file name, local to the {@link Context}'s internal storage.
	 * @param context - The {@link Context} from which files are stored/loaded.
	 * @return <code>true</code> if the file exists on internal storage, <code>false</code> otherwise
	 *         (also in case of exceptions).
	 */
	static boolean fileExists(String fileName, Context context) {
		// Checks for the file by opening and closing it. Any IOException counts as "not there".
		boolean fileExists = false;
		try {
			context.openFileInput(fileName).close();
			fileExists = true;
		}
		catch (FileNotFoundException fnfe) {
			// File does not exist
		}
		catch (IOException e) {
			// Treated as not existing
		}

		return fileExists;
	}

	/**
	 * Attempts to show an icon on screen in the image view. If the icon was already downloaded
	 * before, it will be read from storage. If not, it will be downloaded.
	 * 
	 * <p>
	 * Note that this operation is not guaranteed to succeed, depending on whether or not there is
	 * carrier branding configuration, and existence of an inserted SIM card.
	 * </p>
	 */
	public final void show(Activity activity, ImageView imageView) {
		// Attempt to show
		if (isEnabled()) {
			// The URL is read from the configuration on every show, so a changed setting leads to
			// a new download.
			String iconUrl = fetchIconUrl();
			if (iconUrl != null) {
				// Shows from disk only when the URL is unchanged and its file still exists. A
				// first show, a new URL or a deleted file all go to the download path.
				if (iconUrl.equals(cachedUrl) && fileExists(toFileName(cachedUrl), activity)) {
					showCachedIcon(iconUrl, activity, imageView);
				} else {
					// New icon URL, replace cached URL and download
					cachedUrl = iconUrl;
					// The callback shows the icon after the download, or at once if the file
					// already exists. It also runs after a failed download.
					downloadIcon(iconUrl, activity, new IconLoadCallback(this,iconUrl,activity,imageView));
				}
			}
		} else {
			// Turning the feature off deletes the cached file, so turning it back on downloads
			// again.
			clearCache();
		}
	}

}
