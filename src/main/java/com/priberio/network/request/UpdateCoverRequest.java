/*
 * Uploads a new profile cover photo from a file path with a PUT to me/cover and returns an
 * ApiResult.
 */
package com.priberio.network.request;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;
import com.priberio.network.upload.FormPart;

// profile cover photo upload
public final class UpdateCoverRequest extends NetworkRequest {

	public UpdateCoverRequest(Callback<ApiResult> callback, String coverPhotoPath) {
		super(callback);

		params.add(new FormPart("cover_file", coverPhotoPath, true));
		execute();
	}
	
	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/cover";
	}
	
	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.PUT;
	}

	/**
	 * A true success flag gives a successful result; otherwise the payload's userInfo becomes the
	 * error text. A null reply or any exception, which is swallowed without logging, gives null.
	 */
	private static ApiResult parseResult(JsonObjectWrapper json) {
		try {
			JsonObjectWrapper payload;
			if (json != null) {
				if (json.getBoolean("success") == true) {
	    			return new ApiResult(true);
				}
				
				payload = json.getObject("payload");
				return new ApiResult(json.getBoolean("success"), payload.optString("userInfo"));
			}
		} catch (Exception e) {}
		return null;
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper json) {
		return parseResult(json);
	}	
}
