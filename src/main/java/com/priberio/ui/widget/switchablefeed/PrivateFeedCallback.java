/*
 * Callback run when a feed turns out to be private.
 */
package com.priberio.ui.widget.switchablefeed;

public interface PrivateFeedCallback
{
	public void onPrivateFeed();	
}
