package com.priberio.request;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Whether a video's address answers (a fresh upload is served once it has been converted).
 */
public class CheckWhetherVideoExists {
	private final String videoUrl;

	public CheckWhetherVideoExists(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public boolean exists() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(videoUrl).openConnection();
			connection.setRequestMethod("HEAD");
			try {
				return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return false;
		}
	}
}
