/*
 * Toggles the clicked invite-all check box, then passes its new checked state to the fragment's
 * setShowToAll, which relabels the button and updates the selection.
 */
package com.priberio.ui.fragmenttabs;

import android.view.View;
import android.widget.CheckedTextView;

final class InviteAllClickListener implements View.OnClickListener
{
	final ShowToFragment fragment;
	
	InviteAllClickListener(final ShowToFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final View v)
	{
		CheckedTextView inviteAll = (CheckedTextView) v;
		inviteAll.toggle();
		this.fragment.setShowToAll(inviteAll.isChecked());
	}
}
