/*
 * Adds a comment to a post with a POST to post/{id}/comments and reports a post_comment event
 * through AppsFlyerLib. The reply becomes an ApiResult whose status follows the server's success
 * flag.
 */
package com.priberio.network.request;

import com.appsflyer.AppsFlyerLib;
import com.priberio.global.GlobalContext;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;

// Adds comment to a post
public final class PostCommentRequest extends NetworkRequest {

	/**
	 * Set before execute() because getUrl() builds the path from it.
	 */
	private final long postId;
	
	public PostCommentRequest(Callback<ApiResult> callback, long postId, String text) {
		super(callback);
		this.postId = postId;
		params.add("id", String.valueOf(postId));
		params.add("text", text);
		execute();

		// reporting to appsflyer	
		String eventName = "post_comment";
	    AppsFlyerLib.sendTrackingWithEvent(GlobalContext.getInstance(), eventName, "");
	}
	
	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "post/" + postId + "/comments";
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper json) {
		return parseResult(json);
	}

	/**
	 * Each return path gives an ApiResult, never null: a missing reply, a failure with userInfo,
	 * and a failure whose payload can't be read all give an unsuccessful result, the last one
	 * without a message.
	 */
	private static ApiResult parseResult(JsonObjectWrapper json) {
		ApiResult res;
		if (json == null) {
			return new ApiResult(false);
		}
		
		if (json.getBoolean("success") == true) {
			return new ApiResult(true);
		}
		
		// error status
		try {
			JsonObjectWrapper payload = json.getObject("payload");
			String info = payload.optString("userInfo");
			res = new ApiResult(false, info);
		} catch(Exception e) {
			res = new ApiResult(false);
		}
		return res;
	}
}
