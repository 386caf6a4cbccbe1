/*
 * Read-only view of a channel for list code: its id, display name and picture URL.
 */
package com.priberio.ui.listviewadapters;

public interface ChannelItem {

	Long getId();

	String getName();

	String getPictureUrl();
}
