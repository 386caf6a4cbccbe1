/*
 * Fetches one post by id. On success it parses the post, stores it locally through PostSync and
 * wraps it in a PostResult. On failure it wraps the server's userInfo message instead. The
 * constructor stores the id and sends the request right away.
 */
package com.priberio.network.request;

import com.priberio.sync.PostSync;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.PostResult;
import com.priberio.parser.PostParser;
import com.priberio.scheme.PriberioPost;

/**
 * Network request to get the post details and method to perform the parsing.
 * 
*/
public class PostRequest extends NetworkRequest {
	private long postId;

	/**
	 * Initiates the post request.
	 */
	public PostRequest(Callback<PostResult> callback, long postId) {
		super(callback);
		this.postId = postId;
		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "post/" + postId;
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parsePost(response);

	}
	
	private static PostResult parsePost(JsonObjectWrapper response) {
		try {
			if (response != null) {
				// optBoolean gives false when success is missing, so such a response takes the
				// error branch and reads payload.userInfo.
				if (response.optBoolean("success")) {
					JsonObjectWrapper payload = response.getObject("payload");
					PriberioPost post = PostParser.parsePost(payload);
					// A null post is still wrapped in a PostResult, but only a non-null post is
					// saved.
					if (post != null) {
						PostSync pss = new PostSync();
						pss.insertOne(post, "adding post from network");
					}
					return new PostResult(post);
				}
				
				String message = response.getObject("payload").getString("userInfo");
				return new PostResult(message);
			}
		} catch (Exception e) {
			// The exception is printed rather than logged, and the method returns null.
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected HttpMethod getMethod() {
		return HttpMethod.GET;
	}
}
