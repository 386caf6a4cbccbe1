package com.priberio.ui.widget.pulltorefresh;

import android.widget.FrameLayout;

import java.io.Serializable;

/**
 * Content that can be refreshed by implementing the {@link #refreshContent()} method, keeping the container it is
 * shown in.
 */
public abstract class RefreshContent implements Serializable {

	/**
	 * Null until setContainer is called; protected so subclasses can reach it.
	 */
	protected FrameLayout container;

	public abstract void refreshContent();

	public final void setContainer(FrameLayout container) {
		this.container = container;
	}

}
