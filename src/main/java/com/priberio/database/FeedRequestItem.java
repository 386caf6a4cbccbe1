/*
 * Wraps one FeedRequest so FeedLoadTask can take an array of them.
 */
package com.priberio.database;

final class FeedRequestItem {
	public FeedRequest request;
	public FeedRequestItem(FeedRequest request) { 
		this.request = request;
	}
}
