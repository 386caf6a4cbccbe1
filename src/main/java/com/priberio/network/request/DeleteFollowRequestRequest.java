/*
 * Sends a DELETE to me/follow_requests/<userId> as soon as it is built, with no callback. The id
 * goes both into the path and into the id parameter.
 */
package com.priberio.network.request;

import com.priberio.network.ServerConfig;

public final class DeleteFollowRequestRequest extends ParsedResultRequest
{

	/**
	 * Stored before execute() so getUrl can put it in the path.
	 */
	private long userId;
	
	public DeleteFollowRequestRequest(long userId) {
		super(null);
		this.userId = userId;
		params.put("id", String.valueOf(userId));
		this.execute(); 
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.DELETE;
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/follow_requests/" + userId;
	}
}
