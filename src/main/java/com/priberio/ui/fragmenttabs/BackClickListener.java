/*
 * Handles the top bar back button by forwarding the click to the host activity's back-press
 * handling.
 */
package com.priberio.ui.fragmenttabs;

import android.view.View;

final class BackClickListener implements View.OnClickListener
{
	final ShowToFragment fragment;
	
	BackClickListener(final ShowToFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final View v)
	{
		this.fragment.getActivity().onBackPressed();
	}
}
