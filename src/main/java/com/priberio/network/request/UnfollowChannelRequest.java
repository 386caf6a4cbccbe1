/*
 * Unfollows a channel with a DELETE to me/followed_channels/{id}; subclasses swap only the path.
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

public class UnfollowChannelRequest extends SimpleRequest {
	protected long channelId;

	public UnfollowChannelRequest(Callback<ApiResult> callback, long id) {
		super(callback);
		// execute() runs inside this constructor, so a subclass's getUrl() can rely only on fields
		// set here, such as channelId, and not on its own fields.
		this.channelId = id;
		params.add("id", String.valueOf(id));
		execute();
	}

	@Override
	protected String getUrl() {
		return ServerConfig.apiBaseUrl + "me/followed_channels/" + channelId;
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.DELETE;
	}
}
