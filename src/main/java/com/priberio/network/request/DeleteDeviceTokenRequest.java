/*
 * Removes a device token with a DELETE to me/device_tokens/{token}, also sending the token and the
 * access token as parameters; its callback does nothing with the result.
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;

public final class DeleteDeviceTokenRequest extends SimpleRequest {
	private String deviceToken;

	public DeleteDeviceTokenRequest(String deviceToken, String accessToken) {
		super(new Callback() {
			@Override
			public final void onDone(ParsedResponse result) {
			}
		});

		// Cleared before execute(), together with deviceToken, which getUrl() needs for the path.
		showDialog = false;
		this.deviceToken = deviceToken;
		params.add("access_token", accessToken);
		params.add("device_token", deviceToken);

		execute();
	}

	@Override
	protected final String getUrl() {
		StringBuilder url = new StringBuilder(ServerConfig.apiBaseUrl);
		url.append("me/device_tokens/").append(deviceToken);

		return url.toString();
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.DELETE;
	}
}
