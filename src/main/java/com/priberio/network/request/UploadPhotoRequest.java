/*
 * Uploads a photo as the "pic1" form part with a POST to a caller-supplied URL, with showDialog
 * off, and returns the id and token of the photo in the reply.
 */
package com.priberio.network.request;

import java.util.Iterator;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.params.FormPart;

public final class UploadPhotoRequest extends NetworkRequest {
	String url;

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper object) {
		return parseBody(object);
	}

	public UploadPhotoRequest(Callback<UploadPhotoResult> callback,
			String fileName, String url) {
		super(callback);

		this.url = url;
		showDialog = false;

		final FormPart part = new FormPart("pic1", fileName, false);
		params.add(part);

		execute();
	}

	private static UploadPhotoResult parseBody(JsonObjectWrapper object) {
		UploadPhotoResult photoResult = null;
		String photoId = null;
		String photoUrl = null;

		try {
			final JsonObjectWrapper photos = object.getObject("photos");

			final Iterator<String> keys = photos.keys();
			// Only the key the iterator yields first is used, e.g. {"photos":{"a":{"token":"t"}}}
			// gives id "a" and token "t"; an empty photos object makes next() throw, so the result
			// is null.
			photoId = keys.next();
			final JsonObjectWrapper photoObject = photos.getObject(photoId);
			photoUrl = photoObject.optString("token");
			photoResult = new UploadPhotoResult(photoId, photoUrl);
		} catch (Exception e) {

		}
		return photoResult;
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public final String getUrl() {
		return url;
	}
}
