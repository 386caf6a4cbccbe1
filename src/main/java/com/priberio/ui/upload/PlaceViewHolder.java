/*
 * Caches one place row's name view and two containers, so reused rows skip repeated view lookups.
 */
package com.priberio.ui.upload;

import android.view.ViewGroup;
import android.widget.TextView;

final class PlaceViewHolder
{
	public TextView           nameView;
	public ViewGroup          outerContainer;
	public ViewGroup          innerContainer;

	private PlaceViewHolder()
	{
	}

	PlaceViewHolder(byte marker)
	{
		this();
	}
}
