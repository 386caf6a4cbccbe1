/*
 * Adds a love to one post by POSTing its id, with authentication, to that post's loves URL, then
 * reports a post_love event to AppsFlyer.
 */
package com.priberio.network.request;

import com.appsflyer.AppsFlyerLib;
import com.priberio.global.GlobalContext;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

/**
 * This class return a request that adds a love to a post.
 */

public final class PostLoveRequest extends SimpleRequest {

	private long postId;
	
	public PostLoveRequest(Callback<ApiResult> callback, long id) {
		super(callback);
		// postId must be assigned before execute, because getUrl reads it while the URL is built.
		this.postId = id;
		params.put("id", String.valueOf(postId));

		execute();
		AppsFlyerLib.sendTrackingWithEvent(GlobalContext.getInstance(),"post_love", "");

	}

	@Override
	protected String getUrl() {
		return ServerConfig.apiBaseUrl + "post/" + postId + "/loves";
	}

	@Override
	protected boolean needsAuth() {
		return true;
	}

	@Override
	protected HttpMethod getMethod() {
		return HttpMethod.POST;
	}

}
