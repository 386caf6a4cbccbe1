/*
 * Callback that sends an item, identified by a type and an id, with a caption.
 */
package com.priberio.ui.listviewadapters;

public interface SendListener {
	void onSend(String caption, String itemType, long postId);
}
