package com.priberio.network.conversation;

import com.priberio.scheme.PriberioPost;

import java.util.List;

public final class PostListResponse extends ListResponse<PriberioPost> {
	/**
	 * the page number this list represents.
	 */
	private int pageNumber;

	/**
	 * @param items
	 *            - a list of {@link PriberioPost}
	 */
	public PostListResponse(List<PriberioPost> items) {
		super(items);
	}

	/**
	 * Creates a server error response.
	 */
	public PostListResponse(String msg) {
		// Unlike the comment and multi-list message constructors, this one sets error code 5002.
		super(msg);
	}

	/**
	 * @return the page number
	 */
	public final int getPageNumber() {
		// Returns zero until setPageNumber has been called.
		return pageNumber;
	}

	/**
	 * @param pageNumber
	 *            - sets the page number represented by this response
	 */
	public final void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
}
