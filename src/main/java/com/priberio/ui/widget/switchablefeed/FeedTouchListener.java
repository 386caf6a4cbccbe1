/*
 * Marker type for feed touch handling; it declares no methods.
 */
package com.priberio.ui.widget.switchablefeed;

public interface FeedTouchListener
{
	
}
