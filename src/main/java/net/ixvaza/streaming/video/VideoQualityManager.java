/*
 * Builds an ordered list of supported camera resolutions from a configured comma-separated list of
 * WxH entries, then drops leading entries blacklisted for this device's manufacturer-plus-model
 * name. The first remaining entry is the default, and removing a resolution reruns the blacklist
 * pass so the head stays usable. With null input sizes the accepted list stays null, so
 * hasResolutions reports false.
 */
package net.ixvaza.streaming.video;

import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;

import com.priberio.config.ConfigurationManager;
import com.priberio.log.ErrorLogger;
import com.priberio.util2.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class VideoQualityManager {
	private String deviceName;
	private ArrayList<Camera.Size> acceptedSizes;
	private List<Camera.Size> supportedSizes;

	/** Manager which is aware of the user's device in order to choose the resolution accordingly */
	public VideoQualityManager(final List<Camera.Size> inputSizes) {
		// Compose device name
		this.deviceName = CommonUtils.removeWhitespace(Build.MANUFACTURER);
		// The name is manufacturer then model with whitespace removed, matched as a substring of
		// each blacklist value.
		this.deviceName += CommonUtils.removeWhitespace(Build.MODEL);
		
		if (inputSizes == null) {
			ErrorLogger.logError("VideoQualityManager", "Cannot work with no supported resolutions");
			return;
		}
		
		supportedSizes = inputSizes;
		this.acceptedSizes = new ArrayList<Camera.Size>();
		loadAcceptedResolutions();
		removeBlacklistedResolutions();
	}

	public final boolean hasResolutions() {
		return this.acceptedSizes != null && !this.acceptedSizes.isEmpty();
	}

	public final Camera.Size getDefaultResolution() {
		if (hasResolutions()) {
			return this.acceptedSizes.get(0);
		} else {
			return null;
		}
	
	}

	public final void removeResolution(final int w, final int h) {
		int toRemove = -1;
		Camera.Size size;
		for (int i=0 ; i< this.acceptedSizes.size(); i++) {
			size = this.acceptedSizes.get(i);
			if (size.width == w && size.height == h) {
				toRemove = i;
				break;
			}
		}
		// Only the first entry matching both width and height is removed; if it was the head, the
		// blacklist pass checks the new head.
		if (toRemove != -1) {
			this.acceptedSizes.remove(toRemove);
			removeBlacklistedResolutions();
		}
	}

	private void loadAcceptedResolutions() {
		String resolutionsRaw = ConfigurationManager.getInstance().getString("BroadcastLive.ListOfAccepedResolutions");
		
		if (!TextUtils.isEmpty(resolutionsRaw)) {
			// Parse resolutions; an entry without both parts reuses the previous width and height
			int width = 0; int height = 0;
			for (String resStr : Arrays.asList(resolutionsRaw.split(","))) {
				List<String> sizes = Arrays.asList(resStr.split("x"));
				if (sizes.size() >= 2) {
					// A non-numeric part makes parseInt throw NumberFormatException, which
					// propagates out of the constructor.
					width = Integer.parseInt(sizes.get(0));
					height = Integer.parseInt(sizes.get(1));
				}
				Camera.Size size = null;
				for (Camera.Size curSize : supportedSizes) {
					if (width == curSize.width && height == curSize.height) {
						size = curSize;
						break;
					}
				}
				
				// Entries the camera does not support are skipped, and a repeated entry is added
				// again, so order and duplicates follow the configuration.
				if (size != null) {
					this.acceptedSizes.add(size);
				}
			}
		}
	}

	private void removeBlacklistedResolutions() {
		String resolutionKey, resBlackListedStr;
		Camera.Size size;
		// Only the head is checked: the loop stops at the first resolution that is not
		// blacklisted, so later blacklisted entries stay until they reach the front.
		while (hasResolutions()) {
			size = this.acceptedSizes.get(0);
			resolutionKey = "res_"+size.width+"x"+size.height;
			resBlackListedStr = ConfigurationManager.getInstance().getString("BroadcastLive.BroadcastResolutionWithDeviceBlackList."+resolutionKey);
			// A 640x480 head is looked up under res_640x480, and a null value keeps the
			// resolution.
			if (resBlackListedStr != null && resBlackListedStr.contains(this.deviceName)) {
				// It is black listed for this device
				ErrorLogger.logError("VideoQualityManager", "Black listed resolution "+size.width+"x"+size.height);
				this.acceptedSizes.remove(0);
			} else {
				// Not black listed - CHOOSE IT!
				break;
			}
		}
	}
}
