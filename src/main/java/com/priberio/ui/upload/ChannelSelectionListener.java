/*
 * Asked before a channel button toggles; returning true lets the toggle happen.
 */
package com.priberio.ui.upload;

public interface ChannelSelectionListener {
	public boolean onChannelSelected(String aName,long channelId,boolean isSelect);
}
