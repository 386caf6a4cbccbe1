package com.priberio.filtering.core.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.priberio.network.NetworkUtils;

import java.io.IOException;

/**
 * The filter screens' downloads, through network.NetworkUtils.
 */
public final class NetworkUtil {

	private NetworkUtil() {
	}

	/** The body of a GET of url with params in its query. */
	public static String openGetUrl(String url, Bundle params) throws IOException {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		if (params != null) {
			for (String key : params.keySet()) {
				builder.appendQueryParameter(key, String.valueOf(params.get(key)));
			}
		}
		return new String(NetworkUtils.downloadBytes(builder.build().toString()), "UTF-8");
	}

	/**
	 * Fetches the picture of url on a thread of its own and hands it (null when it can't be had)
	 * to listener on that thread.
	 */
	public static void fetchImage(Context context, final String url, final OnFetchCompleteListener listener) {
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					byte[] bytes = NetworkUtils.downloadBytes(url);
					bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				} catch (IOException e) {
				}
				listener.onFetchComplete(url, bitmap);
			}
		}.start();
	}
}
