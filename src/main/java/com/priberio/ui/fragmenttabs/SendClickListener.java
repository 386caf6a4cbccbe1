package com.priberio.ui.fragmenttabs;

import android.view.View;

final class SendClickListener implements View.OnClickListener
{
	final ShowToFragment fragment;
	
	SendClickListener(final ShowToFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final View v)
	{
		// Without a show_to_pair argument nothing happens. handleBackPressed is called for its side
		// effects.
		if (this.fragment.showToPair != null) {
			this.fragment.usersList.getSendListener().onSend(this.fragment.textInput.getText().toString(), this.fragment.showToPair.name, this.fragment.showToPair.time);
			this.fragment.handleBackPressed();
		}
	}
}
