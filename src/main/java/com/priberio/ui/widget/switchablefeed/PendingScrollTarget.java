/*
 * Serializable record of a list position and the bounds to scroll to later, where position -1
 * means nothing is pending.
 */
package com.priberio.ui.widget.switchablefeed;

import java.io.Serializable;

import com.priberio.ui.bounds.TimedBounds;

public final class PendingScrollTarget implements Serializable
{
	int position;
	TimedBounds target;	
	public PendingScrollTarget()
	{
		position=-1;
	}
	public final void setPosition(int position) {
		this.position = position;
	}
	public final void setTarget(TimedBounds target) {
		this.target = target;
	}	
	
}
