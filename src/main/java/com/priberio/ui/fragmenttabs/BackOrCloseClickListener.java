/*
 * Closes the host activity when the send button in the button bar is clicked. A
 * ShowToFragmentActivity host closes through its finishWithResult; any other activity uses a plain
 * finish.
 */
package com.priberio.ui.fragmenttabs;

import android.app.Activity;
import android.view.View;

import com.priberio.ui.upload.ShowToFragmentActivity;

final class BackOrCloseClickListener implements View.OnClickListener
{
	final ShowToFragment fragment;
	
	BackOrCloseClickListener(final ShowToFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final View v)
	{
		Activity activity = this.fragment.getActivity();
		if (activity instanceof ShowToFragmentActivity) {
			((ShowToFragmentActivity) activity).finishWithResult();
		} else {
			activity.finish();
		}
		
	}
}
