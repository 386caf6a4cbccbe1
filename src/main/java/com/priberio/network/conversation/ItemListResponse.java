package com.priberio.network.conversation;

import com.priberio.base.PostCollection;

import java.util.List;

/**
 * Pages of PostCollection items; the page number is not passed to the constructor.
 */
public final class ItemListResponse extends ListResponse<PostCollection> {

	/**
	 * the page number this list represents.
	 */
	private int pageNumber;

	/**
	 * @param items
	 *            - a list of {@link PostCollection}
	 */
	public ItemListResponse(List<PostCollection> items) {
		super(items);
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
