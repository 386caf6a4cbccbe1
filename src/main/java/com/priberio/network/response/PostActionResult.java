/*
 * Outcome of an action on a post. The success form carries the resulting post and the upload
 * parameters used, and leaves error null.
 */
package com.priberio.network.response;

import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.UploadPostParams;
import com.priberio.scheme.PriberioPost;

public final class PostActionResult extends ParsedResponse {
    public boolean success;
    public PriberioPost post;
    public String error;
    public UploadPostParams params;

    public PostActionResult(PriberioPost post, UploadPostParams params){
        this.success = true;
        this.post = post;
        this.params = params;
    }

    /**
     * The error form leaves success false and post and params null.
     */
    public PostActionResult(String error){
        this.error = error;
    }
}
