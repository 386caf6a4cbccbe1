package com.priberio.carrierbranding;

import android.content.Context;

import com.priberio.network.NetworkUtils;
import com.priberio.ui.SafeThread;

final class IconDownloadTask extends SafeThread{
	
	final CarrierIcon carrierIcon;
	final String url;
	final Context context; 
	final Callback callback;
	
	IconDownloadTask(CarrierIcon carrierIcon,String url,Context context,Callback callback){
		this.carrierIcon = carrierIcon;
		this.url = url;
		this.context = context;
		this.callback = callback;
	}
	

	@Override
	public void doWork() {
		String fileName = CarrierIcon.toFileName(url);
		// An existing file is never downloaded again. A changed URL gets a different file name
		// instead.
		if (CarrierIcon.fileExists(fileName, context)) {
			// Already saved, notify immediately
			if (null != callback) {
				callback.onComplete();
			}
			return;
		}
		// Download and save icon
		try {
			// Failures are swallowed. The callback below still runs, and showCachedIcon does
			// nothing if no file was written.
			NetworkUtils.saveToFile(context, url, fileName);
		}
		catch (Exception e) {
			// Not much to do here...
		}

		// Notify (whether or not downloaded/cached successfully)
		if (null != callback) {
			callback.onComplete();
		}
	}

}
