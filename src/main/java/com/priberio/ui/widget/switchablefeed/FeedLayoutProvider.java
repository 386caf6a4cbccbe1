/*
 * Reports the name of the feed's current layout as a string.
 */
package com.priberio.ui.widget.switchablefeed;

public interface FeedLayoutProvider 
{
	public String getLayoutName();
}
