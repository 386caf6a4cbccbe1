/*
 * Consumes a single tap only while the panel is expanded and a callback is set, passing y relative
 * to the slideable view's top: y 900 with top 600 gives 300.
 */
package com.priberio.camera.gallery;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PanelTapListener extends GestureDetector.SimpleOnGestureListener
{
	final GallerySlidingUpPanelLayout panel;

	PanelTapListener(GallerySlidingUpPanelLayout panel)
	{
		this.panel = panel;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event)
	{
		boolean result = false;
		if (panel.isPanelExpanded() && panel.panelCallback != null)
		{
			float y = event.getY() - panel.slideableView.getTop();
			((PanelTapCallback) panel.panelCallback).onTap(event.getX(), y);
			result = true;
		}
		return result;
	}
}
