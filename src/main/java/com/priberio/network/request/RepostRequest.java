/*
 * Reposts a post with an authenticated POST to post/{postId}/reposts, and reports a post_repost
 * event to AppsFlyer after execute() is called.
 */
package com.priberio.network.request;

import com.appsflyer.AppsFlyerLib;
import com.priberio.global.GlobalContext;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

public final class RepostRequest extends SimpleRequest {
	private long postId;

	public RepostRequest(Callback<ApiResult> callback, long postId) {
		super(callback);
		this.postId = postId;
		params.add("id", String.valueOf(postId));

		execute();
		// Sent from the constructor rather than the callback, so the event does not depend on the
		// server's reply.
		AppsFlyerLib.sendTrackingWithEvent(GlobalContext.getInstance(),
				"post_repost", "");
	}

	@Override
	protected final String getUrl() {
		StringBuilder url = new StringBuilder(ServerConfig.apiBaseUrl);
		url.append("post/").append(postId).append("/reposts");
		return url.toString();
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	protected final boolean needsAuth() {
		return true;
	}

}
