/*
 * Holds the id of an uploaded photo and its token, which is passed in as photoUrl.
 */
package com.priberio.network.request;

public final class UploadPhotoResult extends ParsedResponse {


	public String photoId;
	public String token;

	public UploadPhotoResult(String photoId, String photoUrl) {
		this.photoId = photoId;
		this.token = photoUrl;
	}
}
