/*
 * Sends a PUT to me/notifications with highest_id as a parameter and no callback; SimpleRequest
 * parses the reply into an ApiResult.
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;

public final class MarkNotificationsReadRequest extends SimpleRequest {

	public MarkNotificationsReadRequest(long highestId) {
		super(null);
		params.add("highest_id", String.valueOf(highestId));
		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/notifications";
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.PUT;
	}
}
