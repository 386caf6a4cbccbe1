package com.priberio.network.conversation;

import com.priberio.scheme.PriberioComment;

import java.util.List;

public final class CommentListResponse extends ListResponse<PriberioComment> {
    /**
     * @param comments
     *            - a list of {@link PriberioComment}s
     */
    public CommentListResponse(List<PriberioComment> comments) {
        super(comments);
    }

    /**
     * Creates a response that carries only a message, without an error code.
     */
    public CommentListResponse(String msg) {
        // Goes through the byte overload, so the error code stays zero.
        super(msg, (byte) 0);
    }
}
