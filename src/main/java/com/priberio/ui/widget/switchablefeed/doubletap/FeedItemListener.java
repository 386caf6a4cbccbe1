/*
 * Receives the two actions DoubleTapListener reports: single-tap selection and double-tap love.
 */
package com.priberio.ui.widget.switchablefeed.doubletap;

public interface FeedItemListener {

	void onItemSelected(FeedItem item);

	void onItemLoved(FeedItem item);

}
