/*
 * Given to the download thread by CarrierIcon.show. onComplete runs on that thread after the
 * download attempt, whether or not it succeeded, and displays the file saved under the URL's name.
 */
package com.priberio.carrierbranding;

import android.app.Activity;
import android.widget.ImageView;

final class IconLoadCallback implements Callback{
	final CarrierIcon carrierIcon;

	final String iconUrl;
	final Activity activity;
	final ImageView imageView;
	
	IconLoadCallback( CarrierIcon carrierIcon, String iconUrl, Activity activity, ImageView imageView){
		this.carrierIcon = carrierIcon;
		this.iconUrl = iconUrl;
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onComplete() {
		// Now we have a cached icon, need to show it
		carrierIcon.showCachedIcon(iconUrl, activity, imageView);
	
	}

}
