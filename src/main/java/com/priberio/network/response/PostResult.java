/*
 * Carries either a post object or just a post id string. Each constructor sets only one, and the
 * no-argument form leaves both null.
 */
package com.priberio.network.response;

import com.priberio.network.request.ParsedResponse;
import com.priberio.scheme.PriberioPost;

public final class PostResult extends ParsedResponse 
{
	private PriberioPost post;
	private String postId;
	
	public PostResult (PriberioPost post){
		this.post = post;
	}
	
	public PostResult (String postId){
		this.postId = postId;
	}
	
	public final PriberioPost getPost()
	{
		return this.post;
	}
	
	public final String getPostId()
	{
		return this.postId;
	}
	
	public PostResult() {}
}
