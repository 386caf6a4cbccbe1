/*
 * Uploads a file as the "photo" form part with a POST to a caller-supplied URL and reads the hash,
 * photo and server strings back into an UploadFileResult.
 */
package com.priberio.network.request;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.params.FormPart;

public final class UploadPhotoFileRequest extends NetworkRequest {
	String url;

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper object) {
		return parseBody(object);
	}

	public UploadPhotoFileRequest(Callback<UploadFileResult> callback,
			String fileName, String url) {
		super(callback);

		// Must be set before execute(), since getUrl() returns it.
		this.url = url;

		final FormPart part = new FormPart("photo", fileName, false);
		params.add(part);

		execute();
	}

	private static UploadFileResult parseBody(JsonObjectWrapper object) {
		UploadFileResult photoResult = null;

		try {
			// All three keys are required; a missing key or a null body is swallowed and null is
			// returned.
			photoResult = new UploadFileResult(object.getString("hash"),
					object.getString("photo"), object.getString("server"));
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
